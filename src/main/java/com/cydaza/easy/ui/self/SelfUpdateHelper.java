/*
 * Runs a Baidu update check for an activity and turns the result into a SelfUpdateDialog. Callers
 * construct it, optionally call setShow(), then request(); destroy() drops the activity and
 * dialog. An installable package is preferred over download info. Its force flag comes from
 * Preferences, which a download result writes. The dialog is shown only on the first app start,
 * for a forced update, or when setShow() was called.
 */
package com.cydaza.easy.ui.self;

import android.app.Activity;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.utils.Preferences;

public class SelfUpdateHelper implements CPCheckUpdateCallback {
    private Activity activity;
    private SelfUpdateDialog dialog;
    /**
     * Set by setShow() to show the dialog even when neither first start nor forced.
     */
    private boolean isShow = false;

    public SelfUpdateHelper(Activity activity) {
        this.activity = activity;
    }

    public SelfUpdateHelper setShow () {
        isShow = true;
        return this;
    }

    public SelfUpdateHelper request() {
        return request(this);
    }

    public SelfUpdateHelper request(CPCheckUpdateCallback callback) {
        BDAutoUpdateSDK.cpUpdateCheck(activity, callback, false);
        return this;
    }

    @Override
    public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall install) {
        LogUtil.d("SelfUpdate", "-----onCheckUpdateCallback-----");

        // Results are ignored after destroy() or once the activity is finishing or destroyed, and
        // a dialog already on screen is kept rather than replaced.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (dialog != null  && dialog.isShowing()) {
            return;
        }
        boolean isForceUpdate = false;
        if (install != null) {
            // The install result carries no force flag here, so the one saved by an earlier
            // download result is reused, defaulting to false.
            isForceUpdate =Preferences.getInstance().getBoolean("SELF_UPDATE_FORCE", false);
            dialog = new SelfUpdateDialog(activity, install, isForceUpdate);
            LogUtil.d("SelfUpdate", "-----AppUpdateInfoForInstall-----InstallPath="
                    + install.getInstallPath() + " isForceUpdate=" + isForceUpdate);

        } else if (info != null) {
            isForceUpdate = (info.getForceUpdate() == SelfUpdateDialog.FORCE_UPDATE);
            // Stored so a later install result for this package knows whether the update was
            // forced.
            Preferences.getInstance().put("SELF_UPDATE_FORCE", isForceUpdate, true);
            dialog = new SelfUpdateDialog(activity, info);
            LogUtil.d("SelfUpdate", "-----appUpdateInfo-----InstallPath="
                    + info.getAppUrl() + " isForceUpdate=" + isForceUpdate);
        } else {
            LogUtil.d("SelfUpdate", "-----No update-----");
            return;
        }
        // For example, on the second start with an unforced update and no setShow(), the dialog is
        // built but not shown.
        if (CommonUtils.getMyStartCount() == 1 || isForceUpdate || isShow) {
            dialog.show();
        }
    }

    public void destroy() {
        // Releasing the activity makes any later check callback return early.
        dialog = null;
        activity = null;
    }
}
