/*
 * Ends one ad clip: if AdPlayer still counts as playing an ad and has a player, that shared player
 * is stopped, released and cleared, then every SDK callback gets onEnded through completeAd.
 * playState is left unchanged.
 */
package com.valsaro.player.ads;

import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;

class CompletionListener implements BasePlayer.CompletionListener {
    final AdPlayer adPlayer;

    CompletionListener(AdPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onCompletion(BasePlayer player) {
        Logger.d("SohuAdPlayer", "onCompletion--广告切片播放完成");
        if (adPlayer.isPlayingAd()) {
            if (adPlayer.player == null) {
                return;
            } else {
                adPlayer.player.stop();
                adPlayer.player.release();
                adPlayer.player = null;
            }
            adPlayer.completeAd();
        }
    }
}
