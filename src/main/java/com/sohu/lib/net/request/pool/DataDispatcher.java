package com.sohu.lib.net.request.pool;

import com.sohu.lib.net.cache.CacheReturnData;
import com.sohu.lib.net.cache.DataCache;
import com.sohu.lib.net.error.ParseError;
import com.sohu.lib.net.parse.ResultParser;
import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.NetworkResponse;
import com.sohu.lib.net.request.RequestWrapper;
import com.sohu.lib.net.util.HttpLog;

/**
 * Dispatcher for plain data requests, whose cache may hold raw responses or already parsed
 * objects.
 */
public class DataDispatcher extends NetworkDispatcher {

	private DataRequestPool pool;
	public DataDispatcher(DataRequestPool pool, int runId) {
		super(pool, runId);
		this.pool = pool;
	}

	/**
	 * Called only when the wrapper has a cache, because run checks cacheListener first.
	 */
	protected void onCacheData(RequestWrapper wrapper, NetworkResponse response) {
		// save to cache
		DataRequest request = wrapper.getRequest();
		DataCache cacheListener = wrapper.getCacheListener();
		cacheListener.saveData(request, response);
	}

	/**
	 * check in cache if the data really exists
	 * @param wrapper request's wrapper
	 * @return true if find data in local cache, false request from net by default
	 */
	protected boolean onReadCache(RequestWrapper wrapper) {
		DataRequest request = wrapper.getRequest();
		DataCache cacheListener = wrapper.getCacheListener();
		CacheReturnData retData = cacheListener.loadLocalData(request);
		ResultParser parser = wrapper.getParser();
		Object parsedData = null;
		if (retData != null && retData.isSuccess() && retData.getData() != null) {
			if (retData.isOriginalData()) {
				
				HttpLog.debug(request, "original data");
				Object data = retData.getData();
				if (data instanceof NetworkResponse) {
					NetworkResponse response = (NetworkResponse)data;
					try {
						parsedData = pool.parseResponse2Data(request, parser, response);
					} catch (ParseError e) {
						return false;
					}
					if (parsedData == null) {
						HttpLog.debug(request, " data from cache parse error, getting from net");
						return false;
					}
				} else {
					return false;
				}
			} else {
				// parsed data, just put it into the handler and respose the
				// listener
				HttpLog.debug(request, "parsed data, invoke onRecvSuccess");
				parsedData = retData.getData();
			}
			
			pool.onSuccessInUI(wrapper, parsedData, true);
			return true;
		} else {
			return false;
		}
	}
}
