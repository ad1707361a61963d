package com.sohu.common.ads.sdk.core;

import com.sohu.common.ads.display.model.AdItem;
import com.sohu.common.ads.sdk.net.AsyncRequest;
import com.sohu.common.ads.sdk.util.CountDownTimerBase;
import com.sohu.common.ads.sdk.util.NetUtil;

import java.util.Map;

/**
 * 广告位: shows one ad at a time in its AdView.
 */
public class AdHolder {
    /**
     * Told to move on when the countdown ends, on a skip or dismiss, and when an ad cannot be shown.
     */
    public NextListener nextListener;
    public boolean showProgress;
    final Views views = new Views();

    public AdHolder(AdView adView) {
        views.adView = adView;
        adView.dismissView.setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Sends the show request GET url?params; its answer is the image url, empty when the ad cannot be
     * shown. The params also go into the exposure report.
     */
    public void show(String url, Map<String, String> params, AdItem ad) {
        new AsyncRequest(url, NetUtil.toQuery(params), new ShowCallback(this, params, ad)).start();
    }

    public interface NextListener {
        void onNext();
    }

    static class Views {
        AdView adView;
        CountDownTimerBase timer;
    }
}
