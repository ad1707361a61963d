// Stand-in for Baidu auto-update's CPUpdateDownloadCallback: the APK download's progress and end.
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
    void onStart();

    void onPercent(int percent, long received, long size);

    void onDownloadComplete(String apkFilePath);

    void onFail(Throwable error, String content);

    void onStop();
}
