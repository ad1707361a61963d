package com.sohu.common.ads.sdk.iterface;

/**
 * Stand-in for the ad SDK's loaded event, carrying the ads manager.
 */
public interface ILoadedEvent {

    IManager getAdsManager();
}
