/*
 * Entry point that stores the application context for the rest of the SDK.
 */
package com.valsaro.api;

import android.content.Context;

import com.valsaro.player.config.AppContext;

/**
 * SDK入口，应用启动时调用init
 */
public class ValsaRoSDK {

	public static void init(Context context) {
		AppContext.setContext(context.getApplicationContext());
	}
}
