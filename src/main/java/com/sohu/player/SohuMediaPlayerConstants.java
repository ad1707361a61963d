/*
 * Shared mutable static state for the engine.
 */
package com.sohu.player;

public class SohuMediaPlayerConstants {
    /** 引擎同时支持的播放器槽位和库加载状态 */
    public static class MultiPlayerConfig {
        /**
         * Two slots, each initially zero.
         */
        public static int[] player = new int[2];
        public static boolean isLoadSo = false;
        public static boolean isLoadP2PSo = false;
    }
}
