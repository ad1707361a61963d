package com.sohu.common.ads.sdk.iterface;

/**
 * Stand-in for the ad SDK's request error.
 */
public interface IAdsLoadedError {

    String getErrorMessage();
}
