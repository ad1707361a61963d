/*
 * Drives the ad's countdown bar. Each tick sets the bar to the remaining milliseconds. Finishing
 * empties the bar and, when a next listener is set, calls it so the host moves on.
 */
package com.sohu.common.ads.sdk.core;

import com.sohu.common.ads.sdk.util.CountDownTimerBase;

class AdCountDownTimer extends CountDownTimerBase {
    final ShowAdRunnable task;

    AdCountDownTimer(ShowAdRunnable task, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.task = task;
    }

    @Override
    public void onFinish() {
        task.callback.host.views.adView.progressBar.setProgress(0);
        if (task.callback.host.nextListener != null)
            task.callback.host.nextListener.onNext();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        task.callback.host.views.adView.progressBar.setProgress(Integer.parseInt(String.valueOf(millisUntilFinished)));
    }
}
