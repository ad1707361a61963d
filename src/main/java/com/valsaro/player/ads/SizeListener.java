/*
 * Passes each video size change from the ad player, with its width and height, straight to
 * PlayEventBus, without reading or changing any AdPlayer state.
 */
package com.valsaro.player.ads;

import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.playback.PlayEventBus;
import com.valsaro.player.tools.Logger;

class SizeListener implements BasePlayer.VideoSizeListener {
    final AdPlayer adPlayer;

    SizeListener(AdPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onVideoSizeChanged(BasePlayer player, int width, int height) {
        Logger.d("SohuAdPlayer", "onVideoSizeChangedListener, width:" + width + ", height:" + height);
        PlayEventBus.getInstance().onVideoSizeChanged(player, width, height);
    }
}
