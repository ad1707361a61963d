/*
 * Runs on the Handler thread to deliver a result to the wrapper's listener. If the request was
 * canceled after the post, it calls onCancelled instead, and it does nothing when there is no
 * listener.
 */
package com.sohu.lib.net.request.pool;

import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.RequestWrapper;
import com.sohu.lib.net.request.listener.DataResponseListener;

final class SuccessNotifier implements Runnable {
	SuccessNotifier(DataRequestPool pool, RequestWrapper wrapper, Object result, boolean isFromCache) {
		this.wrapper = wrapper;
		this.result = result;
		this.fromCache = isFromCache;
	}

	private final RequestWrapper wrapper;
	private final Object result;
	private final boolean fromCache;

	public final void run() {
		DataRequest request = wrapper.getRequest();
		DataResponseListener responseL = wrapper.getResponseListener();

		if (responseL == null) {
			return;
		}
		if (request != null && request.isCanceled()) {
			responseL.onCancelled();
			return;
		}
		// fromCache is true for hits found by onReadCache and false after a network fetch.
		responseL.onSuccess(result, fromCache);
	}
}
