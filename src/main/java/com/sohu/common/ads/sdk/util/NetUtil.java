/*
 * Static network helpers: a check that a header name is a valid token, a connectivity check
 * through the current application, a GET whose body is read fully into a UTF-8 string, and
 * query-string building with Uri.Builder.
 */
package com.sohu.common.ads.sdk.util;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.sohu.common.ads.sdk.request.HttpDownloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 网络工具
 */
public class NetUtil {

    /**
     * A header name must be a non-empty HTTP token.
     */
    public static boolean isValidHeader(String name) {
        // The whole name must match the token characters: "X-Id" passes, while a name containing a
        // space or a colon fails.
        return name != null && name.matches("[!#$%&'*+.^_`|~0-9A-Za-z-]+");
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ActivityThread.currentApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * GET url?params; the body as UTF-8 text, or null unless the answer is 2xx.
     */
    public static String get(String url, String params) throws IOException {
        InputStream is = HttpDownloader.getInstance().openStream(url, params);
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buf[] = new byte[1024];
            int numread;
            // Reads in 1 KB chunks until read returns -1 at the end of the stream.
            while ((numread = is.read(buf)) != -1) {
                out.write(buf, 0, numread);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed in finally, so the stream is released even when reading or decoding throws.
            is.close();
        }
    }

    /**
     * The params as an encoded query string.
     */
    public static String toQuery(Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // appendQueryParameter encodes each key and value: the entry a = "x y" becomes
            // a=x%20y.
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().getEncodedQuery();
    }
}
