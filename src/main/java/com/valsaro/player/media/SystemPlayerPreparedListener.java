package com.valsaro.player.media;

import android.media.MediaPlayer;

import com.valsaro.player.tools.Logger;

class SystemPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    final SystemPlayer player;

    SystemPlayerPreparedListener(SystemPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d("SystemPlayer", "onPrepared, autoPlay:" + this.player.autoPlay);
        if (this.player.autoPlay) {
            // A saved start position is sought first. While the state is 1, seekTo reads the same
            // value back, and it is then cleared. The prepared callback and start are not made on
            // this path.
            if (this.player.seekStartPosition > 0) {
                this.player.seeking = true;
                this.player.seekTo(this.player.seekStartPosition);
                this.player.seekStartPosition = 0;
            } else {
                this.player.seeking = false;
                if (this.player.bufferingListener != null) this.player.bufferingListener.onBuffering(this.player, 100);
                // Order: 100%, prepared callback, state 2, then start moves to state 4.
                if (this.player.preparedListener != null) this.player.preparedListener.onPrepared(this.player);
                this.player.changeState(2);
                this.player.start();
            }
        } else {
            // Without autoPlay the player goes straight to state 3, and preparedListener is not
            // called.
            if (this.player.bufferingListener != null) this.player.bufferingListener.onBuffering(this.player, 100);
            this.player.changeState(3);
        }
    }
}
