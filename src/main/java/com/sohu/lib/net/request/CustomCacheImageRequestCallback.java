package com.sohu.lib.net.request;

import com.sohu.lib.net.request.listener.ImageResponseListener;

/**
 * Callback of an image request that uses the caller's cache.
 */
final class CustomCacheImageRequestCallback extends ImageRequestCallback {

    CustomCacheImageRequestCallback(RequestManager manager, ImageRequest request,
            ImageResponseListener imageListener) {
        super(manager, request, imageListener);
    }
}
