/*
 * Fetches a single ad with AdDataFetcher in doInBackground and hands it to the loader's listener
 * in onPostExecute, which AsyncTask runs on the main thread. The execute arguments are ignored;
 * url and params come from the constructor.
 */
package com.sohu.common.ads.sdk.request;

import android.os.AsyncTask;

import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.model.AdCommon;
import com.sohu.common.ads.sdk.util.AdDataFetcher;

/**
 * 启动广告: fetched in the background and reported as result 7 on the main thread, null on error.
 */
class FetchStartTask extends AsyncTask<String, Void, AdCommon> {
    final AdRequestLoader loader;
    final String url;
    final String params;


    FetchStartTask(AdRequestLoader loader, String url, String params) {
        this.loader = loader;
        this.url = url;
        this.params = params;
    }


    @Override
    protected AdCommon doInBackground(String... args) {
        try {
            return AdDataFetcher.getInstance().fetchAd(url, params);
        } catch (Exception e) {
            Logger.logException(e);
            // Any failure, network or JSON, becomes a null result instead of an exception.
            return null;
        }
    }

    @Override
    protected void onPostExecute(AdCommon result) {
        loader.listener.onResult(7, result);
    }
}
