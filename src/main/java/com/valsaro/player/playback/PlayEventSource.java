/*
 * Registration contract for listeners of int-coded error and notify events.
 */
package com.valsaro.player.playback;

/**
 * 播放事件源
 */
public interface PlayEventSource {

	void register(PlayEventListener listener);

	void unregister(PlayEventListener listener);

	interface PlayEventListener {
		void onError(int what, int extra);

		void onNotify(int what, int extra);
	}
}
