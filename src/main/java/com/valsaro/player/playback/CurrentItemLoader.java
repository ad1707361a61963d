/*
 * Runs on a TaskExecutor thread to load the provider's current item, then posts its play and
 * navigation notices, or a failure, back through the provider.
 */
package com.valsaro.player.playback;

import com.valsaro.player.model.PlayItem;
import com.valsaro.player.playback.LoadingStateListener.LoadingState;
import com.valsaro.player.tools.Logger;

class CurrentItemLoader implements Runnable {
	
	CurrentItemLoader(PlayerDataProvider provider) {
		this.provider = provider;
		}
	final PlayerDataProvider provider;
	@Override
	public void run() {
		try {
			PlayItem item = provider.getCurrentItem();

			// getCurrentItem caches the list's current entry in currentItem; when there is none,
			// the load fails with 4001 under PLAY_INFO.
			if (null == item) {
				Logger.warn("PlayerDataProvider", "current PlayItem: null");
				provider.threadNotifyFailed(LoadingState.PLAY_INFO, 4001, "");
			} else {
				item.setItemListener(provider.itemListener);
				
				provider.prepareToPlay(item);
				provider.threadNotifyNextPrevious(provider.hasPrevious(), provider.hasNext());
			}
		} catch (Exception e) {
			provider.handleException(LoadingState.PLAY_INFO, e);
		}

		// Reached after success, failure and caught exceptions alike, so the flag requestCurrent
		// set is cleared for the next request.
		provider.loading.set(false);
	}
}
