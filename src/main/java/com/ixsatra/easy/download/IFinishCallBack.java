/*
 * Lets callers of DownloadInit.downloadTask handle an already finished task in place of the
 * default install-or-toast step.
 */
package com.ixsatra.easy.download;

import com.lzy.okserver.download.DownloadTask;

public interface IFinishCallBack {
    void onFinish(DownloadTask task);
}
