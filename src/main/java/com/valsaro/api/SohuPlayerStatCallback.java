/*
 * Playback statistics callbacks. Each call carries the SohuPlayerItemBuilder being played, plus
 * the current position for the real-view and heartbeat reports.
 */
package com.valsaro.api;

/**
 * 播放统计回调
 */
public interface SohuPlayerStatCallback {

	void onVV(SohuPlayerItemBuilder item);

	void onRealVV(SohuPlayerItemBuilder item, int currentPosition);

	void onHeartBeat(SohuPlayerItemBuilder item, int currentPosition);

	void onEnd(SohuPlayerItemBuilder item, int what, boolean playListState);
}
