/*
 * On any player error, AdPlayer is marked idle in both lastState and playState, each registered
 * SDK callback gets onError, and true is returned, whatever the what and extra values are.
 */
package com.valsaro.player.ads;

import com.sohu.common.ads.sdk.iterface.IVideoAdPlayerCallback;
import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;

class ErrorListener implements BasePlayer.ErrorListener {
    final AdPlayer adPlayer;

    ErrorListener(AdPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public boolean onError(BasePlayer player, int what, int extra) {
        Logger.e("SohuAdPlayer", "onError, what:" + what + ", extra:" + extra);
        // 880005: 空闲状态
        adPlayer.lastState = 880005;

        adPlayer.playState = AdPlayer.PLAYER_STATE_IDLE;
        for (IVideoAdPlayerCallback cb : adPlayer.callbacks) {
            cb.onError();
        }
        return true;
    }
}
