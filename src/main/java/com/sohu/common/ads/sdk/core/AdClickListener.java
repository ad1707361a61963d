/*
 * On a click, opens the click url of the ad held by the task's callback, sending a VIEW intent
 * from the clicked view's context.
 */
package com.sohu.common.ads.sdk.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 广告点击：打开广告的落地页
 */
class AdClickListener implements View.OnClickListener {
    final ShowAdRunnable task;

    AdClickListener(ShowAdRunnable task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(task.callback.ad.getClickUrl())));
    }
}
