/*
 * Click handler that first advances through the holder's next listener, when one is set, and then
 * cancels the countdown timer kept in the holder's views.
 */
package com.sohu.common.ads.sdk.core;

import android.view.View;

/**
 * 描述：消除事件
 */

class DismissClickListener implements View.OnClickListener {

    final AdHolder holder;

    DismissClickListener(AdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.nextListener != null)
            holder.nextListener.onNext();
        //点击时候取消倒计时
        holder.views.timer.cancel();
    }
}
