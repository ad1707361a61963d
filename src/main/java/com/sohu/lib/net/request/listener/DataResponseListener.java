/*
 * Outcomes of a data request; isFromCache marks results served from the local cache.
 */
package com.sohu.lib.net.request.listener;

import com.sohu.lib.net.util.ErrorType;

/**
 * 数据请求结果回调，在主线程调用
 */
public interface DataResponseListener {

    void onSuccess(Object data, boolean isFromCache);

    void onFailure(ErrorType errorType);

    void onCancelled();
}
