package com.sohu.common.ads.sdk.iterface;

import com.sohu.common.ads.sdk.exception.SdkException;

import java.util.HashMap;

/**
 * Stand-in for the ad SDK's ILoader: the offline-ads call a download task makes.
 */
public interface ILoader {

    void onDownloadTaskStarted(HashMap<String, String> params) throws SdkException;
}
