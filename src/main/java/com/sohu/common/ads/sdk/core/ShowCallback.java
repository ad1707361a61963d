/*
 * Receives the ad request's text response and posts the next UI step onto the ad view's thread. A
 * non-empty result leads to the image display and any other result to the failure step. Holds the
 * host, params and ad that those steps read.
 */
package com.sohu.common.ads.sdk.core;

import android.text.TextUtils;

import com.sohu.common.ads.display.model.AdItem;
import com.sohu.common.ads.sdk.net.AsyncRequest.ResponseListener;

import java.util.Map;

/**
 * 描述：显示广告
 */

class ShowCallback implements ResponseListener {
    final AdHolder host;
    final Map params;
    final AdItem ad;

    ShowCallback(AdHolder host, Map params, AdItem ad) {
        this.host = host;
        this.params = params;
        this.ad = ad;
    }

    @Override
    public void onResponse(String result) {
        // TextUtils.isEmpty treats null like an empty string, so both go to ShowFailRunnable.
        if (!TextUtils.isEmpty(result)) {
            host.views.adView.post(new ShowAdRunnable(this, result));
            return;
        }
        host.views.adView.post(new ShowFailRunnable(this));
    }
}
