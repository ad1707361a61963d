// Stand-in for GlideImageView 2.x's GlideImageLoader: hands out Glide's request manager for an ImageView.
package com.sunfusheng;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideImageLoader {

    private final ImageView imageView;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    public RequestManager getGlideRequest() {
        return Glide.with(imageView);
    }
}
