/*
 * PlayItem implements this with the limitPlay value from its play info, 0 when absent.
 */
package com.valsaro.player.model;

/**
 * 播放信息带有限制播放标记（limitPlay）的条目
 */
public interface LimitPlayItem {
	int getLimitPlay();
}
