/*
 * Shows a fetched ad once it has been posted to the ad view's thread. It reports the exposure,
 * fills the view with the image and title, and wires both click handlers. It also sets up a
 * five-second countdown. The url is the non-empty response text that ShowCallback passes in.
 */
package com.sohu.common.ads.sdk.core;

import android.view.View;

import com.sohu.common.ads.display.AdManager;
import com.sohu.common.ads.sdk.log.Logger;

class ShowAdRunnable implements Runnable {
    final ShowCallback callback;
    final String url;

    ShowAdRunnable(ShowCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }


    @Override
    public void run() {
        // 填写展示上报的参数
        Logger.info("Open===展示上报shooting = 0");
        // The flag is written into the params map that ShowCallback holds before exposeShow reads
        // that map, so the entry stays in the map afterwards.
        callback.params.put("shooting", "0");
        AdManager.getInstance().exposeShow(callback.params);
        callback.host.views.adView.setImageUrl(url);
        // 填写广告内容描述
        callback.host.views.adView.setDescription(callback.ad.getTitle());
        callback.host.views.adView.progressBar.setMax(5000);
        // The 5000 ms length with 50 ms ticks matches the bar's max of 5000, so the bar shows the
        // time left. The timer is stored on the host views so that both click listeners can cancel
        // it.
        callback.host.views.timer = new AdCountDownTimer(this, 5000, 50);
        //广告图片点击
        callback.host.views.adView.setOnClickListener(new AdClickListener(this));
        //倒计时点击
        callback.host.views.adView.progressBar.setOnClickListener(new ProgressClickListener(this));
        //是否显示倒计时
        if (callback.host.showProgress) {
            // When showProgress is false, the timer is still created but not started here, and the
            // bar is hidden although it keeps its click listener.
            callback.host.views.timer.start();
            callback.host.views.adView.progressBar.setVisibility(View.VISIBLE);
        } else {
            callback.host.views.adView.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
