package com.sohu.common.ads.sdk.util;

import android.os.CountDownTimer;

/**
 * 倒计时基类; must be created on a Looper thread.
 */
public abstract class CountDownTimerBase extends CountDownTimer {

    public CountDownTimerBase(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
