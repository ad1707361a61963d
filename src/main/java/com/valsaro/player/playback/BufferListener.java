/*
 * Relays player buffering progress to PlayerManager and skips any report that repeats the last
 * stored percent.
 */
package com.valsaro.player.playback;

import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;

class BufferListener implements BasePlayer.BufferingListener {
	
	final PlayerManager manager;
	BufferListener(final PlayerManager manager) {
			this.manager = manager;
		}
	@Override
	public void onBuffering(final BasePlayer player, int percent) {
		Logger.debug("PlayerManager", "onBuffered(), percent:" + percent + ", auto play?" + player.isAutoPlay());
		// A repeat, say 40 after 40, returns here, so event 800014 and the update fire once per
		// change; buffering counts as complete only at 100.
		if (manager.bufferPercent == percent) {
			return;
		}

		manager.bufferPercent = percent;
		manager.notifyEvent(800014, percent);
		manager.onBufferingUpdate();
		manager.setBufferingComplete(percent == 100);
	}

	}
