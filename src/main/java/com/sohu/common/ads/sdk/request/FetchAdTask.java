/*
 * Runs on a worker thread, fetches a single ad and sends it to the loader's handler as message 5,
 * which ResultHandler delivers as listener code 2. A failed fetch is only logged, so no result is
 * sent.
 */
package com.sohu.common.ads.sdk.request;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.util.AdDataFetcher;
import com.sohu.common.ads.sdk.model.AdCommon;

class FetchAdTask implements Runnable {
    final AdRequestLoader loader;
    final String url;
    final String params;


    FetchAdTask(AdRequestLoader loader, String url, String params) {
        this.loader = loader;
        this.url = url;
        this.params = params;
    }


    @Override
    public void run() {
        try {
            AdCommon result = AdDataFetcher.getInstance().fetchAd(url, params);
            loader.handler.obtainMessage(5, result).sendToTarget();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
