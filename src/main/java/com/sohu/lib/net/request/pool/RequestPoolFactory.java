package com.sohu.lib.net.request.pool;

import android.content.Context;

/**
 * Holds the one data pool and the one image pool, made on first use with the context given to
 * initialize.
 */
public class RequestPoolFactory {

	private static Context context;

	private static DataRequestPool dataRequestPool;

	private static ImageRequestPool imageRequestPool;

	public static void initialize(Context context) {
		RequestPoolFactory.context = context.getApplicationContext();
	}

	public static synchronized DataRequestPool getDataRequestPool() {
		if (dataRequestPool == null) {
			dataRequestPool = new DataRequestPool(context);
		}
		return dataRequestPool;
	}

	public static synchronized ImageRequestPool getImageRequestPool() {
		if (imageRequestPool == null) {
			imageRequestPool = new ImageRequestPool(context);
		}
		return imageRequestPool;
	}
}
