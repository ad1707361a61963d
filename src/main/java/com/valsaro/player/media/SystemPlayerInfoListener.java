/*
 * Maps MediaPlayer's buffering-start and buffering-end info events onto SystemPlayer's state and
 * buffering listener; other info codes are only logged.
 */
package com.valsaro.player.media;

import android.media.MediaPlayer;
import android.os.Build;

import com.valsaro.player.tools.Logger;

class SystemPlayerInfoListener implements MediaPlayer.OnInfoListener {
    final SystemPlayer player;

    SystemPlayerInfoListener(SystemPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.d("SystemPlayer", "infoListener what=" + what);
        // These constants exist from API 9, so older versions skip the mapping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                this.player.changeState(1);
                if (this.player.bufferingListener != null) {
                    this.player.bufferingListener.onBuffering(this.player, 0);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (this.player.bufferingListener != null) {
                    this.player.bufferingListener.onBuffering(this.player, 100);
                }
                this.player.changeState(4);
            }

        }
        // false is returned for every code, including the two handled above.
        return false;
    }
}
