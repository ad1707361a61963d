/*
 * Plays pre-roll ads for the main player through the ad SDK. One shared instance builds request
 * parameters from the current PlayItem, asks an SDK loader for ads, then acts as the SDK's video
 * player by creating a BasePlayer for the ad URL given to loadAd and starting it in playAd. The
 * usual order is tryPlayAd, initAdsLoader, requestAd, onAdsManagerLoaded, the LOADED event, loadAd
 * and then playAd. Completion, load errors, play errors and play timeouts end in onComplete, which
 * tears everything down and posts a result code to the handler given by setHandler. One AdsTimer
 * bounds first the request and then the ad start. The package listener classes read and write
 * player, playState, callbacks, lastState and requesting directly.
 */
package com.valsaro.player.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.sohu.common.ads.sdk.SdkFactory;
import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.iterface.IAdErrorEventListener;
import com.sohu.common.ads.sdk.iterface.IAdEvent;
import com.sohu.common.ads.sdk.iterface.IAdEventListener;
import com.sohu.common.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.common.ads.sdk.iterface.IAdsLoadedListener;
import com.sohu.common.ads.sdk.iterface.ILoadedEvent;
import com.sohu.common.ads.sdk.iterface.ILoader;
import com.sohu.common.ads.sdk.iterface.IManager;
import com.sohu.common.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.common.ads.sdk.iterface.IVideoAdPlayerCallback;
import com.sohu.common.ads.sdk.model.RequestComponent;
import com.sohu.common.ads.sdk.model.VideoProgressUpdate;
import com.sohu.sohuvideo.control.jni.MoblieUgcode;
import com.valsaro.api.SohuPlayerAdvertCallback;
import com.valsaro.api.SohuScreenView;
import com.valsaro.player.model.PlayItem;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.ConfigLoader;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PlayerConfig;
import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.media.PlayerFactory;
import com.valsaro.player.playback.PlayerManager;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.tools.DeviceConstants;
import com.valsaro.player.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object is both the SDK's ad player and the receiver of every loader and manager event, so
 * all the ad state lives in these fields.
 */
