/*
 * Wraps android.media.MediaPlayer behind BasePlayer. play stores the request, rejects http sources
 * when offline and publishes a new SohuSurfaceView; the real start happens in surfaceCreated,
 * where startPlay rebuilds the MediaPlayer, sets source, display and stream type and prepares it
 * blocking or async. The prepared listener reads and writes the package-visible seekStartPosition
 * and seeking fields to seek to a saved start. Position and duration come from MediaPlayer only in
 * states 2, 3 and 4; otherwise saved values are returned, so progress keeps the last or pending
 * position while preparing or stopped.
 */
package com.valsaro.player.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PlayerConfig;
import com.valsaro.player.tools.NetworkUtil;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.widget.SohuSurfaceView;

import java.io.IOException;

/**
 * 系统播放器封装类
 */
public class SystemPlayer extends BasePlayer {
    private MediaPlayer mediaPlayer;
    private String url;
    private int startPos;
    private int videoType;
    private boolean asyncPrepare;
    /**
     * Position to resume from: set from startPos by setDataSource, from the live position by
     * seekTo and surfaceDestroyed, and cleared to 0 after the prepared listener seeks and by
     * release.
     */
    int seekStartPosition = 0;
    /**
     * Last duration read in states 2 to 4, so getDuration keeps returning it after stop or during
     * a re-prepare; release sets it back to 0.
     */
    private int duration = 0;
    SohuSurfaceView surfaceView;

    public SystemPlayer() {
        super.setPlayerType(0);
        initMediaPlayer();
    }

    /**
     * 系统播放器初始化
     */
    private void initMediaPlayer() {
        Logger.d("SystemPlayer", "init()");
        // Each call builds a new MediaPlayer and registers every listener again; startPlay calls
        // this for every playback, so the one built before is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }

    /**
     * 设置数据源
     *
     * @param path 数据源地址
     * @throws IOException 数据源不存在抛出
     */
    public void setDataSource(String path, int startPos, int videoType, int decodeType) throws IOException {
        Logger.d("SystemPlayer", "setDataSource(),path:" + path +
                ",startPos:" + startPos + ",videoType:" + videoType + ",decodeType:" + decodeType);
        Logger.d("SystemPlayer", "path:" + path);
        // startPlay catches IOException, IllegalArgumentException and IllegalStateException thrown
        // from here.
        mediaPlayer.setDataSource(path);

        // The start position is kept here instead of being passed to prepare, since
        // MediaPlayer.prepare takes none; the prepared listener seeks to it.
        seekStartPosition = startPos;
    }

    /**
     * 开始播放
     *
     * @param path 文件路径
     */
    @Override
    public void play(String path, int startPos, int videoType, boolean transcode) {
        Logger.d("SystemPlayer", "play()");
        this.url = path;
        this.startPos = startPos;
        this.videoType = videoType;
        this.asyncPrepare = transcode;
        playPending = true;
        
        if (!TextUtils.isEmpty(path)
                && path.contains("http://")
                && !NetworkUtil.isConnected(AppContext.getContext())) {
            Logger.e("SystemPlayer", "没有网播放!!!!");
            if (errorListener != null) {
                errorListener.onError(this, 1, Integer.MIN_VALUE);
            }
            return;
        }
        
        SohuSurfaceView sohuSurfaceView = new SohuSurfaceView(AppContext.getContext());
        // Playback starts from surfaceCreated, so startPlay waits until the surface exists.
        sohuSurfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView = sohuSurfaceView;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated(sohuSurfaceView);
        }
    }

