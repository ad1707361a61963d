/*
 * Loads the next or previous list item on a TaskExecutor thread, as isNext chooses, then posts
 * play and navigation notices or a failure through the provider.
 */
package com.valsaro.player.playback;

import com.valsaro.player.model.PlayItem;
import com.valsaro.player.playback.LoadingStateListener.LoadingState;
import com.valsaro.player.tools.Logger;

class NearbyItemLoader implements Runnable {
	
	final PlayerDataProvider provider;
	final boolean isNext;
	NearbyItemLoader(PlayerDataProvider provider,boolean isNext){
		this.provider = provider;
		this.isNext = isNext;
		
	}
	
	

	@Override
	public void run() {
		try {
			PlayItem item;
			if (isNext) {
				item = provider.getNextItem(provider.itemListener);
			} else {
				item = provider.getPrevItem(provider.itemListener);
			}
			Logger.info("PlayerDataProvider", "isnext=" + isNext + ", item.vid=" + (item == null ? null : item.getVid()));

			if (null == item) {
				Logger.error("PlayerDataProvider", isNext ? "没有下一个" : "没有上一个");
				// With no neighbour the failure is 4010 for next and 4011 for previous.
				provider.threadNotifyFailed(isNext ? LoadingState.NEXT : LoadingState.PREVIOUS, isNext ? 4010 : 4011, "");
			} else {
				Logger.error("PlayerDataProvider", isNext ? "有下一个" : "有上一个");

				// currentItem is set before prepareToPlay, so peekCurrentItem and canPlayAt see
				// the new item once its play notice goes out.
				provider.currentItem = item;

				item.setItemListener(provider.itemListener);
				

				provider.prepareToPlay(item);
				provider.threadNotifyNextPrevious(provider.hasPrevious(), provider.hasNext());
			}

		} catch (Exception e) {
			provider.handleException(isNext ? LoadingState.NEXT : LoadingState.PREVIOUS, e);
		}

		// Cleared on every path so that requestNearBy can start another load.
		provider.loading.set(false);

	}

}
