package com.sohu.common.ads.sdk.model;

/**
 * Stand-in for the ad SDK's progress of an ad clip, in ms.
 */
public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final int position;

    public VideoProgressUpdate(int position, int duration) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
