/*
 * When the player is prepared, this broadcasts event 800009 and then lets PlayerManager run its
 * own prepared handling, in that order.
 */
package com.valsaro.player.playback;

import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;

class PreparedListener implements BasePlayer.PreparedListener {
	
	final PlayerManager manager;
	PreparedListener(final PlayerManager manager){
		this.manager = manager;
	}
	

	@Override
	public void onPrepared(final BasePlayer player) {
		Logger.debug("PlayerManager", "onPrepared()");
		
		manager.notifyEvent(800009, 0);
		
		manager.onPrepared();
	}

}