    @SuppressWarnings("deprecation")
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // startPlay calls this after setDisplay; the platform keeps the screen on through the
        // attached SurfaceHolder.
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.d("SystemPlayer", "surfaceCreated");
            // Each surfaceCreated while playPending is true rebuilds the player and starts from
            // startPos. Example: the surface is destroyed at 42000 ms, startPos becomes 42000, and
            // the prepared listener seeks there.
            if (playPending) {
                startPlay();
            }
        }

        @SuppressWarnings("deprecation")
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.d("SystemPlayer", "surfaceChanged() startPos:" + startPos
                    + ",format" + format + ",width:" + width + ",height:" + height);
            // The push-buffers type is set only before Honeycomb; later versions set it
            // automatically.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d("SystemPlayer", "surfaceDestroyed");
            // The position is recorded unless there is no player or it is stopped, and playback
            // starts there again when the surface is created again.
            if (!(mediaPlayer == null || isStopped())) {
                seekStartPosition = getCurrentPosition();
                startPos = seekStartPosition;
            }
        }
    };

    /**
     * 跳转到毫秒
     *
     * @param msec 毫秒
     */
    @Override
    public void seekTo(final int msec) {
        String channelCode = Constants.CHANNEL_CODE;
        // For any other channel code autoPlay is forced on, so the prepared listener starts
        // playback afterwards.
        if (!"130053".equals(channelCode)) {
            autoPlay = true;
        }
        // This is saved before the state moves to 1. While preparing, getCurrentPosition returns
        // it, so progress shows the pre-seek position until the player is ready again.
        seekStartPosition = getCurrentPosition();
        Logger.d("SystemPlayer", "mStartPos=" + seekStartPosition);

        Logger.d("SystemPlayer", "seekTo(), msec:" + msec);
        changeState(1);
        // When the prepared listener issues the seek to a saved start, seeking is true and this 0%
        // report is skipped, since prepare or prepareAsync already sent one.
        if (!seeking && bufferingListener != null) {
            bufferingListener.onBuffering(SystemPlayer.this, 0);
        }
        // Completion arrives through seekCompleteListener.
        mediaPlayer.seekTo(msec);
    }

    /**
     * 准备
     *
     * @throws IOException 数据源无法读取
     */
    public void prepare(int sec) throws IOException {
        Logger.d("SystemPlayer", "prepare(), sec:" + sec);
        changeState(1);
        if (bufferingListener != null) {
            bufferingListener.onBuffering(SystemPlayer.this, 0);
        }
        // This blocks until prepared; sec is ignored, and IOException propagates to startPlay.
        mediaPlayer.prepare();
    }

    /**
     * 异步准备
     */
    public void prepareAsync(int sec) {
        Logger.d("SystemPlayer", "prepareAsync(), sec:" + sec);
        changeState(1);
        if (bufferingListener != null) {
            bufferingListener.onBuffering(SystemPlayer.this, 0);
        }
        // Returns at once; completion arrives through onPreparedListener.
        mediaPlayer.prepareAsync();
    }

    /**
     *  设置播放器音频流类型
     */
    public void setAudioStreamType(final int streamType) {
        // The platform needs this before prepare; startPlay calls it right after setDisplay.
        mediaPlayer.setAudioStreamType(streamType);
    }

    /**
     * 返回视频宽度
     *
     * @return 视频宽度
     */
    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    /**
     * 返回视频高度
     *
     * @return 视频高度
     */
    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    /**
     * 播放
     */
    @Override
    public void start() {
        Logger.d("SystemPlayer", "start()");
        if (isPlaying()) {
            return;
        }
        // State 4 is reported before MediaPlayer.start runs.
        changeState(4);
        mediaPlayer.start();
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        Logger.d("SystemPlayer", "pause()");
        if (!isPlaying()) {
            return;
        }
        // Here the platform call comes first and state 3 second, the opposite order from start.
        mediaPlayer.pause();
        changeState(3);
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        // A stop while preparing: reset sets state 0 without a callback, so the isStopped check
        // then returns and stop() is not called.
        if (isPreparing()) {
            reset();
        }
        if (isStopped()) {
            return;
        }
        Logger.d("SystemPlayer", "stop()");
        try {
            // If MediaPlayer.stop throws IllegalStateException, the state stays as it was and
            // reset is not reached.
            mediaPlayer.stop();
            changeState(0);
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            Logger.e("SystemPlayer", e.toString());
        }
    }

    /**
     * 返回当前播放位置
     *
     * @return 当前播放位置
     */
    @Override
    public int getCurrentPosition() {
        // Example: during a seek the state is 1, so the value saved by seekTo comes back instead
        // of MediaPlayer's position.
        if (isPlaying() || isPaused() || isPrepared()) {
            Logger.d("SystemPlayer", "getCurrentPosition(), mMediaPlayer.getCurrentPosition() =" + mediaPlayer.getCurrentPosition());
            return mediaPlayer.getCurrentPosition();
        }
        Logger.d("SystemPlayer", "getCurrentPosition(), mStartPos =" + seekStartPosition);
        return seekStartPosition;
    }

    /**
     * 返回视频总时长
     *
     * @return 视频总时长
     */
    @Override
    public int getDuration() {
        if (isPlaying() || isPaused() || isPrepared()) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    /**
     * 释放播放器
     */
    @Override
    public void release() {
        // State goes to 0 silently and the saved position and duration are cleared; the field
        // still refers to the released instance.
        mediaPlayer.release();
        clearListeners();
        setState(0, false);
        seekStartPosition = 0;
        duration = 0;
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        try {
            // Any exception from reset is logged and ignored, so autoPlay and the state are still
            // reset.
            mediaPlayer.reset();
        } catch (Exception e) {
            Logger.d("SystemPlayer", e.getMessage());
        }
        setAutoPlay(true);
        setState(0, false);
    }

    /**
     * 获取AudioSessionId
     *
     * @return AudioSessionId
     */
    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    final MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Logger.d("SystemPlayer", "bufferingListener,percent:" + percent);
            if (bufferingListener != null) {
                bufferingListener.onBuffering(SystemPlayer.this, 100);
            }
        }
    };

    final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            Logger.d("SystemPlayer", "completionListener");
            // Only forwards; the state is left unchanged here, while SohuPlayer's handler sets 5
            // on completion.
            if (completionListener != null) {
                completionListener.onCompletion(SystemPlayer.this);
            }
        }
    };

    final MediaPlayer.OnInfoListener onInfoListener = new SystemPlayerInfoListener(this);

    final MediaPlayer.OnErrorListener onErrorListener = new SystemPlayerErrorListener(this);

    /**
     * True while the prepared listener's first seek runs; it suppresses the 0% report in seekTo.
     */
    boolean seeking = false;
    /**
     * Set by play; surfaceCreated starts playback only when it is true.
     */
    boolean playPending = false;

    final MediaPlayer.OnPreparedListener onPreparedListener = new SystemPlayerPreparedListener(this);

    final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SystemPlayerSeekCompleteListener(this);

    final MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new SystemPlayerVideoSizeListener(this);

    /**
     * 内部开始播放
     */
    void startPlay() {
        Logger.d("SystemPlayer", "startPlay()");
        boolean success = true;

        initMediaPlayer();

        try {
            // Forced on for each playback, so an earlier setAutoPlay(false) does not carry over.
            autoPlay = true;
            // The decode type is only logged; MediaPlayer receives just the path.
            setDataSource(url, startPos, videoType, PlayerConfig.getDecodeType());
            setDisplay();
            setAudioStreamType(AudioManager.STREAM_MUSIC);
            setScreenOnWhilePlaying(true);
            if (asyncPrepare) {
                prepareAsync(startPos);
            } else {
                prepare(startPos);
            }
        } catch (IllegalArgumentException e) {
            Logger.e("SystemPlayer", e.toString());
            success = false;
        } catch (IllegalStateException e) {
            Logger.e("SystemPlayer", e.toString());
            success = false;
        } catch (IOException e) {
            Logger.e("SystemPlayer", e.toString());
            success = false;
        }

        // On any failure the player is reset (state 0, no callback) and the error goes out as what
        // 0, extra 0.
        if (!success) {
            reset();
            if (errorListener != null) {
                errorListener.onError(this, 0, 0);
            }
        }
    }

    /**
     * 设置Surface
     */
    public void setDisplay() {
        // surfaceView must have been set by play.
        mediaPlayer.setDisplay(surfaceView.getHolder());
    }
}
