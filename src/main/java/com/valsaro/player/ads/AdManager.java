package com.valsaro.player.ads;

import com.valsaro.player.model.PlayItem;
import com.valsaro.player.tools.Logger;

/**
 * 前贴广告的开始和结束
 */
public class AdManager {

	private static final AdManager instance = new AdManager();
	private volatile boolean adLoading;

	public static AdManager getInstance() {
		return instance;
	}

	public void setAdLoading(boolean adLoading) {
		this.adLoading = adLoading;
	}

	public boolean isPlaying() {
		return adLoading;
	}

	public void onPlayerStopped() {
		Logger.d("AdManager", "main player stopped while an ad plays");
	}

	/**
	 * 播放条目的前贴广告，结束后回调；广告服务未接入时直接结束
	 */
	public void playAd(PlayItem item, AdCallback callback) {
		callback.onFinish();
	}

	public interface AdCallback {
		void onFinish();
	}
}
