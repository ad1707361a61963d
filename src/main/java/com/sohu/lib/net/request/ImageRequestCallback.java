package com.sohu.lib.net.request;

import android.graphics.Bitmap;

import com.sohu.lib.net.request.listener.DataResponseListener;
import com.sohu.lib.net.request.listener.ImageResponseListener;
import com.sohu.lib.net.util.ErrorType;

/**
 * Hands the decoded bitmap to the image listener; a failure and a cancel are both onFailure, so
 * the listener can drop its pending view.
 */
class ImageRequestCallback implements DataResponseListener {
    private final ImageResponseListener imageListener;

    ImageRequestCallback(RequestManager manager, ImageRequest request,
            ImageResponseListener imageListener) {
        this.imageListener = imageListener;
    }

    @Override
    public void onSuccess(Object data, boolean isFromCache) {
        imageListener.onSuccess((Bitmap) data, isFromCache);
    }

    @Override
    public void onFailure(ErrorType errorType) {
        imageListener.onFailure();
    }

    @Override
    public void onCancelled() {
        imageListener.onFailure();
    }
}
