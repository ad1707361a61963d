/*
 * Sets up the app's shared services once per process, before any screen runs: the log switch
 * follows the debuggable flag, then each library gets the Application, and last the "MainApp"
 * action is registered with the router.
 */
package com.cydaza.easy;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.Utils;
import com.cydaza.easy.ui.MainAppAction;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.download.DownloadInit;
import com.ixsatra.easy.log.LogUtil;
import com.ixsatra.easy.net.NetInit;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.utils.Preferences;
import com.ixsatra.easy.web.X5Util;
import com.ixsatra.router.EasyRouter;
import com.valsaro.api.ValsaRoSDK;

public class EasyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Logs only in a debuggable build.
        LogUtil.LOG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Utils.init(this);
        CommonUtils.init(this);
        Preferences.init(this);
        // DaoHelper and Preferences keep static instances set here, and their static calls throw a
        // NullPointerException if used before this point.
        DaoHelper.init(this);
        NetInit.init(this);
        DownloadInit.init(this);
        X5Util.init(this);
        ValsaRoSDK.init(this);
        EasyRouter.get().register("MainApp", new MainAppAction());
    }
}
