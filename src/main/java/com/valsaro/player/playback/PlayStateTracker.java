/*
 * Posts itself to the main looper every 1000 ms during playback; onPlaying removes any pending run
 * first so repeated calls leave one pending run, and each run reposts before calling
 * onProgressTick.
 */
package com.valsaro.player.playback;

import android.os.Handler;
import android.os.Looper;

/**
 * 播放中每秒一次进度节拍
 */
class PlayStateTracker implements Runnable {

	final PlayerManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());

	PlayStateTracker(PlayerManager manager) {
		this.manager = manager;
	}

	void onPlaying() {
		handler.removeCallbacks(this);
		handler.postDelayed(this, 1000);
	}

	void onNotPlaying() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		handler.postDelayed(this, 1000);
		manager.onProgressTick();
	}
}
