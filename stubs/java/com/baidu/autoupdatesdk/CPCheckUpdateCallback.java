// Stand-in for Baidu auto-update's CPCheckUpdateCallback: the newer version found, the one downloaded already, or neither.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall install);
}
