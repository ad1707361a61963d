// Stand-in for Baidu's auto-update SDK: checks the update description at the URL of the setting "bdupdate.url" against
// the app's versionCode, downloads the APK with progress into the cache dir, and hands it to the installer by intent.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class BDAutoUpdateSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Answers (newer version, null), (null, its APK downloaded already) or (null, null), on the main thread. */
    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback, boolean unused) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            AppUpdateInfo newer = null;
            try {
                URL address = new URL(System.getProperty("bdupdate.url", "http://update.example/update.json"));
                try (Scanner in = new Scanner(address.openStream(), "UTF-8")) {
                    JSONObject json = new JSONObject(in.useDelimiter("\\A").next());
                    AppUpdateInfo info = new AppUpdateInfo(json, new URL(address, json.optString("appUrl")).toString());
                    if (info.versionCode > app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode) newer = info;
                }
            } catch (Exception e) {
                // no description, or a bad one: no update
            }
            AppUpdateInfo info = newer;
            File apk = info == null ? null : apk(app, info);
            MAIN.post(() -> {
                if (apk != null && apk.isFile()) callback.onCheckUpdateCallback(null, new AppUpdateInfoForInstall(info, apk.getPath()));
                else callback.onCheckUpdateCallback(info, null);
            });
        }).start();
    }

    public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
        File apk = apk(context, info);
        File part = new File(apk.getPath() + ".part");
        MAIN.post(callback::onStart);
        new Thread(() -> {
            try {
                apk.getParentFile().mkdirs();
                HttpURLConnection c = (HttpURLConnection) new URL(info.getAppUrl()).openConnection();
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + c.getResponseCode());
                long size = c.getContentLengthLong();
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    long received = 0;
                    int shown = -1;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        received += n;
                        int percent = size > 0 ? (int) (received * 100 / size) : 0;
                        long got = received;
                        if (percent != shown) MAIN.post(() -> callback.onPercent(percent, got, size));
                        shown = percent;
                    }
                }
                if (!part.renameTo(apk)) throw new IOException("cannot save " + apk);
                MAIN.post(() -> callback.onDownloadComplete(apk.getPath()));
            } catch (IOException e) {
                part.delete();
                MAIN.post(() -> callback.onFail(e, e.getMessage()));
            }
        }).start();
    }

    public static void cpUpdateInstall(Context context, String path) {
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file) : Uri.fromFile(file);
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private static File apk(Context context, AppUpdateInfo info) {
        return new File(new File(context.getCacheDir(), "bdupdate"), info.versionCode + ".apk");
    }
}
