/*
 * Reacts to the package-added receiver's report by logging under the OfflinePlayerHelper tag and
 * calling VideoAppHelper.onInstalled.
 */
package com.valsaro.player.playback;

import com.valsaro.player.sohuvideoapp.PackageAddedReceiver;
import com.valsaro.player.sohuvideoapp.VideoAppHelper;
import com.valsaro.player.tools.Logger;

class InstallCompleteListener implements PackageAddedReceiver.Listener {

	final DownloadListener listener;

	InstallCompleteListener(DownloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPackageAdded() {
		Logger.debug("OfflinePlayerHelper", "video app installed");
		VideoAppHelper.onInstalled();
	}
}
