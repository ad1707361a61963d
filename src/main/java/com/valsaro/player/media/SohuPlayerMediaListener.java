/*
 * Each engine callback is wrapped in a Message on the owning SohuPlayer's handler and posted with
 * sendToTarget, so it is handled on that handler's thread; duration, position, decoder status and
 * DLNA callbacks are dropped.
 */
package com.valsaro.player.media;

import com.sohu.player.SohuMediaPlayerListener;

/**
 * Turns the engine's callbacks into the messages PlayerHandler decodes.
 */
class SohuPlayerMediaListener implements SohuMediaPlayerListener {
    final SohuPlayer player;

    SohuPlayerMediaListener(SohuPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingStart() {
        // Buffering start reuses the buffering-update code with percent and speed both 0, so the
        // receiver sees it as a 0% update.
        player.handler.obtainMessage(16711681, 0, 0).sendToTarget();
    }

    @Override
    public void onBufferingUpdate(int percent, int speed) {
        player.handler.obtainMessage(16711681, percent, speed).sendToTarget();
    }

    @Override
    public void onPrepared() {
        player.handler.obtainMessage(16711682).sendToTarget();
        // The video size is read from the player at this moment and sent right after the prepared
        // message, width in arg1 and height in arg2.
        player.handler.obtainMessage(16711685, player.getVideoWidth(), player.getVideoHeight()).sendToTarget();
    }

    @Override
    public void onUpdateDuration(int duration) {
    }

    @Override
    public void onUpdatePlayPosition(int position) {
    }

    @Override
    public void onComplete() {
        player.handler.obtainMessage(16711684).sendToTarget();
    }

    @Override
    public void onErrorReport(int code, int extra) {
        player.handler.obtainMessage(16711683, code, extra).sendToTarget();
    }

    @Override
    public void onDecoderStatusReport(int status, String info) {
    }

    @Override
    public void onDecodeTypeChange(int hardware) {
        player.handler.obtainMessage(16711688, hardware, 0).sendToTarget();
    }

    @Override
    public void onCatonAnalysis(String info) {
        // The caton info string travels as the message obj, not in the int args.
        player.handler.obtainMessage(16711687, info).sendToTarget();
    }

    @Override
    public void onDLNANewVideoUrl(String url) {
    }
}
