package com.sohu.common.ads.sdk;

import android.content.Context;

import com.sohu.common.ads.sdk.iterface.ILoader;

/**
 * Stand-in for the ad SDK's factory of video-ad loaders: each loader is a VideoAdsLoader.
 */
public class SdkFactory {

    private static final SdkFactory instance = new SdkFactory();

    public static SdkFactory getInstance() {
        return instance;
    }

    public ILoader createAdsLoader(Context context) {
        return new VideoAdsLoader();
    }
}
