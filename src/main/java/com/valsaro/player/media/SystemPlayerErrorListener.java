/*
 * Handles MediaPlayer errors for SystemPlayer: the player is reset silently to state 0, then what
 * and extra go to the app's error listener, whose answer returns to the platform.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class SystemPlayerErrorListener implements MediaPlayer.OnErrorListener {
    final SystemPlayer player;

    SystemPlayerErrorListener(SystemPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e("SystemPlayer", "onError, what:" + what + ", extra:" + extra);
        // reset leaves state 0, so the following stop returns at its isStopped check.
        this.player.reset();
        this.player.stop();
        if (this.player.errorListener != null) {
            return this.player.errorListener.onError(this.player, what, extra);
        } else {
            // Returning true tells MediaPlayer the error is handled, so it does not go on to call
            // the completion listener.
            return true;
        }
    }
}
