/*
 * Reads playback options from the remote "config" JSON. load starts the background fetch, and each
 * getter reads whatever has arrived; while nothing has, the getters fall back to false, 15, 60,
 * null or 0.
 */
package com.valsaro.player.config;

import org.json.JSONObject;

/**
 * 服务端播放配置（config），load()在后台取一次
 */
public class ConfigLoader {

	private static final ConfigLoader instance = new ConfigLoader();
	private final RemoteJson config = new RemoteJson("config");

	public static ConfigLoader getInstance() {
		return instance;
	}

	public void load() {
		config.fetch();
	}

	/** 自制剧无清晰度时是否照常播放 */
	public boolean getNoDefinitionDialog() {
		JSONObject json = config.get();
		// optBoolean yields false for a missing or non-boolean key, so the flag is off unless the
		// server sends true.
		return json != null && json.optBoolean("noDefinitionDialog");
	}

	/** 前贴广告请求超时（秒） */
	public int getAdvertTimeoutSeconds() {
		JSONObject json = config.get();
		return json == null ? 15 : json.optInt("advertTimeout", 15);
	}

	/** 前贴广告开播后的超时（秒） */
	public int getAdStartDelaySeconds() {
		JSONObject json = config.get();
		return json == null ? 60 : json.optInt("adStartDelay", 60);
	}

	/** 下载视频前是否先下载视频客户端 */
	public boolean isVideoAppDownloadEnabled() {
		JSONObject json = config.get();
		return json != null && json.optBoolean("videoAppDownload");
	}

	/** 已下载的客户端安装包是否提示安装 */
	public boolean isInstallApkExistEnabled() {
		JSONObject json = config.get();
		return json != null && json.optBoolean("installApkExist");
	}

	public String getVideoAppUrl() {
		JSONObject json = config.get();
		// When the config is loaded but has no such key, optString returns an empty string rather
		// than null.
		return json == null ? null : json.optString("videoAppUrl");
	}

	public int getVideoAppVersion() {
		JSONObject json = config.get();
		return json == null ? 0 : json.optInt("videoAppVersion");
	}
}
