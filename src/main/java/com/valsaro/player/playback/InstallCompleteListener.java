package com.valsaro.player.playback;

import com.valsaro.player.sohuvideoapp.PackageAddedReceiver;
import com.valsaro.player.sohuvideoapp.VideoAppHelper;
import com.valsaro.player.tools.Logger;

class InstallCompleteListener implements PackageAddedReceiver.Listener {

	final DownloadListener listener;

	InstallCompleteListener(DownloadListener listener1) {
		listener = listener1;
	}

	@Override
	public void onPackageAdded() {
		Logger.debug("OfflinePlayerHelper", "video app installed");
		VideoAppHelper.onInstalled();
	}
}
