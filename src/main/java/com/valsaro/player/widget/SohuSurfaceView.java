/*
 * Measures itself to the largest size with the video's aspect ratio inside what the parent allows.
 * This applies once onVideoSizeChanged has stored the size and asked for a new layout.
 */
package com.valsaro.player.widget;

import android.content.Context;
import android.view.SurfaceView;

import com.valsaro.player.media.BasePlayer;

/**
 * 播放画面，按视频宽高比适配父容器
 */
public class SohuSurfaceView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;

    public SohuSurfaceView(Context context) {
        super(context);
    }

    public void onVideoSizeChanged(BasePlayer player, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying compares the ratios without division: 1920x1080 video in a
            // 1000x1000 space gives 1920*1000 > 1000*1080, so height becomes 1000*1080/1920 = 562.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
