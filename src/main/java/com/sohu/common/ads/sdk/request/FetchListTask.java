/*
 * Fetches the ad list and hands it to the loader's handler as message 4, which ResultHandler turns
 * into listener code 1 on the main thread.
 */
package com.sohu.common.ads.sdk.request;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.util.AdDataFetcher;
import com.sohu.common.ads.sdk.model.AdsResponse;

import java.util.ArrayList;

/**
 * Runs on a worker thread. Fetch errors are only logged.
 */
class FetchListTask implements Runnable {
    final AdRequestLoader loader;
    final String url;
    final String params;


    FetchListTask(AdRequestLoader loader, String url, String params) {
        this.loader = loader;
        this.url = url;
        this.params = params;
    }


    @Override
    public void run() {
        try {
            ArrayList<AdsResponse> adList = AdDataFetcher.getInstance().fetchList(url, params);
            // A null list from the fetcher is still sent. Only an exception skips the message, and
            // then the callback is never called.
            loader.handler.obtainMessage(4, adList).sendToTarget();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
