/*
 * Logs each download lifecycle event under the "DownloadInit" tag. When a file finishes and its
 * name marks it as an APK, it hands the file to the system installer. DownloadInit.createTask
 * registers one on every task it returns.
 */
package com.ixsatra.easy.download;

import com.blankj.utilcode.util.AppUtils;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.utils.ZyFileType;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

public class GlobalDownloadListener extends DownloadListener {

    public GlobalDownloadListener() {
        // All instances share the listener tag "DownloadTask".
        super("DownloadTask");
    }

    @Override
    public void onStart(Progress progress) {
        LogUtil.d("DownloadInit", "onStart progress=" + progress);
    }

    @Override
    public void onProgress(Progress progress) {
        LogUtil.d("DownloadInit", "onProgress progress=" + progress);
    }

    @Override
    public void onError(Progress progress) {
        LogUtil.d("DownloadInit", "onError progress=" + progress);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        LogUtil.d("DownloadInit", "onFinish progress=" + progress);
        // Covers downloads that finish while running; DownloadInit.downloadTask handles tasks that
        // were already finished when it was called.
        if (ZyFileType.isApkWithName(progress.fileName))
            AppUtils.installApp(file);
    }

    @Override
    public void onRemove(Progress progress) {
        LogUtil.d("DownloadInit", "onRemove progress=" + progress);
    }
}
