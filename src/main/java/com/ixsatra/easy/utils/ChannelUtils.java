/*
 * Reads the install channel from the manifest, using the Application that CommonUtils.init stored,
 * so that init must have run first.
 */
package com.ixsatra.easy.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ChannelUtils {

    /**
     * The manifest meta-data "CHANNEL" of the application, "official" when it is missing.
     */
    public static String getChannel() {
        Application application = CommonUtils.getApplication();
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a value that is not a string, so a numeric CHANNEL
            // falls back to "official" just like a missing bundle or key.
            String channel = info.metaData == null ? null : info.metaData.getString("CHANNEL");
            return TextUtils.isEmpty(channel) ? "official" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "official";
        }
    }
}
