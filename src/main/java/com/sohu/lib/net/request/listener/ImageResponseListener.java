/*
 * Outcome of an image request; isCache marks a bitmap served from a cache.
 */
package com.sohu.lib.net.request.listener;

import android.graphics.Bitmap;

/**
 * 图片请求结果回调，在主线程调用
 */
public interface ImageResponseListener {

    void onSuccess(Bitmap bitmap, boolean isCache);

    void onFailure();
}
