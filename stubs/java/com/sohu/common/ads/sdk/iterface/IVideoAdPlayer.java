package com.sohu.common.ads.sdk.iterface;

import com.sohu.common.ads.sdk.model.VideoProgressUpdate;

/**
 * Stand-in for the ad SDK's contract of the host player that plays the ad clips (positions in seconds).
 */
public interface IVideoAdPlayer {

    void addCallback(IVideoAdPlayerCallback callback);

    void removeCallback(IVideoAdPlayerCallback callback);

    int getCurrentPos();

    VideoProgressUpdate getProgress();

    void loadAd(String url);

    void loadAd(String url, int position);

    /** Seconds of ads left. */
    void onAdPlayTime(int timeRemain);

    void onBufferedComplete();

    void pauseAd();

    void playAd();

    boolean playing();

    void resumeAd();

    void stopAd();
}
