/*
 * Wraps a caller's data listener so the request manager forgets the request however it ends:
 * success, failure or cancel. Each callback removes the request first, so it is no longer tracked
 * when the caller's code runs.
 */
package com.sohu.lib.net.request;

import com.sohu.lib.net.request.listener.DataResponseListener;
import com.sohu.lib.net.util.ErrorType;

/**
 * Untracks the finished request from its manager, then tells the caller's listener, if any.
 */
final class DataRequestCallback implements DataResponseListener {
    private final RequestManager manager;
    private final DataRequest request;
    private final DataResponseListener listener;

    DataRequestCallback(RequestManager manager, DataRequest request, DataResponseListener listener) {
        this.manager = manager;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object data, boolean isFromCache) {
        manager.removeFromDataRequests(request);
        // The caller's listener is optional; the removal happens even when it is null.
        if (listener != null) {
            listener.onSuccess(data, isFromCache);
        }
    }

    @Override
    public void onFailure(ErrorType errorType) {
        manager.removeFromDataRequests(request);
        if (listener != null) {
            listener.onFailure(errorType);
        }
    }

    @Override
    public void onCancelled() {
        manager.removeFromDataRequests(request);
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
