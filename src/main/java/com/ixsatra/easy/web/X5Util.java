/*
 * Starts the X5 WebView environment for the application and logs whether the X5 core loaded; if it
 * did not, the SDK falls back to the system WebView.
 */
package com.ixsatra.easy.web;

import android.app.Application;

import com.ixsatra.easy.log.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

public class X5Util {

    public static void init(Application application) {
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            // Only this callback does work; onCoreInitFinished is left empty.
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                LogUtil.d("X5Util", " onViewInitFinished=" + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }
}
