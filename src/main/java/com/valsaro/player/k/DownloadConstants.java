package com.valsaro.player.k;

public class DownloadConstants {
    // prompt to install a downloaded video app at most once a day
    public static final long INSTALL_PROMPT_INTERVAL = 24 * 60 * 60 * 1000L;

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
