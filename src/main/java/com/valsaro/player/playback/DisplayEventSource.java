/*
 * Registration contract for listeners of resetScreen and setScreenView; PlayEventBus implements it
 * along with PlayEventSource.
 */
package com.valsaro.player.playback;

import com.valsaro.api.SohuScreenView;

/**
 * 播放界面事件源
 */
public interface DisplayEventSource {

	void register(DisplayEventListener listener);

	void unregister(DisplayEventListener listener);

	interface DisplayEventListener {
		void resetScreen();

		void setScreenView(SohuScreenView screenView);
	}
}
