/*
 * Callbacks a LibLoadHandler fires: the load result, a prompt to decide on downloading, then
 * download progress and how the download ended.
 */
package com.valsaro.player.download;

/**
 * 播放器库加载和下载的回调；下载中的回调在下载线程上
 */
public interface LibLoadListener {
    void onLibLoaded(boolean loaded);

    /** 库不在，由调用者决定是否handler.downloadSo */
    void onAskForDownload(LibLoadHandler handler);

    void onDownloadProgress(long downloaded, long total);

    void onDownloadComplete();

    void onDownloadFailed();

    void onDownloadCanceled();
}
