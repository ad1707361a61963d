package com.sohu.common.ads.sdk.iterface;

/**
 * Stand-in for the ad SDK's listener of a failed ad request.
 */
public interface IAdErrorEventListener {

    void onAdsLoadedError(IAdsLoadedError error);
}
