/*
 * Small persistent records for download bookkeeping, kept in the private preferences file
 * valsaro_download. Reads default to 0 when nothing was stored.
 */
package com.valsaro.player.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 下载相关的本地记录：已下载播放器库的SDK版本和库版本，上次提示安装视频客户端的时间
 */
public class DownloadPrefs {

	private static final DownloadPrefs instance = new DownloadPrefs();

	public static DownloadPrefs getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		// Fetched on every call, so AppContext must already be set or getContext() returns null
		// here.
		return AppContext.getContext().getSharedPreferences("valsaro_download", Context.MODE_PRIVATE);
	}

	public int getSdkVersion() {
		return prefs().getInt("sdk_version", 0);
	}

	public void setSdkVersion(int version) {
		// apply() writes asynchronously: the new value is visible to readers at once, but the disk
		// write may come later.
		prefs().edit().putInt("sdk_version", version).apply();
	}

	public int getSoVersion() {
		return prefs().getInt("so_version", 0);
	}

	public void setSoVersion(int version) {
		prefs().edit().putInt("so_version", version).apply();
	}

	public long getLastInstallTime() {
		return prefs().getLong("last_install_time", 0);
	}

	public void setLastInstallTime(long time) {
		prefs().edit().putLong("last_install_time", time).apply();
	}
}
