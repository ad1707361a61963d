/*
 * Stacks the ad image, a caption at the bottom, a horizontal progress bar at the top and an
 * initially hidden dismiss text in one FrameLayout. setImageUrl reveals the dismiss text,
 * downloads the picture on a new thread, and posts the decoded bitmap back so that the ImageView
 * is only touched on the UI thread. The fields are package-visible, and AdHolder attaches its
 * dismiss listener to dismissView.
 */
package com.sohu.common.ads.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.request.HttpDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 广告视图：图片、描述、倒计时进度条和关闭按钮
 */
public class AdView extends FrameLayout {
    final ImageView imageView;
    final TextView descriptionView;
    final ProgressBar progressBar;
    final TextView dismissView;

    public AdView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        descriptionView = new TextView(context);
        addView(descriptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The horizontal style attribute gives a determinate bar instead of the default spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        dismissView = new TextView(context);
        dismissView.setText("关闭");
        // Offered with the ad: the dismiss listener stops the countdown that the shown ad starts.
        dismissView.setVisibility(GONE);
        addView(dismissView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Loads the image on its own thread and sets it on the UI thread.
     */
    void setImageUrl(String url) {
        // Shown as soon as loading starts, before the image arrives.
        dismissView.setVisibility(VISIBLE);
        new Thread(() -> {
            try (InputStream is = HttpDownloader.getInstance().openStream(url, null)) {
                // decodeStream returns null for data it cannot decode, and setting a null bitmap
                // clears the image.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // post queues the call on the UI thread, since views may only be changed there.
                post(() -> imageView.setImageBitmap(bitmap));
            } catch (IOException e) {
                // A failed download is only logged, and the view keeps its previous image.
                Logger.logException(e);
            }
        }).start();
    }

    void setDescription(String description) {
        descriptionView.setText(description);
    }
}
