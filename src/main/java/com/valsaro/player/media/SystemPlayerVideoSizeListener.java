/*
 * Passes each size change from the system MediaPlayer first to the player's own surface view, then
 * to the registered size listener; either may be null and is then skipped.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;

class SystemPlayerVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final SystemPlayer player;

    SystemPlayerVideoSizeListener(SystemPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (this.player.surfaceView != null) {
            this.player.surfaceView.onVideoSizeChanged(this.player, width, height);
        }
        if (this.player.videoSizeListener != null) {
            this.player.videoSizeListener.onVideoSizeChanged(this.player, width, height);
        }
    }
}
