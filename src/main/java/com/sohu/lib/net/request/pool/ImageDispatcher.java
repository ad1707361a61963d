/*
 * Puts the pool's in-memory bitmap cache in front of the request's DataCache. A read checks memory
 * first, then the DataCache; a bitmap found there is copied into memory before it is reported as a
 * cache hit. After a network fetch, the response goes to the DataCache and the parsed bitmap goes
 * to memory.
 */
package com.sohu.lib.net.request.pool;

import android.graphics.Bitmap;

import com.sohu.lib.net.cache.CacheReturnData;
import com.sohu.lib.net.cache.DataCache;
import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.NetworkResponse;
import com.sohu.lib.net.request.RequestWrapper;
import com.sohu.lib.net.util.HttpLog;

final class ImageDispatcher extends NetworkDispatcher {

	private ImageRequestPool pool;
	public ImageDispatcher(ImageRequestPool pool, int runId) {
		super(pool, runId);
		this.pool = pool;
	}

	protected final void onCacheData(RequestWrapper wrapper, NetworkResponse response) {
		// save to cache
		DataRequest request = wrapper.getRequest();
		DataCache cacheListener = wrapper.getCacheListener();
		if (cacheListener != null) {
			cacheListener.saveData(request, response);
			HttpLog.debug(request, "save image to lrucache and local");
			// The run loop sets the parsed data just before this call. A non-Bitmap result throws
			// ClassCastException, which the run loop reports as a network failure.
			Bitmap bitmap = (Bitmap) response.getParsedData();
			String url = request.getCacheKey();
			pool.putImageInL1Cache(url, bitmap);
		}
	}
	
	protected final boolean onReadCache(RequestWrapper wrapper) {
		DataRequest request = wrapper.getRequest();
		String url = request.getCacheKey();
		Bitmap bitmap = pool.getImageFromL1Cache(url);
		if (bitmap == null) {
			CacheReturnData cachedData = wrapper.getCacheListener().loadLocalData(request);
			Object obj = cachedData.getData();
			if (obj instanceof Bitmap) {
				bitmap = (Bitmap) obj;
				if(bitmap == null){
					return false;
				}
				pool.putImageInL1Cache(request.getCacheKey(), bitmap);
			} else {
				return false;
			}
		}
		
		HttpLog.debug(request, "get bitmap from 1cache, return immediately");
		pool.onSuccessInUI(wrapper, bitmap, true);
		return true;
	}
}
