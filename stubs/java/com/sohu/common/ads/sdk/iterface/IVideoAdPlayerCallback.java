package com.sohu.common.ads.sdk.iterface;

/**
 * Stand-in for the ad SDK's callback through which the host player reports the ad clip's playback.
 */
public interface IVideoAdPlayerCallback {

    void onPlay();

    void onPause();

    void onResume();

    void onEnded();

    void onError();

    void adClicked();
}
