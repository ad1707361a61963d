/*
 * Handles the client installer download started by an M3u8DownloadTask. On completion it registers
 * an install listener, launches installation and records the time. The progress callback answers
 * true only while the owning task is not canceled.
 */
package com.valsaro.player.download;

import com.valsaro.player.config.DownloadPrefs;
import com.valsaro.player.tools.DownloadConstants;
import com.valsaro.player.sohuvideoapp.ApkDownloader;
import com.valsaro.player.sohuvideoapp.PackageAddedReceiver;
import com.valsaro.player.sohuvideoapp.VideoAppHelper;
import com.valsaro.player.tools.Logger;

/**
 * 下载任务中视频客户端安装包的下载：下完交给安装程序，任务取消时停止
 */
class ApkDownloadCallback implements ApkDownloader.DownloadCallback {

    final M3u8DownloadTask task;

    ApkDownloadCallback(M3u8DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onDownloadComplete() {
        // Registered before installApk so that the package-added event is not missed.
        new PackageAddedReceiver(task.context, new ApkInstallListener(task)).register();
        VideoAppHelper.installApk();
        DownloadPrefs.getInstance().setLastInstallTime(DownloadConstants.currentTime());
    }

    @Override
    public void onDownloadFailed(String detail) {
        Logger.error("M3u8DownloadTask", "download apk failed: " + detail);
    }

    @Override
    public boolean onProgress(int progress, int max) {
        Logger.debug("M3u8DownloadTask", "download apk " + progress + "/" + max);
        return !task.isCanceled();
    }

    @Override
    public boolean onCheckNetwork(boolean hasInternet) {
        // Proceeds exactly when a connection is reported.
        return hasInternet;
    }
}
