/*
 * Runs on the Handler thread to report a failure to the wrapper's listener. If the request was
 * canceled after the post, it calls onCancelled instead, and it does nothing when there is no
 * listener.
 */
package com.sohu.lib.net.request.pool;

import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.RequestWrapper;
import com.sohu.lib.net.request.listener.DataResponseListener;
import com.sohu.lib.net.util.ErrorType;

final class ErrorNotifier implements Runnable {
	private final RequestWrapper wrapper;
	private final ErrorType errorType;

	ErrorNotifier(DataRequestPool pool, RequestWrapper wrapper, ErrorType errorType) {
		this.wrapper = wrapper;
		this.errorType = errorType;
	}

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
		responseL.onFailure(errorType);
	}
}
