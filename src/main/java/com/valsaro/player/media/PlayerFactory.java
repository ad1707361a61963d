/*
 * create loads the engine library on every call, then returns SohuPlayer if the engine reports
 * support and SystemPlayer otherwise; createNew skips both steps.
 */
package com.valsaro.player.media;

import com.sohu.player.SohuMediaPlayer;

/**
 * 引擎可用时用搜狐播放器，否则用系统播放器
 */
public class PlayerFactory {

    public static BasePlayer create() {
        SohuMediaPlayer.loadSo();
        return SohuMediaPlayer.isSupportSohuPlayer() ? new SohuPlayer() : new SystemPlayer();
    }

    public static BasePlayer createNew() {
        return new SohuPlayer();
    }
}
