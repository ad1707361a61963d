package com.sohu.common.ads.sdk.exception;

/**
 * Stand-in for the ad SDK's checked exception: the loader was used after it was destroyed.
 */
public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