public class AdPlayer implements IVideoAdPlayer, IAdErrorEventListener,
        IAdEventListener, IAdsLoadedListener {

    private static AdPlayer instance = null;
    private ILoader adsLoader;
    private IManager adsManager;

    private ViewGroup adContainer; // 视频播放容器
    /**
     * SDK player callbacks added through addCallback; release clears the list, so a callback stays
     * registered only until the next release.
     */
    final List<IVideoAdPlayerCallback> callbacks = new ArrayList<IVideoAdPlayerCallback>(1);

    private PlayItem advertParam;
    private String playUrl; // 影片地址
    private int currentPos; // 当前播放进度
    private AdsTimer timer;// 广告缓冲超时定时器
    private int totalDuration; // 时长
    /**
     * Read once, when the instance is created, as the configured seconds times 1000, so a setting
     * of 5 gives 5000 ms for both the loader and the request timer.
     */
    private static int advertTimeoutMs; // 影片头广告超时时间（毫秒）
    /**
     * Used only by onAdPlayTime to skip a remaining time equal to the one last reported.
     */
    private int lastRemaining = 0; // 剩余时间
    private int startPosition; // 影片起始位置

    /**
     * Set once initAdsLoader has built a loader and cleared by release; while it is set, isPaused
     * also reports true.
     */
    private boolean adsInitialized = false;
    private boolean needPlay = true; // 是否需要播放广告
    private SohuPlayerAdvertCallback callback;

    BasePlayer player;
    /**
     * Written by playAd, pauseAd, resumeAd, stopAd, release, the LOADED event and ErrorListener;
     * isPlayingAd, playing and pauseAd rely on it.
     */
    int playState = PLAYER_STATE_IDLE;
    static final int PLAYER_STATE_IDLE = 0;
    static final int PLAYER_STATE_PLAYING = 1;
    static final int PLAYER_STATE_PAUSED = 2;
    /**
     * Set by requestAd and cleared by loadAd, playAd, LOADED, STARTED, onComplete, release and a
     * timeout; while it is set getAdaptedState reports preparing.
     */
    boolean requesting = false;

    /**
     * Shared end point for normal completion (870013), load or play errors (870016) and play
     * timeout (870017). Loading flags are cleared and the UI callback is told first, then the
     * timer, player and SDK objects are released, and only after that is the code posted, so
     * whatever the handler starts finds the ad state already reset.
     */
    public void onComplete(int completeState) {
        AdManager.getInstance().setAdLoading(false);
        requesting = false;
        if (callback != null) {
            callback.onAdsCompleted();
        }
        // Reset so the next ad's first onAdPlayTime value becomes its total again.
        totalDuration = 0;
        AdPlayer.this.stopTimeoutCheck(true);
        releasePlayer();
        release();
        Logger.d(TAG, "AdPlayer onComplete, releaseAdPlayer and playVideo ");
        // The handler must have been set through setHandler before any completion, because it is
        // used here without a check.
        handler.obtainMessage(completeState).sendToTarget();//广告sdk 通知播放器播放下一个
    }

    private AdPlayer() {
    }

    /**
     * Double-checked creation; the ad timeout is read from config only at this moment, so later
     * config changes are not seen.
     */
    public static AdPlayer getInstance() {
        if (instance == null) {
            synchronized (AdPlayer.class) {
                if (instance == null) {
                    Logger.d(TAG, "SohuAdPlayer: new instance");
                    instance = new AdPlayer();
                    advertTimeoutMs = ConfigLoader.getInstance().getAdvertTimeoutSeconds() * 1000;
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void setScreenView(SohuScreenView screenView) {
        this.screenView = screenView;
    }

    public void setAdvertParam(PlayItem param) {
        this.advertParam = param;
    }

    public void setNeedPlay(boolean needPlay) {
        this.needPlay = needPlay;
    }

    /**
     * While an ad plays, needContinue pauses it so it can resume, and otherwise the loader and
     * player are torn down. With no ad playing and nothing pending in AdSession, everything is
     * released and the next ad is blocked when needContinue is set or unregisterActivityId is 5.
     * This setNeedPlay overrides the true that release just restored.
     */
    public void saveState(boolean needContinue, int unregisterActivityId) {
        Logger.d(TAG, "onAdSaveState ...... isPlayingAd() : " + isPlayingAd() + " , needContinue : " + needContinue + " , extra : " + unregisterActivityId);
        if (isPlayingAd()) {
            if (needContinue) {
                pauseAd();
            } else {
                //退出播放当前广告，清空播放器和请求
                release();
                releasePlayer();
            }
        } else {
            if (!AdSession.getInstance().hasPendingAd()) {
                release();
                releasePlayer();
                if (needContinue || 5 == unregisterActivityId) {
                    Logger.d(TAG, "setNeedPlay = false");
                    setNeedPlay(false);
                } else {
                    Logger.d(TAG, "setNeedPlay = true");
                    setNeedPlay(true);
                }
            } else {
                // A pending ad keeps needPlay true so a later tryPlayAd can still run it.
                setNeedPlay(true);
            }
        }
    }

    @Override
    public void addCallback(IVideoAdPlayerCallback callback) {
        Logger.d(TAG, "addCallback");
        callbacks.add(callback);
    }

    /**
     * Returns true when a paused ad is resumed or a request is sent. Because isPaused is also true
     * whenever a loader exists, a second call after a successful init takes the resume branch
     * instead of sending another request; resumeCallbacks then notifies only if playState is
     * PAUSED.
     */
    public boolean tryPlayAd() {
        if (canPlayAd()) {
            Logger.d(TAG, "可以播放广告");
            if (isPaused()) {
                Logger.d(TAG, "继续播放广告");
                resumeCallbacks();
                return true;
            } else {
                Logger.d(TAG, "重新播放广告");
                // Does nothing when a loader already exists, and leaves adsInitialized false when
                // creation throws.
                initAdsLoader();
                // A loader that could not be made has nothing to request with.
                if (!adsInitialized) {
                    return false;
                }
                // 开始播放广告，通知UI切换
                if (callback != null) {
                    callback.onAdsStart();
                }
                // An SdkException from the request is only printed, and the method then returns
                // false below.
                try {
                    return requestAd(adContainer);
                } catch (SdkException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns false without starting the timer when the PlayItem has no ad parameters. adsLoader
     * is used without a check, so initAdsLoader must have succeeded first.
     */
    public boolean requestAd(ViewGroup adContainer) throws SdkException {
        HashMap<String, String> params = buildRequestParams();
        if (params != null) {
            Logger.d(TAG, "requestAdvert :: timeout : " + advertTimeoutMs + " advert url : " + buildRequestParams().get("adoriginal"));
            int timeout = advertTimeoutMs;
            Logger.d(TAG, "AdsTimer requestAdvert getAdvertRequestTimeOut = " + timeout);
            // The timer starts before the request goes out, so a loader that never answers still
            // ends in a timeout message.
            startTimeoutCheck(timeout);
            requesting = true;
            adsLoader.requestAds(new RequestComponent(adContainer, AdPlayer.this), params);
            AdManager.getInstance().setAdLoading(true);
            return true;
        }
        return false;
    }

    /**
     * Both ad parameters from the PlayItem and needPlay are required; either one missing gives
     * false.
     */
    public boolean canPlayAd() {
        Logger.d(TAG, "itemNeedPlayAd()=" + this.needPlayAd());
        if (!needPlayAd()) {
            Logger.d(TAG, "getOadAdParam() is null");
            return false;
        }
        Logger.d(TAG, "needPlayAd:" + needPlay);
        return needPlay;//阻止ad广告播放
    }

    private boolean needPlayAd() {
        if (buildRequestParams() == null) {
            Logger.d(TAG, "needPlayAd(), getOadAdParam() = null");
            return false;
        } else {
            return true;
        }

    }

    /**
     * True for a paused ad and also whenever a loader has been created; tryPlayAd uses this to
     * pick its resume branch.
     */
    public boolean isPaused() {
        return playState == PLAYER_STATE_PAUSED || adsInitialized;
    }

    /**
     * playState PLAYING covers the start-up window that playAd opens before the player reports
     * playing; any exception from the player gives false.
     */
    public boolean isPlayingAd() {
        Logger.d(TAG, "isPlayingAd");
        try {
            if (playState == PLAYER_STATE_PLAYING) {
                return true;
            }
            if (adsInitialized && player != null && player.isPlaying()) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Idempotent: returns at once once a loader exists. On success this object receives the
     * loader's loaded and error events, and the UI callback is fetched from PlayerManager again;
     * on failure adsInitialized stays false, so tryPlayAd returns false.
     */
    public void initAdsLoader() {

        Logger.d(TAG, "onInit()");
        if (adsInitialized) {
            return;
        }
        try {
            playState = PLAYER_STATE_IDLE;
            adsLoader = SdkFactory.getInstance().createAdsLoader(
                    AppContext.getContext());

            adsLoader.addAdsLoadedListener(AdPlayer.this);
            adsLoader.addAdErrorListener(AdPlayer.this);

            adsLoader.setDeviceType(1);
            adsLoader.setTimeOut(advertTimeoutMs);
            adsLoader.setAdCountDown(Constants.AD_COUNT_DOWN);

            callback = PlayerManager.getInstance().getAdvertCallback();
            adsInitialized = true;
        } catch (Exception e) {
            adsInitialized = false;
            e.printStackTrace();
            Logger.e(TAG, e.getMessage(), e);
        }

    }

    public void resumeCallbacks() {
        Logger.d(TAG, "onResume()");

        if (playState == PLAYER_STATE_PAUSED) {
            for (IVideoAdPlayerCallback cb : callbacks) {
                Logger.d(TAG, "IVideoAdPlayerCallback -- onResume .......");
                cb.onResume();
            }
        }
    }

    /**
     * Whole seconds by integer division, so 12750 ms gives 12. With no player, for example after
     * pauseAd released it, the last saved value is returned.
     */
    @Override
    public int getCurrentPos() {
        if (player != null) {
            currentPos = player.getCurrentPosition() / 1000;
        }
        Logger.d(TAG, "getCurrentPos :: postion : " + currentPos);
        return currentPos;
    }

    /**
     * Unlike getCurrentPos this reports raw player milliseconds, and gives VIDEO_TIME_NOT_READY
     * while there is no player or its duration is not yet above zero.
     */
    @Override
    public VideoProgressUpdate getProgress() {
        Logger.d(TAG, "getProgress");
        int duration = 0;
        if (player == null)
            duration = 0;
        else
            duration = player.getDuration();
        if (duration <= 0)
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        int position = 0;
        if (player != null)
            position = player.getCurrentPosition();
        return new VideoProgressUpdate(position, duration);
    }

    /**
     * Null-safe; a player still preparing is reset before it is stopped. playState is left as it
     * is.
     */
    public void releasePlayer() {

        Logger.d(TAG, "releaseAdPlayer");
        if (player == null) {
            return;
        }
        if (player.isPreparing())
            player.reset();
        if (!player.isStopped()) {
            player.stop();
        }
        if (player != null) {
            player.release();
        }
        player = null;
    }

    /**
     * Drops the SDK manager and loader, the callbacks, saved positions and flags, and the timer,
     * and restores needPlay to true. The player itself is not touched, so callers pair this with
     * releasePlayer. Exceptions are swallowed, so a half-built state can still be torn down.
     */
    public void release() {

        try {
            Logger.d(TAG, "release");
            if (adsManager != null) {
                adsManager.destroy();
                adsManager = null;
            }

            if (adsLoader != null) {
                adsLoader.destory();
                adsLoader = null;
            }

            if (callbacks != null) {
                callbacks.clear();
            }

            playUrl = null; // 影片地址
            startPosition = 0;
            currentPos = 0; // 当前播放进度

            playState = PLAYER_STATE_IDLE;
            needPlay = true; // 是否需要播放广告

            adsInitialized = false;
            requesting = false;

            AdPlayer.this.stopTimeoutCheck(true);
        } catch (Exception e) {

        }
    }

    /**
     * Entries that are null are skipped.
     */
    public void completeAd() {
        Logger.d(TAG, " completeAd : ");
        for (int i = 0; i < callbacks.size(); i++) {
            IVideoAdPlayerCallback cb = callbacks.get(i);
            if (cb != null) {
                cb.onEnded();
            }
        }
    }

    public void notifyAdClicked() {
        Logger.d(TAG, "adClick()");
        for (IVideoAdPlayerCallback cb : callbacks) {
            cb.adClicked();
        }
    }

    // 880001: 准备中, 880002: 已准备, 880003: 播放中, 880004: 暂停, 880005: 空闲
    public int getAdaptedState() {
        // requesting wins over any player state, so with a request in flight and a player still
        // playing the result is 880001. A stopped player is checked before the others and maps to
        // 880005.
        int state = 880005;
        BasePlayer p = player;
        if (requesting) {
            return state = 880001;
        }
        if (p != null) {
            if (p.isStopped())
                state = 880005;
            else if (p.isPreparing())
                state = 880001;
            else if (p.isPrepared())
                state = 880002;
            else if (p.isPlaying())
                state = 880003;
            else if (p.isPaused())
                state = 880004;
            else
                state = 880005;
        } else
            state = 880005;
        return state;
    }

    /**
     * Same as starting at position 0.
     */
    @Override
    public void loadAd(String urlAndroid) {
        Logger.d(TAG, "loadAd");
        loadAd(urlAndroid, 0);
    }

    /**
     * Stores the URL and the start position in seconds and builds a fresh player, but does not
     * start it; playAd later plays from position times 1000, so position 3 starts at 3000 ms.
     */
    @Override
    public void loadAd(String adUrl, int position) {
        requesting = false;
        Logger.d(TAG, " loadAd : " + adUrl + " , pos : " + position);
        playUrl = adUrl;
        startPosition = position;
        initAdPlayer(); // 初始化播放器
    }

    @Override
    public void onAdEvent(IAdEvent adEvent) {

        Logger.d(TAG, "onAdEvent event : " + adEvent.getType());
        switch (adEvent.getType()) {

            case ALL_ADS_COMPLETED: // 广告播放完毕
                onComplete(870013);
                break;
            // adsManager is set in onAdsManagerLoaded, which comes before LOADED, so it is not
            // null here.
            case LOADED: // 广告已经装载和准备就绪，马上开播
                requesting = false;
                playState = PLAYER_STATE_IDLE;
                adsManager.start();
                break;
            case STARTED: // 广告真正开始播放
                requesting = false;
                int timeout = ConfigLoader.getInstance().getAdStartDelaySeconds();
                // Clearing first matters: startTimeoutCheck only builds a timer when none exists,
                // so without the stop the request timer and its remaining time would be reused
                // instead of the start delay. A delay of 10 seconds gives 10000 ms.
                AdPlayer.this.stopTimeoutCheck(true);
                AdPlayer.this.startTimeoutCheck(timeout * 1000);
                // Without a PlayItem, vid and cid are recorded as 0.
                long vid = advertParam != null ? advertParam.getVid() : 0;
                int cid = advertParam != null ? advertParam.getCid() : 0;

                StatisticHelper.record(
                        35008, ""
                                + vid, "" + cid, "");
                Logger.d(TAG, "startPosition=" + startPosition);
                if (callback != null) {
                    if (adsManager != null) {
                        callback.onFetchAdUrl(adsManager.getAdURL());
                        Logger.d(TAG, "onFetchAdUrl adsManager.getAdURL()=" + adsManager.getAdURL());
                    }
                }
                break;
            case END: // 广告真正播放结束
                break;
            case PAUSED:
                // Pauses rather than clears, so the time already used counts toward the same
                // limit.
                AdPlayer.this.stopTimeoutCheck(false);
                break;
            case RESUMED:
                // The timer paused at PAUSED runs on with its remaining time.
                AdPlayer.this.startTimeoutCheck(ConfigLoader.getInstance().getAdStartDelaySeconds() * 1000);
                break;
            case ERROR: // 广告装载失败
                onComplete(870016);
                break;
            case CLICKED:
                break;
            case PLAYTIMEOUT:
                onComplete(870017);
                break;
            default:
                break;

        }
    }

    /**
     * The first value seen becomes the total when none is known, so remaining times 15 then 14
     * report (15, 15) then (14, 15); a value equal to the last one reported is skipped.
     */
    @Override
    public void onAdPlayTime(int timeRemain) {

        if (totalDuration == 0) {
            totalDuration = timeRemain; // 若开始没有获取到广告时长，则将第一次回调的剩余时间赋值给总时间
        }

        // 更新广告剩余时间 callback == 广告回调
        if (callback != null && lastRemaining != timeRemain) {
            Logger.d(TAG, "onAdPlayTime 剩余时间 = " + timeRemain + ", 总时长 = " + totalDuration);
            lastRemaining = timeRemain;
            callback.onAdProgressUpdate(timeRemain, totalDuration);
        }

    }

    /**
     * A failed load ends the session with the error code, just like an ERROR event.
     */
    @Override
    public void onAdsLoadedError(IAdsLoadedError adsLoadedError) {
        Logger.w(TAG, "onAdsLoadedError :: " + adsLoadedError.getErrorMessage());
        onComplete(870016);
    }

    @Override
    public void onAdsManagerLoaded(ILoadedEvent adsManagerLoadedEvent) { // 广告素材拉取成功，此事件中返回广告管理对象

        Logger.d(TAG, "onAdsManagerLoaded");
        // Ads have arrived, so the request timer is cleared; STARTED starts a new one for the ad
        // start.
        AdPlayer.this.stopTimeoutCheck(true);

        // 为广告管理对象注册监听事件
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.init(AdPlayer.this);
    }

    @Override
    public void onBufferedComplete() {
    }

    /**
     * Acts only while an ad is playing. The position is saved in seconds unless the player is
     * still preparing, and the player is released rather than paused, so getCurrentPos keeps
     * returning the saved value and resumeAd, which needs a paused player, does nothing until a
     * new player exists.
     */
    @Override
    public void pauseAd() {
        Logger.d(TAG, " pauseAd : mPlayer : " + player + " , isPlaying : " + (playState == PLAYER_STATE_PLAYING));
        if (player != null && playState == PLAYER_STATE_PLAYING) {
            if (!player.isPreparing()) {
                currentPos = player.getCurrentPosition() / 1000;// 记录当前播放位置
            }
            releasePlayer();
            // Keeps canPlayAd true so tryPlayAd can take its resume branch.
            setNeedPlay(true);
            playState = PLAYER_STATE_PAUSED;
            for (IVideoAdPlayerCallback cb : callbacks) {
                cb.onPause();
            }
        }
    }

    /**
     * loadAd must have run first: with no player the session ends at once with 870016, and any
     * exception while starting ends it the same way.
     */
    @Override
    public void playAd() {
        requesting = false;
        Logger.d(TAG, " playAd : playUrl : " + playUrl + " adCallbacks.size : " + callbacks.size());
        try {

            if (player == null) {
                onComplete(870016);
                Logger.e(TAG, " playAd : mPlayer is null");
                return;
            }

            // Set before play, so state changes reported during start-up count as ad playback.
            playState = PLAYER_STATE_PLAYING;

            player.play(playUrl, startPosition * 1000, 0, true);

            for (IVideoAdPlayerCallback cb : callbacks) {
                cb.onPlay();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "playAd : " + e.getMessage());
            onComplete(870016);
        }
    }

    /**
     * True only when the player itself is playing and playState is PLAYING.
     */
    @Override
    public boolean playing() {
        boolean isPlaying;
        if (player == null) {
            isPlaying = false;
        } else {
            isPlaying = player.isPlaying();
        }

        isPlaying = isPlaying && (playState == PLAYER_STATE_PLAYING);
        Logger.d(TAG, "playing() -- " + isPlaying);
        return isPlaying;
    }

    @Override
    public void removeCallback(IVideoAdPlayerCallback callback) {
        Logger.d(TAG, "removeCallback");
        callbacks.remove(callback);
    }

    /**
     * Does nothing once pauseAd or stopAd has released the player.
     */
    @Override
    public void resumeAd() {
        Logger.d(TAG, " resumeAd : ");
        if (player != null && player.isPaused()) {
            player.start();
            playState = PLAYER_STATE_PLAYING;
            for (IVideoAdPlayerCallback cb : callbacks) {
                cb.onResume();
            }
        }
    }

    /**
     * The player is discarded and playState becomes PAUSED, so isPaused and resumeCallbacks treat
     * a stopped ad as paused; no callbacks are told.
     */
    @Override
    public void stopAd() {
        Logger.d(TAG, " stopAd : ");
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            playState = PLAYER_STATE_PAUSED;
        }
    }

    /**
     * Any earlier player is released first. The prepared, buffering and info listeners are
     * cleared; the others are the shared listener fields, so every player reports into this same
     * object.
     */
    private void initAdPlayer() {
        Logger.d(TAG, "initAdPlayer");
        if (player != null) {
            releasePlayer();
        }

        Logger.d(TAG, "initAdPlayer");

        if (PlayerConfig.isNewPlayerEnabled()) {
            player = PlayerFactory.createNew();
        } else {
            player = PlayerFactory.create();
        }
        player.setPreparedListener(null);
        player.setBufferingListener(null);
        player.setStateChangeListener(stateListener);
        player.setSeekListener(seekListener);
        player.setCompletionListener(completionListener);
        player.setErrorListener(errorListener);
        player.setInfoListener(null);
        player.setVideoSizeListener(sizeListener);
        player.setSurfaceListener(buildListener);
    }

    private static final String TAG = "SohuAdPlayer";
    /**
     * Returns the PlayItem's own map, or null when there is no PlayItem. When the ugcode feature
     * is enabled and its library initialized, and the map exists and the vid is above 0, the
     * ugcode3 key is put into that map, recomputed on every call.
     */
    private HashMap<String, String> buildRequestParams() {
        if (this.advertParam == null)
            return null;
        HashMap<String, String> adMap = this.advertParam.getAdParams();

        if (Constants.ugcodeEnabled && MoblieUgcode.isInitSuccess) {
            if (adMap != null && this.advertParam != null && this.advertParam.getVid() > 0) {
                Logger.d(TAG, "ugcode,sohu,ad");
                adMap.put("ugcode3", MoblieUgcode.SH_MoblieUgcode_GetKey(String.valueOf(this.advertParam.getVid()), DeviceConstants.getInstance().getUid()));
            }
        }
        return adMap;
    }

    SohuScreenView screenView;
    Handler handler;

    /**
     * The timeout only counts when a new timer is built; an existing timer continues with its own
     * remaining time, and AdsTimer.start ignores the call while a timeout message is already
     * queued.
     */
    private void startTimeoutCheck(long timeout) {
        Logger.d(TAG, "startAdsTimeoutCheck");

        if (timer == null) {
            this.timer = new AdsTimer(timeout, new TimeoutListener(this));
        }

        timer.start();
    }

    /**
     * true discards the timer, so the next start takes a new timeout; false pauses it and keeps
     * the remaining time.
     */
    private void stopTimeoutCheck(boolean needClear) {

        Logger.d(TAG, "stopAdsTimeoutCheck");

        if (this.timer == null) {
            Logger.d(TAG, "call stopAdsTimeoutCheck but mAdsTimer is null");
            return;
        }

        if (needClear) {
            this.timer.stop();
            this.timer = null;// 清除当前timer。
        } else {
            this.timer.pause();//暂停计时
        }
    }


    public interface TimeoutCallback {
        void onTimeout();
    }

    /**
     * One-shot timer on the main looper using one delayed message. Pausing subtracts the elapsed
     * time, so an 8000 ms timer paused after 3000 ms next starts with a 5000 ms delay.
     */
    class AdsTimer {

        public AdsTimer(long timeout, TimeoutCallback callback) {
            Logger.d(TAG, "AdsTimer init " + this + " +timeout = " + timeout);
            this.timeoutMs = timeout;
            this.callback = callback;

            timerHandler = new TimerHandler(this, Looper.getMainLooper(), AdPlayer.this);
        }

        private Handler timerHandler;
        long timeoutMs;
        long startTimestamp = -1L;// 记录下开始的时刻
        TimeoutCallback callback;

        /**
         * The start time is taken again on each start, so pause measures only the latest run.
         */
        public void start() {
            if (timerHandler.hasMessages(0)) {
                Logger.e(TAG, "AdsTimer has already started");
                return;
            }
            timerHandler.sendEmptyMessageDelayed(0, timeoutMs);

            startTimestamp = SystemClock.uptimeMillis();

            Logger.d(TAG, "AdsTimer start startTimestamp = " + startTimestamp + "timtout = " + timeoutMs);
        }

        public void pause() {
            if (startTimestamp == -1L) {
                Logger.e(TAG, "can not pause AdsTimer,It's not started yet");
                return;
            }

            timerHandler.removeMessages(0);

            long durationPlayed = SystemClock.uptimeMillis()
                    - startTimestamp;
            this.timeoutMs -= durationPlayed;

            Logger.d(TAG, "AdsTimer pause,广告暂停 已经经过的时间 = " + durationPlayed + ", 剩余时间 = " + timeoutMs);
        }

        /**
         * Clears the pending message and both fields; stopTimeoutCheck then drops the timer.
         */
        public void stop() {
            if (startTimestamp == -1L) {
                Logger.e(TAG, "can not stop AdsTimer,It's not started yet");
                return;
            }
            Logger.d(TAG, "AdsTimer stoped");
            timerHandler.removeMessages(0);
            timeoutMs = 0L;
            startTimestamp = -1L;
        }

    }

    /**
     * Last state passed through StateListener, starting at 0; ErrorListener sets it to 880005.
     */
    int lastState = 0;
    /**
     * Created once per AdPlayer and attached to every player that initAdPlayer builds.
     */
    BasePlayer.StateChangeListener stateListener = new StateListener(this);
    BasePlayer.SeekListener seekListener = new SeekListener(this);
    BasePlayer.CompletionListener completionListener = new CompletionListener(this);
    BasePlayer.ErrorListener errorListener = new ErrorListener(this);
    BasePlayer.VideoSizeListener sizeListener = new SizeListener(this);
    BasePlayer.SurfaceListener buildListener = new BuildListener(this);

}
