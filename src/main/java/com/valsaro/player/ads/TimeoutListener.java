/*
 * Runs when the AdsTimer expires: posts 870017 to AdPlayer's handler, the code onComplete uses for
 * PLAYTIMEOUT, and clears requesting.
 */
package com.valsaro.player.ads;

import com.valsaro.player.tools.Logger;

class TimeoutListener implements AdPlayer.TimeoutCallback {
    final AdPlayer adPlayer;

    TimeoutListener(AdPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onTimeout() {
        Logger.d("SohuAdPlayer", "AdsTimer time up,call the callback");
        adPlayer.handler.sendEmptyMessage(870017);//广告超时
        adPlayer.requesting = false;
    }
}
