/*
 * Downloads one file named rawso into localDir and reports progress and the outcome to a
 * PlayerLibManager. run() asks UpdateUrlProtocol for the URL, then makes up to three attempts,
 * each deleting the old file, sending a GET and appending the body in 100 KB chunks with a
 * progress report after each. setRunning(true) must come before run(); complete() and abort()
 * clear the flag, and clearing it from another thread ends the copy loop without either callback.
 */
package com.valsaro.player.download;

import android.text.TextUtils;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.entity.UpdateInfo;
import com.valsaro.player.protocol.UpdateUrlProtocol;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.NetworkUtil;
import com.valsaro.player.tools.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 下载线程
 */
public class LibDownloadTask implements Runnable {
    /**
     * Byte counts for one attempt; each attempt makes a new instance and passes that same object
     * to every report, so the listener sees its fields change in place.
     */
    public static class DownloadProgress {
        public long totalLength;
        public long downloadedLength;

        public void setTotalLength(long totalLength) {
            this.totalLength = totalLength;
        }

        public void setDownloadedLength(long downloadedLength) {
            this.downloadedLength = downloadedLength;
        }

    }

    /**
     * Bytes written in the current attempt; reset to 0 at the start of each attempt, so a retry
     * counts from zero.
     */
    private long downloadedBytes;

    /**
     * Volatile so that setRunning(false) from another thread is seen by the copy loop on its next
     * chunk.
     */
    private volatile boolean running = false;

    public PlayerLibManager listener;
    public String localDir;

    public LibDownloadTask(String localDir, PlayerLibManager listener) {
        this.localDir = localDir;
        this.listener = listener;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public DownloadProgress progress;

    public String downloadUrl;

    public static boolean shouldUseProxy() {
        return !NetworkUtil.isWifi(AppContext.getContext())
                && !TextUtils.isEmpty(NetworkUtil.getProxyHost(AppContext.getContext()));
    }

    public void setDownloadedBytes(long len) {
        downloadedBytes = len;
    }

    public void reportProgress(DownloadProgress progress) {
        listener.notifyLoadResult(progress);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public void complete() {
        running = false;
        listener.onDownloadCompleted();
    }

    public void abort() {

        running = false;
        listener.onDownloadError();
    }

    @Override
    public void run() {
        // A task never marked running does nothing and calls no callback.
        if (!running) {
            return;
        }

        UpdateInfo info = new UpdateUrlProtocol(AppContext.getContext()).request();
        String updateurl = "";
        if (info != null) {
            updateurl = info.getUrl();
        }
        Logger.debug("LibDownloadRunnable", "rawso download updateurl =" + updateurl);

        // Without update info or with an empty URL the task aborts before any connection is made.
        if (PathUtils.isEmpty(updateurl)) {
            this.abort();
            return;
        }

        this.downloadUrl = updateurl;

        File file = null;
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection urlConn = null;

        // Three attempts; an error status or an exception on the last one calls abort(), while
        // earlier ones move on to the next attempt.
        for (int i = 0; i < 3; i++) {
            Logger.debug("LibDownloadRunnable", " download times i=" + i);
            try {
                URL url = new URL(downloadUrl);
                if (!new File((localDir)).exists()) {
                    new File(localDir).mkdirs();
                }
                file = new File(localDir, "rawso");

                // Each attempt starts from an empty file, so a retry never appends to a partial
                // body.
                if (file != null && file.exists()) {
                    file.delete();
                }

                setDownloadedBytes(0);
                progress = new DownloadProgress();

                long startPos = 0;

                // With the file just deleted this is normally 0, giving the header bytes=0-, which
                // asks for the whole body.
                if (null != file) {
                    startPos = file.length();
                }

                long size = -1;

                Proxy proxy = null;
                boolean shouldUseProxy = shouldUseProxy();
                if (shouldUseProxy) {
                    int proxyPort = 80;
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                            NetworkUtil.getProxyHost(AppContext.getContext()), proxyPort));
                }

                if (proxy == null || !shouldUseProxy) {
                    urlConn = (HttpURLConnection) url.openConnection();
                } else {
                    urlConn = (HttpURLConnection) url.openConnection(proxy);
                }
                urlConn.setRequestMethod("GET");

                String range = "bytes=" + startPos + "-";
                urlConn.setRequestProperty("Connection", "Keep-Alive");
                urlConn.setRequestProperty("RANGE", range);
                urlConn.setConnectTimeout(30000);
                urlConn.setReadTimeout(30000);
                urlConn.setUseCaches(false);
                // Asking for no content encoding keeps Content-Length equal to the number of bytes
                // the loop writes, which the short-body check below relies on.
                urlConn.setRequestProperty("Accept-Encoding", "identity");
                urlConn.connect();
                // Any status below 300 is accepted, so both 200 and a 206 partial response are
                // read.
                if (urlConn.getResponseCode() < 300) {
                    size = urlConn.getContentLength();
                    progress.setTotalLength(size);

                } else {
                    if (i + 1 == 3) {
                        this.abort();
                        return;

                    } else {
                        continue;
                    }
                }

                // A length of -1 or 0 is logged; on earlier attempts the body is still read and
                // completes whenever the stream ends, since the length check below needs size > 0.
                if (size <= 0) {
                    Logger.error("LibDownloadRunnable", " http请求连接内容长度小于等于0");
                    // 最后一次尝试时放弃，否则仍继续下载
                    if (i + 1 == 3) {
                        this.abort();
                        return;
                    }
                }
                is = urlConn.getInputStream();
                fos = new FileOutputStream(file, true);
                byte[] buffer = new byte[1024 * 100];
                int read = 0;

                while ((read = is.read(buffer, 0, buffer.length)) != -1) {
                    if (!running) {
                        break;
                    }

                    fos.write(buffer, 0, read);
                    fos.flush();

                    setDownloadedBytes(getDownloadedBytes() + read);
                    progress.setDownloadedLength(getDownloadedBytes());
                    reportProgress(progress);
                }

                // A body that ends before its length is a broken download, tried again like one.
                if (running && size > 0 && getDownloadedBytes() < size) {
                    // For example, size 5,000,000 with the stream ending at 3,000,000 throws here;
                    // the catch logs it and the next attempt downloads from scratch, or the third
                    // attempt aborts.
                    throw new IOException("rawso download ended at " + getDownloadedBytes() + " of " + size);
                }
                // If running was cleared mid-copy, neither complete() nor abort() is called.
                if (running) {
                    this.complete();
                }
                return;
            } catch (Exception e) {
                Logger.error("xxl", " download error exception !");
                e.printStackTrace();
                if (i + 1 == 3) {
                    this.abort();
                }

            } finally {
                // Runs on every exit, including the return after complete() and the continue after
                // an error status, before the next attempt begins.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }

                    if (urlConn != null) {
                        urlConn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
