/*
 * Static holder for the application context. getContext returns null until setContext runs, and
 * DownloadPrefs dereferences it without a check.
 */
package com.valsaro.player.config;

import android.content.Context;

/**
 * SDK持有的应用上下文，由ValsaRoSDK.init设置
 */
public class AppContext {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}
}
