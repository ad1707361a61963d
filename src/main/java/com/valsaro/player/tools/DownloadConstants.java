package com.valsaro.player.tools;

public class DownloadConstants {
    // prompt to install a downloaded video app at most once a day
    public static final long INSTALL_PROMPT_INTERVAL = 24 * 60 * 60 * 1000L;

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
