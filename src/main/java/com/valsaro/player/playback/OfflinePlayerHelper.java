/*
 * Each download call gives the ApkDownloader singleton a new DownloadListener that reaches the
 * owner through this helper.
 */
package com.valsaro.player.playback;

import com.valsaro.player.sohuvideoapp.ApkDownloader;

/**
 * 为VideoAppInstaller在后台下载客户端安装包，进度显示在它的进度框中
 */
class OfflinePlayerHelper {

	final VideoAppInstaller owner;

	OfflinePlayerHelper(VideoAppInstaller owner) {
		this.owner = owner;
	}

	void download(String url) {
		ApkDownloader.getInstance().download(new DownloadListener(this), url, true);
	}
}
