/*
 * Performs GET requests over HttpURLConnection through a single shared instance. openStream
 * returns the body stream of a 2xx response, or null otherwise. download and downloadDetailed save
 * a URL's body into a file. downloadDetailed reports its outcome in a map with a Boolean "status"
 * and an int "length", and download reduces that map to a boolean. Both paths set the same
 * User-Agent and Charset headers and follow redirects.
 */
package com.sohu.common.ads.sdk.request;

import android.text.TextUtils;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.util.NetUtil;
import com.sohu.common.ads.sdk.res.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 采用GET方式的Http数据请求类
 */
public class HttpDownloader {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static HttpDownloader instance = new HttpDownloader();

    private HttpDownloader() {

    }

    public static HttpDownloader getInstance() {
        return instance;
    }

    public InputStream openStream(String baseUrl, String params) {
        return openStream(baseUrl, params, null);
    }

    /**
     * Joins params onto the base URL after a question mark, so params must already be a query
     * string without a leading "?". Returns null on an empty base URL, on a code outside 2xx or on
     * any exception.
     */
    public InputStream openStream(String baseUrl, String params, Map<String, String> extra) {

        if (TextUtils.isEmpty(baseUrl)) {
            Logger.log("HttpNet getInputStream netUrl is null");
            return null;
        }

        try {
            String url = null;

            if (!TextUtils.isEmpty(params)) {
                url = baseUrl + "?" + params;
            } else {
                url = baseUrl;
            }

            // Strips every whitespace character from the whole URL, including those inside params.
            // For example, "a=1 &b=2" becomes "a=1&b=2".
            url = url.replaceAll(" ", "");
            url = url.replaceAll("\\s", "");

            Logger.log("Request Url=" + url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", Const.UserAgent);
            conn.setRequestProperty("Charset", "UTF-8");

            // Extra headers are added only when NetUtil.isValidHeader accepts the key, and
            // rejected keys are dropped silently. Because they are set after the defaults, an
            // extra User-Agent or Charset key replaces the default value.
            if (extra != null) {
                for (String key : extra.keySet()) {
                    if (NetUtil.isValidHeader(key)) {
                        conn.setRequestProperty(key, extra.get(key));
                    }
                }
            }

            conn.setInstanceFollowRedirects(true);
            // Const.TimeOut is used for both connecting and reading here, while downloadDetailed
            // uses fixed 5000 ms values.
            conn.setConnectTimeout(Const.TimeOut);
            conn.setReadTimeout(Const.TimeOut);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);

            int code = conn.getResponseCode();
            Logger.log("After response...." + code);

            // Only 2xx codes hand back the live stream. Every other code disconnects and falls
            // through to null.
            if (code >= 200 && code < 300) {
                return conn.getInputStream();
            }
            conn.disconnect();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Only a tag passed to the logger for download messages; this class starts no thread.
     */
    private final String threadName = "OnlineDownloadThread";


    public boolean download(String url, File targetDir, String fileName) {
        Map<String, Object> map = downloadDetailed(url, targetDir, fileName);
        // 无网络时结果中没有状态
        Boolean status = (Boolean) map.get("status");
        // A missing status, as on the no-network path, is read as false.
        return status != null && status;
    }


    /**
     * Returns an empty map when the network is down. Otherwise it sets status and length: true
     * with the byte count on success or when a same-size file already exists, and false with -1 on
     * a 4xx or 5xx code, a missing or zero length, or any exception.
     */
    public Map<String, Object> downloadDetailed(String url, File targetDir, String fileName) {
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        int fileSize = 0;
        Map<String, Object> statusMap = new HashMap<>();

        if (!NetUtil.isNetworkAvailable()) {
            return statusMap;
        }
        try {
            Logger.log(threadName, "开始下载==" + url);
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestProperty("User-Agent", Const.UserAgent);
            conn.setRequestProperty("Charset", "UTF-8");

            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);

            // getContentLength gives -1 when the length is unknown or above Integer.MAX_VALUE, and
            // either case ends in the failure branch below.
            fileSize = conn.getContentLength();
            int code = conn.getResponseCode();

            Logger.log(threadName, "网络文件大小==" + fileSize);
            Logger.log(threadName, "Code==" + code);

            // A code below 400 that is not 2xx, such as a 3xx that was not followed, is not
            // rejected here and goes on to the length check.
            if (code >= 200 && code < 300) {
                //成功200
            } else if (code >= 400) {
                statusMap.put("status", false);
                statusMap.put("length", -1);
                return statusMap;
            }

            if (fileSize <= 0) {
                statusMap.put("status", false);
                statusMap.put("length", -1);
                return statusMap;
            }

            File file = new File(targetDir, fileName);
            // An existing file whose size equals the server's length counts as already downloaded
            // and is not fetched again. For example, a 2048-byte file against a Content-Length of
            // 2048 is kept, while any other size is deleted and written afresh.
            if (file.exists()) {
                if (file.length() == fileSize) {
                    Logger.log(threadName, "本地已存在，退出下载");
                    statusMap.put("status", true);
                    statusMap.put("length", (int) file.length());
                    return statusMap;
                } else {
                    file.delete();
                }
            }
            is = conn.getInputStream();
            // Copies the body 1024 bytes at a time into a new or truncated file. The reported
            // length is the header value, not a count of the bytes written.
            byte buf[] = new byte[1024];
            fos = new FileOutputStream(file);

            int numread = 0;
            while ((numread = is.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, numread);
            }

            // The streams are closed here so the file is complete before status is set. The
            // finally block closes them again on every path, including exceptions thrown before
            // this point.
            fos.flush();
            fos.close();
            is.close();
            Logger.log(threadName, "文件下载成功~~");
            statusMap.put("status", true);
            statusMap.put("length", fileSize);
        } catch (Exception e) {
            Logger.logException(e);
            statusMap.put("status", false);
            statusMap.put("length", -1);
            return statusMap;
        } finally {
            // Runs after every return above as well, disconnecting and closing whatever was
            // opened. Close failures are only logged.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
        return statusMap;
    }


}
