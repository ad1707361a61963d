/*
 * Keeps the SDK version string, which is empty until set, and builds the blacklist value from the
 * server settings.
 */
package com.valsaro.player.config;

/**
 * SDK版本和解码黑名单
 */
public class ConfigManager {

	private static final ConfigManager instance = new ConfigManager();
	private String version = "";

	public static ConfigManager getInstance() {
		return instance;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	/** 1：本机可按设置选择解码方式，其它：软解 */
	public Blacklist getBlacklist() {
		// Builds a new object on each call from SettingsManager; the value is 0 until the settings
		// have synced.
		return new Blacklist(SettingsManager.getInstance().getInt("blacklist", 0));
	}

	public static class Blacklist {
		private final int value;

		Blacklist(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
