/*
 * Reacts when the client installed for a download task appears, logging the task id and passing
 * the event on to VideoAppHelper.onInstalled.
 */
package com.valsaro.player.download;

import com.valsaro.player.sohuvideoapp.PackageAddedReceiver;
import com.valsaro.player.sohuvideoapp.VideoAppHelper;
import com.valsaro.player.tools.Logger;

/**
 * 下载任务提示安装的视频客户端装好了
 */
class ApkInstallListener implements PackageAddedReceiver.Listener {

    final M3u8DownloadTask task;

    ApkInstallListener(M3u8DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onPackageAdded() {
        Logger.debug("M3u8DownloadTask", "video app installed, task " + task.getTaskId());
        VideoAppHelper.onInstalled();
    }
}
