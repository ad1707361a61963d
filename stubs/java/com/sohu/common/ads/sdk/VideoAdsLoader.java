package com.sohu.common.ads.sdk;

import android.os.Handler;
import android.os.Looper;

import com.sohu.common.ads.display.AdManager;
import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.iterface.IAdErrorEventListener;
import com.sohu.common.ads.sdk.iterface.IAdEvent;
import com.sohu.common.ads.sdk.iterface.IAdEventListener;
import com.sohu.common.ads.sdk.iterface.IAdsLoadedListener;
import com.sohu.common.ads.sdk.iterface.ILoader;
import com.sohu.common.ads.sdk.iterface.IManager;
import com.sohu.common.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.common.ads.sdk.iterface.IVideoAdPlayerCallback;
import com.sohu.common.ads.sdk.log.Logger;
import com.sohu.common.ads.sdk.model.RequestComponent;
import com.sohu.common.ads.sdk.model.VideoProgressUpdate;
import com.sohu.common.ads.sdk.net.AsyncRequest;
import com.sohu.common.ads.sdk.res.Const;
import com.sohu.common.ads.sdk.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the ad SDK's video-ad service (loader and ads manager of pre-roll ads): requestAds fetches the clip list
 * for the ad params from the ad server (setting ads.oad.url), then the clips play one after another through the
 * IVideoAdPlayer, with the ad events, the remaining seconds and the click report. Runs on the main looper.
 */
class VideoAdsLoader implements ILoader, IManager, IVideoAdPlayerCallback {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IAdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<IAdErrorEventListener> errorListeners = new ArrayList<>();
    private IAdEventListener eventListener;
    private IVideoAdPlayer player;
    private JSONArray clips;
    private int index;
    private int deviceType;
    private int timeOut = Const.TimeOut;
    private boolean countDown;
    private boolean destroyed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (countDown && player.playing()) {
                int remaining = -player.getProgress().getPosition() / 1000;
                for (int i = index; i < clips.length(); i++) {
                    remaining += clips.optJSONObject(i).optInt("duration");
                }
                player.onAdPlayTime(remaining);
            }
            handler.postDelayed(this, 250);
        }
    };

    private final Runnable playTimeout = () -> {
        if (!player.playing()) {
            fire(IAdEvent.AdEventType.PLAYTIMEOUT);
        }
    };

    @Override
    public void addAdsLoadedListener(IAdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    @Override
    public void addAdErrorListener(IAdErrorEventListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public void setAdCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    @Override
    public void requestAds(RequestComponent component, HashMap<String, String> params) throws SdkException {
        if (destroyed) {
            throw new SdkException("loader destroyed");
        }
        player = component.getPlayer();
        HashMap<String, String> query = new HashMap<>(params);
        query.put("deviceType", String.valueOf(deviceType));
        Const.TimeOut = timeOut;
        new AsyncRequest(System.getProperty("ads.oad.url", "http://ads.example/oad"), NetUtil.toQuery(query),
                body -> handler.post(() -> onLoaded(body))).start();
    }

    private void onLoaded(String body) {
        if (destroyed) {
            return;
        }
        try {
            clips = new JSONObject(body).getJSONArray("clips");
        } catch (Exception e) {
            for (IAdErrorEventListener listener : errorListeners) {
                listener.onAdsLoadedError(() -> "ad request failed: " + e);
            }
            return;
        }
        for (IAdsLoadedListener listener : loadedListeners) {
            listener.onAdsManagerLoaded(() -> this);
        }
    }

    @Override
    public void init(IAdEventListener listener) {
        eventListener = listener;
        player.addCallback(this);
        fire(IAdEvent.AdEventType.LOADED);
    }

    @Override
    public void start() {
        index = 0;
        playClip();
    }

    private void playClip() {
        if (index >= clips.length()) {
            fire(IAdEvent.AdEventType.ALL_ADS_COMPLETED);
            return;
        }
        player.loadAd(clips.optJSONObject(index).optString("url"), 0);
        player.playAd();
        fire(IAdEvent.AdEventType.STARTED);
    }

    @Override
    public String getAdURL() {
        return clips.optJSONObject(index).optString("click");
    }

    @Override
    public void onPlay() {
        stopChecks();
        handler.post(tick);
        handler.postDelayed(playTimeout, timeOut);
    }

    @Override
    public void onPause() {
        stopChecks();
        fire(IAdEvent.AdEventType.PAUSED);
    }

    /** Pausing released the host's player, so the clip is loaded again at the position it had. */
    @Override
    public void onResume() {
        player.loadAd(clips.optJSONObject(index).optString("url"), player.getCurrentPos());
        player.playAd();
        fire(IAdEvent.AdEventType.RESUMED);
    }

    @Override
    public void onEnded() {
        fire(IAdEvent.AdEventType.END);
        index++;
        playClip();
    }

    @Override
    public void onError() {
        fire(IAdEvent.AdEventType.ERROR);
    }

    @Override
    public void adClicked() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", clips.optJSONObject(index).optString("id"));
        params.put("act", "click");
        AdManager.getInstance().exposeShow(params);
        fire(IAdEvent.AdEventType.CLICKED);
    }

    private void stopChecks() {
        handler.removeCallbacks(tick);
        handler.removeCallbacks(playTimeout);
    }

    /** Events arrive by post, never inside the host's own callback loops. */
    private void fire(IAdEvent.AdEventType type) {
        handler.post(() -> {
            if (!destroyed) {
                eventListener.onAdEvent(() -> type);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.removeCallback(this);
        }
    }

    @Override
    public void destory() {
        destroy();
    }

    @Override
    public void onDownloadTaskStarted(HashMap<String, String> params) throws SdkException {
        // the offline-ad prefetch of the service is not rebuilt: the request is checked and logged
        if (params.get("vid") == null) {
            throw new SdkException("no vid");
        }
        Logger.debug("offline ads requested " + params);
    }
}
