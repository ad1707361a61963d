/*
 * Turns player state changes into AdPlayer's adapted state codes and posts them to PlayEventBus
 * with 880000 as the first argument. A repeat of lastState is dropped, and so is a stopped player
 * while lastState is 0 or 5. Otherwise lastState is updated, and an adapted state of 880005 is
 * held back while an ad still counts as playing.
 */
package com.valsaro.player.ads;

import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.playback.PlayEventBus;
import com.valsaro.player.tools.Logger;

class StateListener implements BasePlayer.StateChangeListener {
    final AdPlayer adPlayer;

    StateListener(AdPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onStateChanged(BasePlayer player, int newState) {
        Logger.d("SohuAdPlayer", "onStateChanged, state:" + newState);
        if (adPlayer.lastState == newState
                || (player.isStopped() && adPlayer.lastState == 5)
                || (player.isStopped() && adPlayer.lastState == 0)) {
            return;
        }
        adPlayer.lastState = newState;

        // 880005: 空闲状态
        if (
                adPlayer.isPlayingAd() && adPlayer.getAdaptedState() == 880005) {
            Logger.d("SohuAdPlayer", "Ad isPlaying and player is stopped");
            return;
        }
        Logger.d("SohuAdPlayer", "getAdaptedState() -- " + adPlayer.getAdaptedState());
        PlayEventBus.getInstance().onNotify(880000, adPlayer.getAdaptedState());
    }
}
