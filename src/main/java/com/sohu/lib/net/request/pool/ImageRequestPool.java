/*
 * Image variant of the pool: two image dispatcher threads at priority 3, plus one static bitmap
 * LRU cache keyed by request cache key and shared by every instance. A full-queue callback is
 * turned into a failure for that wrapper.
 */
package com.sohu.lib.net.request.pool;

import android.content.Context;
import android.graphics.Bitmap;

import com.sohu.lib.common.task.manager.IQueueFull;
import com.sohu.lib.net.cache.ImageLruCache;
import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.NetworkResponse;
import com.sohu.lib.net.request.RequestWrapper;
import com.sohu.lib.net.util.ErrorType;
import com.sohu.lib.utils.LogUtils;
import com.sohu.lib.utils.StringUtils;

/**
 * DataRequest Pool for images, decoded bitmaps are kept in an in-memory LRU
 * cache in front of the request's own cache
 *
 */
public class ImageRequestPool extends DataRequestPool implements IQueueFull {

	private static final String logTag = "ImageRequestPool";

	private static ImageLruCache l1Cache;
	
	// //============静态处理===============
	private static int minCacheSize = 5 * 1024 * 1024; // 5M

	private static int getCacheSize() {
		long cache = Runtime.getRuntime().maxMemory();
		LogUtils.d(logTag, "Runtime.getRuntime().maxMemory():" + cache);
		// The cache is a fifth of the heap limit, with a floor of 5 MiB. A 64 MiB limit gives
		// 13421772 bytes, while a 16 MiB limit gives 3355443, which is raised to 5242880.
		cache = (int) (cache / 5);// Using 1/5 available memory
		
		
		if (cache < minCacheSize) {
			cache = minCacheSize;
		}
		LogUtils.d(logTag, "cacheSize:" + cache);
		return (int) cache;

	}

	static {
		l1Cache = new ImageLruCache(getCacheSize());
	}

	public ImageRequestPool(Context pContext) {
		super(pContext, 2);
	}

	public Bitmap getImageFromL1Cache(String requestUrl) {
		// Blank keys return null without reading the cache.
		if (StringUtils.isBlank(requestUrl))
			return null;
		return l1Cache.get(requestUrl);
	}

	@Override
	protected String getResponseBody(DataRequest request, final NetworkResponse response) {
		// Images need no text body, so the parser gets an empty string and works from the
		// NetworkResponse alone.
		return "";
	}
	
	public boolean needCheckUrl() {
		return true;
	}

	@Override
	protected NetworkDispatcher newDispitcher(int i) {
		return new ImageDispatcher(this, i);
	}

	public void putImageInL1Cache(String url, Bitmap bitmap) {
		l1Cache.put(url, bitmap);
	}

	public void queueFullWhenOffer(RequestWrapper wrapper) {
		onErrorInUI(wrapper, ErrorType.ERROR_DEFAULT_NET_FAILED);
	}
	@Override
	public void queueFullWhenOffer(Object data) {
		queueFullWhenOffer((RequestWrapper)data);
	}

	@Override
	protected void setPriorityForThread(Thread thread) {
		thread.setPriority(3);
	}

}
