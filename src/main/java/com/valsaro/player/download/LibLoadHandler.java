/*
 * Contract for loading the player's native library from set paths and downloading it when absent,
 * with results reported to the LibLoadListener given through setLoadListener.
 */
package com.valsaro.player.download;

/**
 * 播放器库的加载与下载，交给LibLoadListener
 */
public interface LibLoadHandler {
    void setLoadListener(LibLoadListener listener);

    void setSdkPath(String path);

    void setSoPath(String soDir, String soName);

    void downloadSo(boolean force);

    void cancelDownload();

    void setP2pPath(String path);

    void setExternalSo(String soDir, String soName);

    boolean isPlayerSupported();

    boolean isSoLoaded();
}
