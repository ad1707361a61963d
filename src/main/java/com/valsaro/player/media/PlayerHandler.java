/*
 * Runs SohuPlayer's player events on the thread that constructed the SohuPlayer, turning each
 * message code into state changes and listener calls on the owning player. It reads the player's
 * package-visible listener fields directly, so a listener cleared by release is skipped, and reset
 * removes every pending message before a new source is set.
 */
package com.valsaro.player.media;

import android.os.Handler;
import android.os.Message;

import com.valsaro.player.tools.Logger;

class PlayerHandler extends Handler {
    final SohuPlayer player;

    PlayerHandler(SohuPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.d("SohuPlayer", "mListenerHandler,msg:" + msg.what);
        switch (msg.what) {
            // State goes to 1 on each such message, and arg1 goes to the buffering listener as its
            // percent.
            case 16711681:
                this.player.changeState(1);
                if (this.player.bufferingListener != null) this.player.bufferingListener.onBuffering(this.player, msg.arg1);
                break;
            // Prepared: 100%, state 2 and the prepared callback, then start, or state 3 when
            // autoPlay is off. The callback sees state 2.
            case 16711682:
                if (this.player.bufferingListener != null) this.player.bufferingListener.onBuffering(this.player, 100);
                this.player.changeState(2);
                if (this.player.preparedListener != null) this.player.preparedListener.onPrepared(this.player);
                Logger.d("SohuPlayer", "MSG_PREPARED, mAutoPlay:" + this.player.autoPlay);
                if (this.player.autoPlay) {
                    this.player.start();
                    return;
                } else {
                    this.player.changeState(3);
                    return;
                }
            // arg1 and arg2 become what and extra; with no error listener nothing else happens and
            // the state is left as it was.
            case 16711683:
                if (this.player.errorListener != null) {
                    this.player.errorListener.onError(this.player, msg.arg1, msg.arg2);
                    return;
                }
                break;
            // State 5 is set before the completion callback, so the callback sees it; isStopped
            // and isPlaying both return false then.
            case 16711684:
                this.player.changeState(5);
                if (this.player.completionListener != null) {
                    this.player.completionListener.onCompletion(this.player);
                    return;
                }
                break;
            // The surface view is told the new size before the listener.
            case 16711685:
                if (this.player.surfaceView != null) {
                    this.player.surfaceView.onVideoSizeChanged(this.player, msg.arg1, msg.arg2);
                }
                if (this.player.videoSizeListener != null) {
                    this.player.videoSizeListener.onVideoSizeChanged(this.player, msg.arg1, msg.arg2);
                    return;
                }
                break;
            case 16711687:
                if (this.player.infoListener != null) {
                    this.player.infoListener.onInfo((String) msg.obj);
                    return;
                }
                break;
            case 16711688:
                Logger.d("SohuPlayer", "MSG_DECODE_TYPE_CHANGE");
                return;
            default:
                return;
        }
    }
}
