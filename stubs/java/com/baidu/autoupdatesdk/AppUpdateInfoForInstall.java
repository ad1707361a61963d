// Stand-in for Baidu auto-update's AppUpdateInfoForInstall: a newer version whose APK is downloaded already.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private final AppUpdateInfo info;
    private final String installPath;

    AppUpdateInfoForInstall(AppUpdateInfo info, String installPath) {
        this.info = info;
        this.installPath = installPath;
    }

    public String getAppVersionName() {
        return info.getAppVersionName();
    }

    public String getAppChangeLog() {
        return info.getAppChangeLog();
    }

    public String getInstallPath() {
        return installPath;
    }
}
