/*
 * Packages a listener's onCancelled call as a Runnable, so the call can be handed to whichever
 * thread runs it.
 */
package com.sohu.lib.net.request.pool;

import com.sohu.lib.net.request.listener.DataResponseListener;

final class CancelNotifier implements Runnable {
	private final DataResponseListener listener;

	CancelNotifier(DataRequestPool pool, DataResponseListener listener) {
		this.listener = listener;
	}

	public final void run() {
		listener.onCancelled();
	}
}
