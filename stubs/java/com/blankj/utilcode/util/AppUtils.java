// Stand-in for blankj utilcode's AppUtils: opens the system installer on an APK, shared through the app's FileProvider.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class AppUtils {

    public static void installApp(String filePath) {
        installApp(new File(filePath));
    }

    public static void installApp(File file) {
        if (!file.isFile()) {
            return;
        }
        Application app = Utils.getApp();
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        app.startActivity(intent.setDataAndType(uri, "application/vnd.android.package-archive"));
    }
}
