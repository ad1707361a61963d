/*
 * Calls start on the ad player as soon as a seek completes, without reading or changing any
 * AdPlayer state.
 */
package com.valsaro.player.ads;

import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;

class SeekListener implements BasePlayer.SeekListener {
    final AdPlayer adPlayer;

    SeekListener(AdPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onSeekComplete(BasePlayer player) {
        Logger.d("SohuAdPlayer", "onSeekComplete");
        player.start();
    }
}
