/*
 * Handles a click on the countdown bar by calling the host's next listener, if there is one, and
 * then cancelling the timer that ShowAdRunnable stored.
 */
package com.sohu.common.ads.sdk.core;

import android.view.View;

class ProgressClickListener implements View.OnClickListener {
    final ShowAdRunnable task;

    ProgressClickListener(ShowAdRunnable task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (task.callback.host.nextListener != null)
            task.callback.host.nextListener.onNext();
        task.callback.host.views.timer.cancel();
    }
}
