package com.valsaro.player.playback;

import android.text.TextUtils;

import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;

class CantonInfoListener implements BasePlayer.InfoListener {
	final PlayerManager manager;
	CantonInfoListener(final PlayerManager manager) {
		this.manager = manager;
		
	}
	
	@Override
	public void onInfo(String info) {
		Logger.debug("PlayerManager", "onReportCantonInfo, info:" + info);
		// Empty or null info is logged but not passed to reportCantonInfo.
		if (TextUtils.isEmpty(info)) {
			return;
		}
		manager.reportCantonInfo(info);
	}

	}
