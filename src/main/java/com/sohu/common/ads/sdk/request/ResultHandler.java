/*
 * Runs on the looper it is given, which AdRequestLoader sets to the main looper, so listener calls
 * happen on the UI thread.
 */
package com.sohu.common.ads.sdk.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sohu.common.ads.display.model.FeedItem;
import com.sohu.common.ads.sdk.log.Logger;

import java.util.ArrayList;

/**
 * Turns fetch task message codes into listener codes on the main thread: 4 becomes 1, 5 becomes 2
 * and 6 becomes 3.
 */
class ResultHandler extends Handler {
    final AdRequestLoader loader;

    ResultHandler(AdRequestLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    /**
     * Overriding dispatchMessage instead of handleMessage sends every message straight to this
     * switch, so a Runnable posted to this handler is not run. Codes other than 4, 5 and 6 are
     * ignored.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 4: {
                // Codes 4 and 5 pass msg.obj through unchanged, including null. A load call must
                // already have set the listener.
                loader.listener.onResult(1, msg.obj);
                break;
            }
            case 5: {
                loader.listener.onResult(2, msg.obj);
                break;
            }
            case 6: {
                ArrayList<FeedItem> list;
                // A missing list and an empty list are both reported as null. For example, a
                // zero-size list from FeedFetcher becomes onResult(3, null).
                if (msg.obj != null) {
                    list = (ArrayList) msg.obj;
                    Logger.log("HANDER开始回调,list is null:" + (list == null));
                    if (list != null && list.size() > 0) {
                        loader.listener.onResult(3, list);
                        return;
                    }
                }
                loader.listener.onResult(3, null);
                break;
            }
        }
    }

}
