package com.sohu.lib.net.request.pool;

import com.sohu.lib.net.cache.DataCache;
import com.sohu.lib.net.parse.ResultParser;
import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.NetworkResponse;
import com.sohu.lib.net.request.RequestWrapper;
import com.sohu.lib.net.request.listener.DataResponseListener;
import com.sohu.lib.net.util.ErrorType;
import com.sohu.lib.net.util.HttpLog;

import java.util.concurrent.TimeUnit;

/**
 * dispatcher
 */
public abstract class NetworkDispatcher extends Thread {
	protected int runId = 0;
	private DataRequestPool pool;

	public NetworkDispatcher(DataRequestPool pool, int runId) {
		this.pool = pool;
		this.runId = runId;
	}

	abstract protected void onCacheData(RequestWrapper wrapper, NetworkResponse response);
	abstract protected boolean onReadCache(RequestWrapper wrapper);

	/**
	 * Takes the newest wrapper, waiting up to 20 seconds. A timeout ends the thread unless a wrapper
	 * came in while it was ending. Wrappers without a request, listener or parser are skipped with
	 * no callback.
	 */
	public void run() {
		RequestWrapper wrapper = null;
		for(;;) {
			try {
				wrapper = (RequestWrapper) pool.mHttpPrepareQueue.poll(20, TimeUnit.SECONDS);
				// The slot is written before the null check, so a timeout clears it for
				// isRequestInProcessing.
				pool.currentWrappers[runId] = wrapper;
				if (wrapper == null) {
					break;
				}
				DataRequest request = wrapper.getRequest();
				if (request == null) {
					continue;
				}
				HttpLog.debug(request, "async Request starts!!!--->" + request.getUrlWithQueryString());

				DataResponseListener responseL = wrapper.getResponseListener();

				if (responseL == null) {
					continue;
				}
				ResultParser parser = wrapper.getParser();
				if (parser == null) {
					continue;
				}
				if (request.isCanceled()) {
					HttpLog.debug(request, "request " + request + " canceled");
					pool.onRecvCanceled(responseL);
					continue;
				}

				HttpLog.debug(request, "get data from cache");

				DataCache cacheListener = wrapper.getCacheListener();
				// check in cache if the data really exists
				if (cacheListener != null && onReadCache(wrapper)) {
					continue;
				}

				// A cache-only request that misses fails with ERROR_CACHE_ONLY_NO_DATA and never
				// touches the network.
				if (wrapper.isCacheOnly()) {
					pool.onErrorInUI(wrapper, ErrorType.ERROR_CACHE_ONLY_NO_DATA);
					continue;
				}

				// Cancellation is checked again, because reading the cache took time.
				if (request.isCanceled()) {
					HttpLog.debug(request, "request " + request + " canceled");
					pool.onRecvCanceled(responseL);
					continue;
				}

				HttpLog.debug(request, "cache did not hit, get data from net");
				NetworkResponse response = pool.network.performRequest(request, pool.context);

				HttpLog.debug(request, "get " + response + "from net , begin to parse it");
				// parse response
				final Object parsedData = pool.parseResponse2Data(request, parser, response);
				if (parsedData == null) {
					HttpLog.debug("parsed Data is null");
					pool.onErrorInUI(wrapper, ErrorType.ERROR_DEFAULT_NET_FAILED);
					continue;
				}

				HttpLog.debug(request, "get " + parsedData + " after parse, save to cache");
				// The parsed data is attached before caching, because ImageDispatcher.onCacheData
				// reads the bitmap from it.
				response.setParsedData(parsedData);
				// save to cache
				if (cacheListener != null) {
					onCacheData(wrapper, response);
				}

				HttpLog.debug(request, "refresh ui success");
				pool.onSuccessInUI(wrapper, parsedData, false);
			} catch (Exception e) {
				HttpLog.error(e);
				pool.onErrorInUI(wrapper, ErrorType.ERROR_DEFAULT_NET_FAILED);
			}
		}
		// Reached only after a poll timeout. It frees the slot for addTask.
		pool.resetProcessState(runId);
		// A wrapper queued between the timeout and the reset found this slot busy, so this
		// dispatcher takes its slot back and goes on polling.
		if (!pool.mHttpPrepareQueue.isEmpty() && pool.mProcessState[runId].compareAndSet(false, true)) {
			run();
		}
	}
}
