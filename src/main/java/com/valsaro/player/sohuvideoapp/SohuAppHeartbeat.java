/*
 * Records statistic 36005 at most once per 60 seconds of elapsed realtime.
 */
package com.valsaro.player.sohuvideoapp;

import android.os.SystemClock;

import com.valsaro.player.statistic.StatisticHelper;

/**
 * 播放中的心跳，每分钟最多记一次
 */
public class SohuAppHeartbeat {

	private static final SohuAppHeartbeat instance = new SohuAppHeartbeat();
	/**
	 * Starting 60000 ms back lets the first call record even right after boot.
	 */
	private long lastTime = -60000;

	public static SohuAppHeartbeat getInstance() {
		return instance;
	}

	public void heartbeat() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastTime >= 60000) {
			lastTime = now;
			StatisticHelper.record(36005, "", "", "");
		}
	}
}
