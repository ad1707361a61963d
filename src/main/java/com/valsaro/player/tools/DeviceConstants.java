/*
 * Lazily created singleton that reads the display metrics and ANDROID_ID once from the app context
 * and serves screen size and id from them.
 */
package com.valsaro.player.tools;

import android.provider.Settings;
import android.util.DisplayMetrics;

import com.valsaro.player.config.AppContext;

/**
 * 设备信息：屏幕尺寸和设备标识
 */
public class DeviceConstants {

	private static DeviceConstants instance;
	private final DisplayMetrics metrics;
	private final String uid;

	private DeviceConstants() {
		metrics = AppContext.getContext().getResources().getDisplayMetrics();
		String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null id becomes the empty string, so getUid never returns null.
		uid = id == null ? "" : id;
	}

	public static synchronized DeviceConstants getInstance() {
		if (instance == null) {
			instance = new DeviceConstants();
		}
		return instance;
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}

	public String getUid() {
		return uid;
	}
}
