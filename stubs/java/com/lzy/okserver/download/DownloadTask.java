// Stand-in for okserver 2's DownloadTask: downloads one url with OkHttp into OkDownload's folder on its pool, resuming
// a paused file with a Range request; its listeners hear of each change on the main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    public final Progress progress = new Progress();
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile Call call;

    public DownloadTask(String tag, GetRequest request) {
        progress.tag = tag;
        progress.url = request.url;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** The stand-in's tasks live in OkDownload's memory, so there is nothing to write. */
    public DownloadTask save() {
        return this;
    }

    /** Replaces the listener registered under the same tag. */
    public void register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    public void start() {
        int status = progress.status;
        if (status == Progress.WAITING || status == Progress.LOADING || status == Progress.FINISH) return;
        progress.status = Progress.WAITING;
        post(l -> l.onStart(progress));
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    public void pause() {
        if (stop()) post(l -> l.onProgress(progress));
    }

    /** Starts again from the first byte. */
    public void restart() {
        stop();
        if (progress.filePath != null) new File(progress.filePath).delete();
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.status = Progress.NONE;
        start();
    }

    public void remove(boolean deleteFile) {
        stop();
        OkDownload.getInstance().removeTask(progress.tag);
        if (deleteFile && progress.filePath != null) new File(progress.filePath).delete();
        post(l -> l.onRemove(progress));
    }

    private boolean stop() {
        if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) return false;
        progress.status = Progress.PAUSE;
        progress.speed = 0;
        Call c = call;
        call = null;
        if (c != null) c.cancel();
        return true;
    }

    @Override
    public void run() {
        if (progress.status != Progress.WAITING) return;
        progress.status = Progress.LOADING;
        File file = new File(OkDownload.getInstance().getFolder(), progress.fileName);
        progress.filePath = file.getAbsolutePath();
        progress.currentSize = file.length();
        Request request = new Request.Builder().url(progress.url).header("Range", "bytes=" + progress.currentSize + "-").build();
        Call c = call = OkGo.getInstance().getOkHttpClient().newCall(request);
        try (Response response = c.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            boolean resumed = response.code() == 206;
            if (!resumed) progress.currentSize = 0;
            long length = response.body().contentLength();
            progress.totalSize = length < 0 ? -1 : progress.currentSize + length;
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, resumed)) {
                byte[] buf = new byte[8192];
                long time = System.currentTimeMillis(), bytes = 0;
                for (int n; live(c) && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    progress.currentSize += n;
                    bytes += n;
                    progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                    long now = System.currentTimeMillis();
                    if (now - time >= 300) {
                        progress.speed = bytes * 1000 / (now - time);
                        time = now;
                        bytes = 0;
                        post(l -> l.onProgress(progress));
                    }
                }
            }
            if (!live(c)) return;
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.speed = 0;
            status(Progress.FINISH);
            post(l -> l.onFinish(file, progress));
        } catch (IOException e) {
            // a pause or removal cancels the call: that is no error
            if (!live(c)) return;
            progress.speed = 0;
            status(Progress.ERROR);
            post(l -> l.onError(progress));
        }
    }

    /** False once this run's call is stopped or replaced by a later run. */
    private boolean live(Call c) {
        return call == c && progress.status == Progress.LOADING;
    }

    /** An end status is set on the main thread just before its event, so the lists never see an end not yet told. */
    private void status(int status) {
        MAIN.post(() -> progress.status = status);
    }

    private interface Event {
        void on(DownloadListener listener);
    }

    private void post(Event event) {
        MAIN.post(() -> {
            for (DownloadListener listener : new ArrayList<>(listeners.values())) event.on(listener);
        });
    }
}
