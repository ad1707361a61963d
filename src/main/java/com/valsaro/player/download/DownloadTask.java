/*
 * Base class for one queued download that runs on a worker thread. run marks the record as
 * downloading, calls the subclass's download, and hands the queue slot back to DownloadTaskManager
 * if the task was canceled. Cancellation is cooperative: cancel only sets volatile flags that
 * download must check. failWithCode saves state 8, reports the code and frees the slot, while
 * retryDownload queues the same record again through resume.
 */
package com.valsaro.player.download;

import android.content.Context;
import android.os.StatFs;

import com.valsaro.api.DownloadInfo;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.tools.Logger;

import java.io.File;

/**
 * 下载任务基类：在线程池中运行，状态写入下载记录，结果报给DownloadTaskManager
 */
public abstract class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";

    protected final DownloadInfo downloadInfo;
    protected final Context context;
    protected final DownloadTaskManager taskManager;
    protected final DownloadStore downloadStore;
    protected final boolean isNewTask;
    protected volatile boolean canceled;
    /**
     * Set together with canceled to tell a delete (true) from a pause (false).
     */
    protected volatile boolean removeOnCancel;

    protected DownloadTask(DownloadInfo info, DownloadTaskManager manager, boolean isNewTask) {
        this.downloadInfo = info;
        this.taskManager = manager;
        this.downloadStore = manager.getStore();
        this.context = AppContext.getContext();
        this.isNewTask = isNewTask;
    }

    @Override
    public void run() {
        downloadInfo.setDownloadState(2);
        // Saved before work starts, so the stored record shows state 2 rather than the queued
        // state 1.
        downloadStore.update(downloadInfo);
        download();
        // on a cancel download() returns without leaving the queue
        if (canceled) {
            taskManager.removeCurrentTask(getTaskId());
        }
    }

    protected abstract void download();

    protected abstract boolean requestVideoDetail();

    /**
     * 暂停（remove为false）或删除任务
     */
    void cancel(boolean remove) {
        // removeOnCancel is written before the volatile canceled, so a thread that sees canceled
        // also sees the right mode.
        removeOnCancel = remove;
        canceled = true;
    }

    public String getTaskId() {
        return downloadInfo.getTaskId();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isDownloading() {
        return downloadInfo.getDownloadState() == 2;
    }

    protected long getAvailableSpace(String dir) {
        // getAvailableBytes requires API level 18.
        return new StatFs(dir).getAvailableBytes();
    }

    protected String defaultSaveDir() {
        return new File(context.getExternalFilesDir(null), "valsaro_download").getAbsolutePath();
    }

    /**
     * 回退到另一清晰度后立即保存
     */
    protected void applyDefinition(int definition) {
        Logger.debug(TAG, "definition changed to " + definition + ", vid:" + downloadInfo.getVid());
        downloadStore.update(downloadInfo);
    }

    protected void failWithMessage(String message) {
        Logger.error(TAG, "task " + getTaskId() + ": " + message);
    }

    protected void failWithCode(int code) {
        Logger.error(TAG, "task " + getTaskId() + " failed, code " + code);
        downloadInfo.setDownloadState(8);
        downloadStore.update(downloadInfo);
        taskManager.notifyErrorCode(downloadInfo, code);
        taskManager.removeCurrentTask(getTaskId());
    }

    /**
     * 重新排队，已下完的切片不再下载
     */
    protected void retryDownload() {
        // resume enqueues a fresh M3u8DownloadTask only when no task exists for this record or the
        // existing one is canceled.
        taskManager.resume(downloadInfo);
    }
}
