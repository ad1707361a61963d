/*
 * Starts an ad fetch chosen by category and routes its result through a main-thread handler to the
 * stored callback. Categories 1, 2 and 3 each run a fetch task on a new thread, while 7 calls
 * FetchStartTask's execute instead. The tasks send messages to ResultHandler, which calls the
 * listener.
 */
package com.sohu.common.ads.sdk.request;

import android.os.Handler;
import android.os.Looper;

import com.sohu.common.ads.sdk.log.Logger;

public class AdRequestLoader {
    Callback listener;
    Handler handler = new ResultHandler(this, Looper.getMainLooper());

    public void load(String url, String params, Callback callback, int category) {
        // Only one callback is kept. A second load made before the first result arrives replaces
        // it, so the earlier result reaches the newer callback.
        listener = callback;
        // Any category other than 1, 2, 3 or 7 starts nothing, so the callback is never called.
        switch (category) {
            case 2: {
                Thread getAd = new Thread(new FetchAdTask(this, url, params));
                getAd.start();
                break;
            }

            case 1: {
                Thread getList = new Thread(new FetchListTask(this, url, params));
                getList.start();
                break;
            }
            case 7: {
                FetchStartTask getStart = new FetchStartTask(this, url, params);
                getStart.execute(params);
                Logger.debug("开始异步请求启动广告信息。。。");
                break;
            }
            case 3: {
                Logger.debug("开始异步请求图文广告信息。。。");
                Thread getFeed = new Thread(new FetchFeedTask(this, url, params));
                getFeed.start();
                break;
            }
        }
    }


    public interface Callback {
        void onResult(int what, Object data);
    }


}
