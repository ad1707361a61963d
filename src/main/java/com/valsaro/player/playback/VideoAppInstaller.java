/*
 * Shows a non-cancelable horizontal progress dialog and downloads the video app package when the
 * app is not installed and the config gives a package address. OfflinePlayerHelper runs the
 * download and calls back dismissDialog and onApkDownloaded, which hands the package to the system
 * installer.
 */
package com.valsaro.player.playback;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.valsaro.player.sohuvideoapp.VideoAppHelper;

/**
 * 视频客户端未安装时，带进度框下载安装包，下载完交给安装程序
 */
public class VideoAppInstaller {

	final Context context;
	final ProgressDialog progressDialog;

	/**
	 * @param context 显示进度框的Activity
	 */
	public VideoAppInstaller(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载视频客户端");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setMax(1);
	}

	/**
	 * 已安装或没有安装包地址时返回false
	 */
	public boolean start() {
		String[] urlAndVersion = VideoAppHelper.getUrlAndVersion();
		if (VideoAppHelper.isInstalled() || urlAndVersion == null) {
			return false;
		}
		progressDialog.show();
		// Only the address at index 0 is used here; the version at index 1 is not read.
		new OfflinePlayerHelper(this).download(urlAndVersion[0]);
		return true;
	}

	void dismissDialog(Dialog dialog) {
		dialog.dismiss();
	}

	void onApkDownloaded() {
		VideoAppHelper.installApk();
	}
}
