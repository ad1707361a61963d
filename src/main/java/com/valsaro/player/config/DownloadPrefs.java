package com.valsaro.player.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 下载相关的本地记录：上次提示安装视频客户端的时间
 */
public class DownloadPrefs {

	private static final DownloadPrefs instance = new DownloadPrefs();

	public static DownloadPrefs getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return AppContext.getContext().getSharedPreferences("valsaro_download", Context.MODE_PRIVATE);
	}

	public long getLastInstallTime() {
		return prefs().getLong("last_install_time", 0);
	}

	public void setLastInstallTime(long time) {
		prefs().edit().putLong("last_install_time", time).apply();
	}
}
