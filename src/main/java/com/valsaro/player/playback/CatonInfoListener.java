package com.valsaro.player.playback;

import android.text.TextUtils;

import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;

class CatonInfoListener implements BasePlayer.InfoListener {
	final PlayerManager manager;
	CatonInfoListener(final PlayerManager manager) {
		this.manager = manager;
		
	}
	
	@Override
	public void onInfo(String info) {
		Logger.debug("PlayerManager", "onReportCatonInfo, info:" + info);
		// Empty or null info is logged but not passed to reportCatonInfo.
		if (TextUtils.isEmpty(info)) {
			return;
		}
		manager.reportCatonInfo(info);
	}

	}
