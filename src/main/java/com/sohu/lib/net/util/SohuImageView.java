/*
 * ImageView with two ways to show a bitmap: at once, or fading in from transparent over 300 ms.
 */
package com.sohu.lib.net.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示网络图片的ImageView, showing a downloaded bitmap with a fade-in.
 */
public class SohuImageView extends ImageView {

    private static final int FADE_IN_MS = 300;

    public SohuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setDisplayImageInAnimation(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // Alpha is reset first, so each fade starts fully transparent even if the view was already
        // showing an image.
        setAlpha(0f);
        // The view property animator starts on its own at the next frame, so no explicit start
        // call is needed.
        animate().alpha(1f).setDuration(FADE_IN_MS);
    }
}
