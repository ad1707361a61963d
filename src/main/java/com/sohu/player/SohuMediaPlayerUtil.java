/*
 * Fixed settings for the engine's streaming cache; its root is the JVM temporary directory.
 */
package com.sohu.player;

/**
 * 引擎边下边播缓存的设置
 */
public class SohuMediaPlayerUtil {

    /** 缓存上限（MB） */
    public static int getCacheSize() {
        return 200;
    }

    /** 缓存保留时间（秒） */
    public static int getCacheTime() {
        // Seven days: 7 × 24 × 3600 = 604800 seconds.
        return 7 * 24 * 3600;
    }

    public static String getRootPath() {
        return System.getProperty("java.io.tmpdir");
    }
}
