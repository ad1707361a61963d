package com.sohu.common.ads.sdk.iterface;

/**
 * Stand-in for the ad SDK's listener of a loaded ad request.
 */
public interface IAdsLoadedListener {

    void onAdsManagerLoaded(ILoadedEvent event);
}
