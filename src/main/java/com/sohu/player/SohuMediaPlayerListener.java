/*
 * Callbacks the engine makes during playback: buffering start and progress, preparation, duration
 * and position updates, completion, error reports, decoder status and type changes, and extra
 * reports.
 */
package com.sohu.player;

/**
 * 引擎播放回调
 */
public interface SohuMediaPlayerListener {
    void onBufferingStart();

    void onBufferingUpdate(int percent, int speed);

    void onPrepared();

    void onUpdateDuration(int duration);

    void onUpdatePlayPosition(int position);

    void onComplete();

    /** code: 10087/10089 本地文件打开失败，10088 打开或网络错误 */
    void onErrorReport(int code, int extra);

    void onDecoderStatusReport(int status, String info);

    void onDecodeTypeChange(int hardware);

    void onCatonAnalysis(String info);

    void onDLNANewVideoUrl(String url);
}
