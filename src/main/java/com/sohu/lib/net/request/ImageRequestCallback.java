package com.sohu.lib.net.request;

import android.graphics.Bitmap;

import com.sohu.lib.net.request.listener.DataResponseListener;
import com.sohu.lib.net.request.listener.ImageResponseListener;
import com.sohu.lib.net.util.ErrorType;

/**
 * Untracks the finished request from its manager, then hands the decoded bitmap to the image
 * listener; a failure and a cancel are both onFailure, so the listener can drop its pending view.
 */
class ImageRequestCallback implements DataResponseListener {
    private final RequestManager manager;
    private final ImageRequest request;
    private final ImageResponseListener imageListener;

    ImageRequestCallback(RequestManager manager, ImageRequest request,
            ImageResponseListener imageListener) {
        this.manager = manager;
        this.request = request;
        this.imageListener = imageListener;
    }

    @Override
    public void onSuccess(Object data, boolean isFromCache) {
        manager.removeFromImageRequests(request);
        imageListener.onSuccess((Bitmap) data, isFromCache);
    }

    @Override
    public void onFailure(ErrorType errorType) {
        manager.removeFromImageRequests(request);
        imageListener.onFailure();
    }

    @Override
    public void onCancelled() {
        manager.removeFromImageRequests(request);
        imageListener.onFailure();
    }
}
