/*
 * Handles the system MediaPlayer's seek-complete callback for SystemPlayer: every completion first
 * reports buffering at 100, then either finishes a pending prepare when seeking is set, or reports
 * a user seek and resumes or pauses according to autoPlay.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class SystemPlayerSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final SystemPlayer player;

    SystemPlayerSeekCompleteListener(SystemPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.d("SystemPlayer", "onSeekComplete, seeking:" + this.player.seeking);
        if (this.player.bufferingListener != null) this.player.bufferingListener.onBuffering(this.player, 100);
        // The start-position seek of the prepared listener finishes the prepare.
        if (this.player.seeking) {
            // Cleared before any callback runs, so any seek made from here on counts as a user
            // seek.
            this.player.seeking = false;
            // Prepared first, so the prepared listener reads the position played from.
            this.player.changeState(2);
            if (this.player.preparedListener != null) this.player.preparedListener.onPrepared(this.player);
            this.player.start();
            return;
        }
        if (this.player.seekListener != null) this.player.seekListener.onSeekComplete(this.player);
        if (this.player.autoPlay) {
            this.player.start();
        } else {
            // Without autoPlay the player is put in state 3 instead of being restarted.
            this.player.changeState(3);
        }
    }
}
