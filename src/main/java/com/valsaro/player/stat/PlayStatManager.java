/*
 * Singleton that logs each play event through StatisticHelper under its own code and then forwards
 * it to the host's listener, if any is set. The codes are 36001 for onVV, 36002 for onRealVV,
 * 36003 for onHeartBeat and 36004 for onEnd. The vid field is the item's vid, or empty for a null
 * item. Position and end details go into extra.
 */
package com.valsaro.player.stat;

import com.valsaro.player.model.PlayItem;
import com.valsaro.player.statistic.StatisticHelper;

/**
 * 播放统计：记到日志并回调宿主
 */
public class PlayStatManager {

	private static final PlayStatManager instance = new PlayStatManager();
	/**
	 * Holds one listener; setListener replaces it, and null stops forwarding.
	 */
	private PlayStatListener listener;

	public static PlayStatManager getInstance() {
		return instance;
	}

	public void setListener(PlayStatListener listener) {
		this.listener = listener;
	}

	public void onVV(PlayItem item) {
		StatisticHelper.record(36001, vid(item), "", "");
		if (listener != null) {
			listener.onVV(item);
		}
	}

	public void onRealVV(PlayItem item, int position) {
		StatisticHelper.record(36002, vid(item), "", String.valueOf(position));
		if (listener != null) {
			listener.onRealVV(item, position);
		}
	}

	public void onHeartBeat(PlayItem item, int position) {
		StatisticHelper.record(36003, vid(item), "", String.valueOf(position));
		if (listener != null) {
			listener.onHeartBeat(item, position);
		}
	}

	public void onEnd(PlayItem item, int what, boolean playListState) {
		// extra joins both values, so what 3 with playListState true gives "3,true".
		StatisticHelper.record(36004, vid(item), "", what + "," + playListState);
		if (listener != null) {
			listener.onEnd(item, what, playListState);
		}
	}

	private static String vid(PlayItem item) {
		return item == null ? "" : String.valueOf(item.getVid());
	}

	public interface PlayStatListener {
		void onVV(PlayItem item);

		void onRealVV(PlayItem item, int currentPostion);

		void onHeartBeat(PlayItem item, int currentPostion);

		void onEnd(PlayItem item, int what, boolean playListState);
	}
}
