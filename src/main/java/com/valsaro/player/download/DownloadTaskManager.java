/*
 * Runs the offline download queue. One DownloadTask runs as current, the rest wait in waiting, and
 * every record sits in infos, which is loaded from DownloadStore at construction. add, pause,
 * resume and delete change state under the instance lock, and enqueue triggers startNext. Tasks
 * report back from their worker threads through removeCurrentTask and the notify methods. Each
 * removeCurrentTask call for the current task starts the next waiting one.
 */
package com.valsaro.player.download;

import android.content.Context;

import com.sohu.common.ads.sdk.SdkFactory;
import com.sohu.common.ads.sdk.iterface.ILoader;
import com.valsaro.api.DownloadInfo;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.tools.FileUtil;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 离线下载队列：同一时间下载一个任务，其余排队；任务记录保存在DownloadStore
 */
public class DownloadTaskManager {

    private static final String TAG = "DownloadTaskManager";
    private static DownloadTaskManager instance;

    private final Context context;
    private final DownloadStore store;
    /**
     * Keyed by task id in insertion order: records loaded from disk come first, then ones added
     * later. getTasks copies the map in this order.
     */
    private final Map<String, DownloadInfo> infos = new LinkedHashMap<String, DownloadInfo>();
    private final LinkedList<DownloadTask> waiting = new LinkedList<DownloadTask>();
    private DownloadTask current;
    private ILoader adLoader;
    private Listener listener;

    public interface Listener {
        void onCompleted(DownloadInfo info);

        void onError(DownloadInfo info, int code);

        void onRemoved(DownloadInfo info);
    }

    private DownloadTaskManager(Context context) {
        this.context = context;
        store = new DownloadStore(context);
        for (DownloadInfo info : store.list()) {
            infos.put(info.getTaskId(), info);
        }
    }

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            // AppContext must already hold a context, because the store opens preferences with it.
            instance = new DownloadTaskManager(AppContext.getContext());
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized List<DownloadInfo> getTasks() {
        return new ArrayList<DownloadInfo>(infos.values());
    }

    /**
     * 新建下载任务；同一视频已在列表中时返回已有任务
     */
    public synchronized DownloadInfo add(long vid, int site, int definition) {
        // The task id is built from vid and site, so vid 123 on site 2 gives "123_2". Asking again
        // for the same pair returns the existing record, even with another definition.
        String taskId = vid + "_" + site;
        DownloadInfo info = infos.get(taskId);
        if (info != null) {
            return info;
        }
        info = new DownloadInfo();
        info.setTaskId(taskId);
        info.setVid(vid);
        info.setSite(site);
        info.setDefinition(definition);
        info.setDownloadState(1);
        infos.put(taskId, info);
        store.update(info);
        enqueue(new M3u8DownloadTask(info, this, true));
        return info;
    }

    public synchronized void pause(DownloadInfo info) {
        DownloadTask task = find(info.getTaskId());
        // Pausing the running task only flags it, and run frees the slot once download returns; a
        // waiting task is simply dropped from the queue.
        if (task == current) {
            task.cancel(false);
        } else {
            waiting.remove(task);
        }
        info.setDownloadState(3);
        store.update(info);
    }

    /**
     * 继续暂停或失败的任务，从最后一个完整的切片之后下载
     */
    public synchronized void resume(DownloadInfo info) {
        DownloadTask task = find(info.getTaskId());
        // A canceled task may still be running as current. A new task is queued anyway and starts
        // after the old one leaves the slot.
        if (task == null || task.isCanceled()) {
            info.setDownloadState(1);
            store.update(info);
            enqueue(new M3u8DownloadTask(info, this, false));
        }
    }

    /**
     * 删除任务和它的文件；正在下载的任务由自己在取消时清理
     */
    public synchronized void delete(DownloadInfo info) {
        DownloadTask task = find(info.getTaskId());
        // Returns after flagging, so files, record and listener are untouched here. A second
        // delete after the task is canceled falls through and cleans up directly.
        if (task == current && task != null && !task.isCanceled()) {
            task.cancel(true);
            return;
        }
        waiting.remove(task);
        if (info.getSaveFileName() != null) {
            FileUtil.deleteDir(new File(info.getSaveDir(), info.getSaveFileName()));
        }
        store.delete(info.getTaskId());
        notifyRemoved(info);
    }

    private DownloadTask find(String taskId) {
        for (DownloadTask task : waiting) {
            if (task.getTaskId().equals(taskId)) {
                return task;
            }
        }
        // Waiting tasks are checked before current, so a re-queued task is found ahead of its
        // canceled predecessor.
        return current != null && current.getTaskId().equals(taskId) ? current : null;
    }

    private void enqueue(DownloadTask task) {
        waiting.add(task);
        startNext();
    }

    private void startNext() {
        if (current == null && !waiting.isEmpty()) {
            // Starts a task only when the slot is free, so at most one task runs at a time.
            current = waiting.poll();
            TaskExecutor.getInstance().execute(current, "download-" + current.getTaskId());
        }
    }

    synchronized void removeCurrentTask(String taskId) {
        // Ignores ids that are not current, so a late call from a task that already left the slot
        // does nothing.
        if (current != null && current.getTaskId().equals(taskId)) {
            current = null;
            startNext();
        }
    }

    DownloadStore getStore() {
        return store;
    }

    synchronized ILoader getAdLoader() {
        if (adLoader == null) {
            // Created lazily once and reused for the life of the manager.
            adLoader = SdkFactory.getInstance().createAdsLoader(context);
        }
        return adLoader;
    }

    void removeAd(long vid) {
        Logger.debug(TAG, "offline ads dropped with the task, vid:" + vid);
    }

    void notifyCompleted(DownloadInfo info) {
        // Not synchronized, and the listener runs on the caller's thread, which is a download
        // worker thread when a task calls this.
        if (listener != null) {
            listener.onCompleted(info);
        }
    }

    void notifyErrorCode(DownloadInfo info, int code) {
        if (listener != null) {
            listener.onError(info, code);
        }
    }

    synchronized void notifyRemoved(DownloadInfo info) {
        // Removes the record from infos before notifying, so a listener that calls getTasks no
        // longer sees it.
        infos.remove(info.getTaskId());
        if (listener != null) {
            listener.onRemoved(info);
        }
    }
}
