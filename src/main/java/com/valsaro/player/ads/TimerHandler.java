/*
 * Marks the AdsTimer expired when its delayed message arrives, so a later pause or stop does
 * nothing, then calls the timer's callback.
 */
package com.valsaro.player.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TimerHandler extends Handler {
    final AdPlayer.AdsTimer timer;
    final AdPlayer adPlayer;

    TimerHandler(AdPlayer.AdsTimer timer, Looper looper, AdPlayer adPlayer) {
        super(looper);
        this.timer = timer;
        this.adPlayer = adPlayer;
    }

    @Override
    public void handleMessage(Message msg) {

        timer.timeoutMs = 0L;
        timer.startTimestamp = -1L;
        timer.callback.onTimeout();

    }
}
