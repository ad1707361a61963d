// Stand-in for okserver 2's OkDownload: keeps the download tasks by tag (in memory), the folder they save to and the
// pool they run on.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    /** The core size is how many tasks load at once; the others wait in the queue. */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
        Thread thread = new Thread(r, "OkDownload");
        thread.setDaemon(true);
        return thread;
    });
    private String folder = Environment.getExternalStorageDirectory() + "/download/";

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task of this tag, made for the request when there is none yet. */
    public static DownloadTask request(String tag, GetRequest request) {
        DownloadTask task = INSTANCE.taskMap.get(tag);
        if (task == null) INSTANCE.taskMap.put(tag, task = new DownloadTask(tag, request));
        return task;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public String getFolder() {
        return folder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public void removeTask(String tag) {
        taskMap.remove(tag);
    }
}
