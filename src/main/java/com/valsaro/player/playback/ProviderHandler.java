/*
 * Delivers the provider's queued messages on the thread whose Looper it bound to when built, and
 * ignores every message once the provider is released.
 */
package com.valsaro.player.playback;

import android.os.Handler;
import android.os.Message;

class ProviderHandler extends Handler {

	final PlayerDataProvider provider;
	ProviderHandler(PlayerDataProvider provider) {
		this.provider = provider;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (!provider.released.get()) {
			if (null == msg) {
				return;
			}
			provider.handleInternalMessage(msg);
			
			super.handleMessage(msg);
		}
	}
}
