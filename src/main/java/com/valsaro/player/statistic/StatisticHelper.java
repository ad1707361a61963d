/*
 * Writes each statistic as one info log line of code, vid, cid and extra; nothing else is done
 * with it.
 */
package com.valsaro.player.statistic;

import com.valsaro.player.tools.Logger;

/**
 * 统计上报，记到日志
 */
public class StatisticHelper {

	public static void record(int code, String vid, String cid, String extra) {
		Logger.info("StatisticHelper", "code=" + code + ", vid=" + vid + ", cid=" + cid + ", extra=" + extra);
	}
}
