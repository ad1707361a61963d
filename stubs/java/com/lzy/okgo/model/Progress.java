// Stand-in for okgo 3's Progress: the state of one download task.
package com.lzy.okgo.model;

public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String fileName;
    public String filePath;
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second. */
    public long speed;
    public float fraction;
    public volatile int status = NONE;
}
