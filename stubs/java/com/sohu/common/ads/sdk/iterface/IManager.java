package com.sohu.common.ads.sdk.iterface;

/**
 * Stand-in for the ad SDK's ads manager: plays the loaded ads and reports their events to the listener given to init.
 */
public interface IManager {

    void init(IAdEventListener listener);

    void start();

    void destroy();

    /** Landing page of the ad now playing. */
    String getAdURL();
}
