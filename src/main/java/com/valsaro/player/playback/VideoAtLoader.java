/*
 * Loads the list item at a given index on a TaskExecutor thread and makes it current, then posts
 * its play and navigation notices, or failure 4001 under VIDEO_AT.
 */
package com.valsaro.player.playback;

import com.valsaro.player.model.PlayItem;
import com.valsaro.player.playback.LoadingStateListener.LoadingState;
import com.valsaro.player.tools.Logger;

class VideoAtLoader implements Runnable {
	final PlayerDataProvider provider;
	final int index;
	
	
	VideoAtLoader(PlayerDataProvider provider,int index){
		this.provider = provider;
		this.index = index;
	}


	@Override
	public void run() {
		try {
			if (null == provider.playList) {
				// A null list is only logged here; the get below then throws, and handleException
				// reports it.
				Logger.warn("PlayerDataProvider", "list == null");
			}
			final PlayItem item = provider.playList.get(index);

			if (item != null) {
				provider.currentItem = item;
				item.setItemListener(provider.itemListener);

				provider.prepareToPlay(item);
				provider.threadNotifyNextPrevious(provider.hasPrevious(), provider.hasNext());
			} else {
				Logger.warn("PlayerDataProvider", "getVideoAt PlayItem: null");
				provider.threadNotifyFailed(LoadingState.VIDEO_AT, 4001, "");
			}
		} catch (Exception e) {
			provider.handleException(LoadingState.VIDEO_AT, e);
		}
		// Clears the flag getVideoAt set, after success or a caught failure alike.
		provider.loading.set(false);
	}
}
