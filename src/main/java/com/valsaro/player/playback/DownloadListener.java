/*
 * Drives the progress dialog for an app package download made for OfflinePlayerHelper's owner, and
 * on success waits for the package to be installed. Each callback first checks the dialog; once it
 * is no longer showing, completion and failure do nothing and progress reports are ignored.
 */
package com.valsaro.player.playback;

import com.valsaro.player.sohuvideoapp.ApkDownloader;
import com.valsaro.player.sohuvideoapp.PackageAddedReceiver;
import com.valsaro.player.sohuvideoapp.VideoAppHelper;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.tools.Logger;

class DownloadListener implements ApkDownloader.DownloadCallback {
	
	final OfflinePlayerHelper helper;
	
	DownloadListener(OfflinePlayerHelper helper){
		this.helper = helper;
	}

	@Override
	public void onDownloadComplete() {
		if (!helper.owner.progressDialog.isShowing()) {
			return;
		}
		StatisticHelper.record(19019, "", "", "");
		helper.owner.dismissDialog(helper.owner.progressDialog);
		// A receiver is registered only after a completed download, and it hands install events to
		// InstallCompleteListener.
		new PackageAddedReceiver(helper.owner.context, new InstallCompleteListener(this)).register();
		helper.owner.onApkDownloaded();
		VideoAppHelper.resetDownload();
	}
	
	@Override
	public void onDownloadFailed(String detail) {
		if (!helper.owner.progressDialog.isShowing()) {
			return;
		}
		Logger.error("OfflinePlayerHelper", "download apk failed");
		PlayEventBus.getInstance().onNotify(800005, 0);
		helper.owner.dismissDialog(helper.owner.progressDialog);
	}

	@Override
	public boolean onProgress(int progress, int max) {
		if (!helper.owner.progressDialog.isShowing()) {
			return true;
		}
		// The dialog max comes from the first report while it is still 1; later reports only move
		// the progress.
		if (helper.owner.progressDialog.getMax() == 1) {
			helper.owner.progressDialog.setMax(max);
		}
		helper.owner.progressDialog.setProgress(progress);
		return true;
	}

	@Override
	public boolean onCheckNetwork(boolean hasInternet) {
		return true;
	}
}
