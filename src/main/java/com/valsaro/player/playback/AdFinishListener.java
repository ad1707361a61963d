/*
 * Passes the ad finish callback straight to the owning PlayerManager's onAdFinished and does
 * nothing else.
 */
package com.valsaro.player.playback;

import com.valsaro.player.ads.AdManager;

class AdFinishListener implements AdManager.AdCallback {
	
	final PlayerManager manager;
	
	AdFinishListener(PlayerManager manager){
		this.manager = manager;
	}


	@Override
	public void onFinish() {
		manager.onAdFinished();
	}

}
