/*
 * Closes one segment response stream handed in at construction; a null stream makes run a no-op,
 * and a failed close is only logged under the M3u8DownloadTask tag with the task id.
 */
package com.valsaro.player.download;

import com.valsaro.player.tools.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 在下载线程之外关闭切片的应答流，释放连接
 */
class SegmentStreamRunnable implements Runnable {

    final M3u8DownloadTask task;
    final InputStream stream;

    SegmentStreamRunnable(M3u8DownloadTask task, InputStream stream) {
        this.task = task;
        this.stream = stream;
    }

    @Override
    public void run() {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            Logger.error("M3u8DownloadTask", "close segment stream of task " + task.getTaskId() + ": " + e.getMessage());
        }
    }
}
