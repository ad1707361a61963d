// Stand-in for Baidu auto-update's AppUpdateInfo: a newer version read from the update description.
package com.baidu.autoupdatesdk;

import org.json.JSONObject;

public class AppUpdateInfo {
    final int versionCode;
    private final String versionName, changeLog, url;
    private final int forceUpdate;

    AppUpdateInfo(JSONObject json, String url) {
        versionCode = json.optInt("versionCode");
        versionName = json.optString("versionName");
        changeLog = json.optString("changeLog");
        forceUpdate = json.optInt("forceUpdate");
        this.url = url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getAppVersionName() {
        return versionName;
    }

    public String getAppChangeLog() {
        return changeLog;
    }

    public String getAppUrl() {
        return url;
    }
}
