/*
 * Static shortcuts for loading a URL into a GlideImageView with a rounding value of 0, 2, 4 or 8
 * passed as roundDp. The two-argument forms fall back to R.drawable.def_image as the error image.
 * All of them end in load.
 */
package com.ixsatra.easy.imageload;

import com.ixsatra.easy.R;
import com.sunfusheng.GlideImageView;

public class LoadImage {

    public static void loadR0(GlideImageView imageView, String url) {
        loadR0(imageView, url, R.drawable.def_image);
    }

    public static void loadR2(GlideImageView imageView, String url) {
        loadR2(imageView, url, R.drawable.def_image);
    }

    public static void loadR4(GlideImageView imageView, String url) {
        loadR4(imageView, url, R.drawable.def_image);
    }

    public static void loadR8(GlideImageView imageView, String url) {
        loadR8(imageView, url, R.drawable.def_image);
    }

    public static void loadR0(GlideImageView imageView, String url, int errorId) {
        load(imageView, url, errorId, 0);
    }

    public static void loadR2(GlideImageView imageView, String url, int errorId) {
        load(imageView, url, errorId, 2);
    }

    public static void loadR4(GlideImageView imageView, String url, int errorId) {
        load(imageView, url, errorId, 4);
    }

    public static void loadR8(GlideImageView imageView, String url, int errorId) {
        load(imageView, url, errorId, 8);
    }

    public static void load(GlideImageView imageView, String url, int errorId, int roundDp) {
        // A null view is ignored silently, so callers need not check whether the view still exists
        // before loading.
        if (imageView == null) {
            return;
        }
        // url, errorId and roundDp pass through unchanged to GlideImageView.load, which does the
        // fetching, error fallback and rounding.
        imageView.load(url, errorId, roundDp);
    }
}
