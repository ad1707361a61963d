package com.sohu.common.ads.sdk.exception;

/**
 * Stand-in for the ad SDK's checked SdkException (the video-ad service can't be had).
 */
public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
