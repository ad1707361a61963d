package com.sohu.common.ads.sdk.core;

import com.sohu.common.ads.sdk.log.Logger;

/**
 * Runs on the UI thread when the show request gives no image url: moves on to the next ad.
 */
class ShowFailRunnable implements Runnable {
    final ShowCallback callback;

    ShowFailRunnable(ShowCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.info("广告无法展示");
        if (callback.host.nextListener != null)
            callback.host.nextListener.onNext();
    }
}
