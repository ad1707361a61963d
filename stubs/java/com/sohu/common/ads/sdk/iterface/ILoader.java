package com.sohu.common.ads.sdk.iterface;

import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.model.RequestComponent;

import java.util.HashMap;

/**
 * Stand-in for the ad SDK's video-ad loader: requests the ads for the ad params and reports the ads manager or an error.
 */
public interface ILoader {

    void addAdsLoadedListener(IAdsLoadedListener listener);

    void addAdErrorListener(IAdErrorEventListener listener);

    void setDeviceType(int deviceType);

    /** Request and play-start timeout, in ms. */
    void setTimeOut(int timeOut);

    /** Whether the remaining time of the ads is reported. */
    void setAdCountDown(boolean countDown);

    void requestAds(RequestComponent component, HashMap<String, String> params) throws SdkException;

    void destory();

    /** The offline ads of a video that starts downloading. */
    void onDownloadTaskStarted(HashMap<String, String> params) throws SdkException;
}
