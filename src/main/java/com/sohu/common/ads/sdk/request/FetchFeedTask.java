/*
 * Worker-thread task that fetches the feed ad list and posts it to the loader's handler as message
 * 6, which ResultHandler reports as listener code 3.
 */
package com.sohu.common.ads.sdk.request;

import com.sohu.common.ads.display.model.FeedItem;
import com.sohu.common.ads.display.utils.FeedFetcher;
import com.sohu.common.ads.sdk.log.Logger;

import java.util.ArrayList;

class FetchFeedTask implements Runnable {
    final AdRequestLoader loader;
    final String url;
    final String params;


    FetchFeedTask(AdRequestLoader loader, String url, String params) {
        this.loader = loader;
        this.url = url;
        this.params = params;
    }


    @Override
    public void run() {
        try {
            ArrayList<FeedItem> list = FeedFetcher.getInstance().fetch(url, params);
            Logger.log("异步请求图文广告信息完成....");
            loader.handler.obtainMessage(6, list).sendToTarget();
        } catch (Exception e) {
            Logger.logException(e);
            // Unlike the list and single-ad tasks, a failure here still posts message 6 with no
            // list, so the listener hears back with null.
            loader.handler.obtainMessage(6, null).sendToTarget();
        }
    }

}
