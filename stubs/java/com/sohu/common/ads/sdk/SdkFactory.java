package com.sohu.common.ads.sdk;

import android.content.Context;
import android.util.Log;

import com.sohu.common.ads.sdk.exception.SdkException;
import com.sohu.common.ads.sdk.iterface.ILoader;

import java.util.HashMap;

/**
 * Stand-in for the ad SDK's SdkFactory. The ad service's offline-ad prefetch can't be had: the loader checks
 * the params it is given (a video id is needed) and logs the request.
 */
public class SdkFactory {

    private static final SdkFactory instance = new SdkFactory();

    public static SdkFactory getInstance() {
        return instance;
    }

    public ILoader createAdsLoader(Context context) {
        return new ILoader() {
            @Override
            public void onDownloadTaskStarted(HashMap<String, String> params) throws SdkException {
                if (params.get("vid") == null) {
                    throw new SdkException("no vid");
                }
                Log.d("SdkFactory", "offline ads requested " + params);
            }
        };
    }
}
