package com.sohu.common.ads.sdk.iterface;

/**
 * Stand-in for the ad SDK's listener of ad events.
 */
public interface IAdEventListener {

    void onAdEvent(IAdEvent event);
}
