/*
 * Holds the single pending ad callback. begin replaces it, and end hands it out once and clears
 * it, so at most one onFinish follows each begin.
 */
package com.valsaro.player.ads;

/**
 * 当前条目的前贴广告：从开始播放条目到广告结束为待定
 */
public class AdSession {

    private static final AdSession instance = new AdSession();
    private AdManager.AdCallback callback;

    public static AdSession getInstance() {
        return instance;
    }

    /**
     * A second begin before end overwrites the earlier callback, which then never fires.
     */
    void begin(AdManager.AdCallback callback) {
        this.callback = callback;
    }

    /**
     * 结束会话，返回等待广告结束的回调（没有时为null）
     */
    AdManager.AdCallback end() {
        AdManager.AdCallback pending = callback;
        callback = null;
        return pending;
    }

    public boolean hasPendingAd() {
        return callback != null;
    }
}
