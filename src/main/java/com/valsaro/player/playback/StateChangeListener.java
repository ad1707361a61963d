/*
 * Filters player state reports and passes real changes to PlayerManager, its play tracker, and
 * either the ad manager or event 880000.
 */
package com.valsaro.player.playback;

import com.valsaro.player.ads.AdManager;
import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;

class StateChangeListener implements BasePlayer.StateChangeListener {
	final PlayerManager manager;
	
	StateChangeListener(PlayerManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onStateChanged(final BasePlayer player, final int state) {
		Logger.debug("PlayerManager", "onStateChanged, state=" + state);
		if (manager.playerState == state) {
			return;
		} else if (player.isStopped() && manager.playerState == 5) {
			return;
		} else if (player.isStopped() && manager.playerState == 0) {
			return;
		}

		manager.playerState = state;
		
		manager.onPlayerStateChanged(player);
		
		if (!player.isStopped()) {
			manager.started = true;
		}

		if (player.isPlaying()) {
			manager.playStateTracker.onPlaying();
		} else {
			manager.playStateTracker.onNotPlaying();
		}

		// While an ad plays and the mapped state is 880005, only AdManager hears of it; otherwise
		// listeners get event 880000.
		if (AdManager.getInstance().isPlaying() && manager.getPlayerState(player) == 880005) {
			Logger.debug("PlayerManager", "Ad isPlaying and player is stopped");
			AdManager.getInstance().onPlayerStopped();
		} else {
			manager.notifyEvent(880000, manager.getPlayerState(player));
		}
	}
}
