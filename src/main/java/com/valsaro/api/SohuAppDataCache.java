/*
 * Records whether the package named by APP_PACKAGE is installed, and answers later queries from a
 * volatile flag.
 */
package com.valsaro.api;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 缓存搜狐视频客户端是否已安装
 */
public class SohuAppDataCache {

	public static final String APP_PACKAGE = "com.sohu.sohuvideo";
	private static final SohuAppDataCache instance = new SohuAppDataCache();
	private volatile boolean appInstalled;

	public static SohuAppDataCache getInstance() {
		return instance;
	}

	/**
	 * Must run before isAppInstalled is relied on, because the flag is false until then; calling
	 * it again refreshes the flag.
	 */
	public void init(Context context) {
		try {
			context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			appInstalled = false;
		}
	}

	public boolean isAppInstalled() {
		return appInstalled;
	}
}
