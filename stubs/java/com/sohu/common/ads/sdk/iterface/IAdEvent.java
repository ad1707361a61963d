package com.sohu.common.ads.sdk.iterface;

/**
 * Stand-in for the ad SDK's ad event.
 */
public interface IAdEvent {

    AdEventType getType();

    enum AdEventType {
        LOADED, STARTED, PAUSED, RESUMED, CLICKED, END, ALL_ADS_COMPLETED, ERROR, PLAYTIMEOUT
    }
}
