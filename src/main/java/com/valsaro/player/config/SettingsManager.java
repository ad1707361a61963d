/*
 * Wraps the remote settings JSON. sync starts the background fetch, and getInt reads a key,
 * returning the default until the data arrives or when the key is absent.
 */
package com.valsaro.player.config;

import org.json.JSONObject;

/**
 * 服务端播放器设置（settings：解码方式、黑名单），sync()在后台同步
 */
public class SettingsManager {

	private static final SettingsManager instance = new SettingsManager();
	private final RemoteJson settings = new RemoteJson("settings");

	public static SettingsManager getInstance() {
		return instance;
	}

	public void sync() {
		settings.fetch();
	}

	int getInt(String key, int defValue) {
		JSONObject json = settings.get();
		return json == null ? defValue : json.optInt(key, defValue);
	}
}
