package com.valsaro.player.config;

/**
 * 播放器设置
 */
public class PlayerConfig {

	/** 0：软解，1：自动，其它：系统解码 */
	public static int getDecodeType() {
		return SettingsManager.getInstance().getInt("decodeType", 0);
	}
}
