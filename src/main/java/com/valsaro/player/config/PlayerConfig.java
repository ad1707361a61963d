/*
 * Static views of the server settings for decoder type and player choice, which read as 0 and
 * false before the settings sync.
 */
package com.valsaro.player.config;

/**
 * 播放器设置
 */
public class PlayerConfig {

	/** 0：软解，1：自动，其它：系统解码 */
	public static int getDecodeType() {
		return SettingsManager.getInstance().getInt("decodeType", 0);
	}

	/** 服务端是否启用新播放器（搜狐播放器） */
	public static boolean isNewPlayerEnabled() {
		return SettingsManager.getInstance().getInt("newPlayer", 0) == 1;
	}
}
