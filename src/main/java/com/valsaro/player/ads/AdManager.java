/*
 * Runs the pre-roll ad for an item and reports its end. playAd opens an AdSession holding the
 * callback and asks AdPlayer to play; a message reaching handleMessage on the main looper then
 * closes the session and fires that callback, and only once. stop closes the session without
 * firing it. adItem decides whether AdPlayer's state for the previous item is released, and
 * adLoading is set from outside through setAdLoading.
 */
package com.valsaro.player.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valsaro.api.SohuScreenView;
import com.valsaro.player.model.PlayItem;
import com.valsaro.player.tools.Logger;

/**
 * 前贴广告的开始和结束：广告会话结束（870013播完、870016失败、870017超时）后回调AdCallback.onFinish
 */
public class AdManager implements Handler.Callback {

    private static final AdManager instance = new AdManager();
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private volatile boolean adLoading;
    private PlayItem adItem;

    public static AdManager getInstance() {
        return instance;
    }

    public void setAdLoading(boolean adLoading) {
        this.adLoading = adLoading;
    }

    public boolean isPlaying() {
        // The ad player's loader stays initialized until its ad completes or is dropped (saveState).
        return adLoading && AdPlayer.getInstance().isPaused();
    }

    public void onPlayerStopped() {
        Logger.d("AdManager", "main player stopped while an ad plays");
    }

    /**
     * 播放条目的前贴广告，广告在screenView中播放；没有广告可播时立即回调
     */
    public void playAd(PlayItem item, SohuScreenView screenView, AdCallback callback) {
        AdSession.getInstance().begin(callback);
        AdPlayer adPlayer = AdPlayer.getInstance();
        // A new item asks for its own ads, whatever was saved or paused for the last one.
        if (item != adItem) {
            adItem = item;
            adPlayer.release();
            adPlayer.releasePlayer();
        }
        adPlayer.setHandler(handler);
        adPlayer.setScreenView(screenView);
        adPlayer.setAdContainer(screenView);
        adPlayer.setAdvertParam(item);
        if (!adPlayer.tryPlayAd()) {
            // No ad to play: posting the completion code makes handleMessage end the session on
            // the main thread, so the callback fires asynchronously even in this case.
            handler.sendEmptyMessage(870013);
        }
    }

    /**
     * 停止播放时丢弃未结束的广告，不再回调
     */
    public void stop() {
        // Releases the player only when a session was still open or adLoading is set. end() has
        // already dropped the callback, so no onFinish follows.
        if (AdSession.getInstance().end() != null || adLoading) {
            AdPlayer.getInstance().release();
            AdPlayer.getInstance().releasePlayer();
            adLoading = false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 超时计时器只发出870017，先结束广告会话，结束时同一消息会再次到来
        if (msg.what == 870017 && adLoading) {
            AdPlayer.getInstance().onComplete(870017);
            return true;
        }
        // Any other message, including the 870017 that comes again after completion, ends the
        // session. A second message finds the callback null and does nothing.
        AdCallback callback = AdSession.getInstance().end();
        if (callback != null) {
            callback.onFinish();
        }
        return true;
    }

    public interface AdCallback {
        void onFinish();
    }
}
