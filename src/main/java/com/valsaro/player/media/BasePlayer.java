/*
 * Defines the shared contract for SohuPlayer and SystemPlayer: it holds the player type, an
 * integer state guarded by a lock, the autoPlay flag and one slot per callback interface, while
 * subclasses supply playback, seeking, position and release. Subclasses move the state with
 * changeState or setState, and the isX queries read it back. The codes are 0 stopped, 1 preparing,
 * 2 prepared, 3 paused and 4 playing; PlayerHandler also sets 5 on completion, which has no query
 * of its own. Listeners are plain fields set by the setters and read directly by subclasses and
 * their helper classes.
 */
package com.valsaro.player.media;

import com.valsaro.player.tools.Logger;
import com.valsaro.player.widget.SohuSurfaceView;

/**
 * 播放器抽象
 *
 */
public abstract class BasePlayer{
    /** 播放器类型，默认0，系统播放器，1为搜狐播放器 */
    private int playerType;
    /** 播放器当前状态，默认0（停止） */
    private int state = 0;
    /** 播放器状态同步锁 */
    private final Object stateLock = new Object();
    /** 播放器是否自动播放 */
    protected boolean autoPlay = true;
    /** 缓冲加载回调 */
    protected BufferingListener bufferingListener;
    /** 播放信息回调 */
    protected InfoListener infoListener;
    /** 播放结束回调 */
    protected CompletionListener completionListener;
    /** 播放错误回调 */
    protected ErrorListener errorListener;
    /** 播放器初始化完成回调 */
    protected PreparedListener preparedListener;
    /** 播放器seek下一个位置回调 */
    protected SeekListener seekListener;
    /** 播放器状态发生改变回调 */
    protected StateChangeListener stateChangeListener;
    /** 视频画面大小发生改变回调 */
    protected VideoSizeListener videoSizeListener;
    /** surface创建完毕回调 */
    protected SurfaceListener surfaceListener;

    /**
     * 获取播放器类型
     * @return 播放器类型
     */
    public int getPlayerType(){
        return playerType;
    }

    /**
     * 设置播放器类型
     * @param playerType 播放器类型
     */
    protected void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /**
     * 设置播放器状态
     *
     * @param state  新状态
     * @param notify 是否即时回调
     */
    public void setState(int state, boolean notify) {
        // The old value is swapped under the lock so the comparison below uses the value this call
        // replaced, not one a concurrent call wrote later. The listener then runs outside the
        // lock, so a slow listener never keeps other threads waiting in getState.
        int oldstate;
        synchronized (stateLock) {
            oldstate = this.state;
            this.state = state;
        }
        Logger.d("BasePlayer", "currentstat=" + state + "&&&&&        oldstat=" + oldstate);

        // Only a real change is reported: setting 4 while already 4 makes no callback. With notify
        // false, as release and reset use, the state changes silently.
        if (notify && oldstate != state && stateChangeListener != null) {
            stateChangeListener.onStateChanged(this, state);
        }
    }

    /**
     * 设置播放器缓冲回调
     *
     * @param listener 监听器
     */
    public void setBufferingListener(BufferingListener listener) {
        this.bufferingListener = listener;
    }

   /**
     * 设置播放器信息回调
     *
     * @param listener 监听器
     */
    public void setInfoListener(InfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * 设置播放器结束回调
     *
     * @param listener 监听器
     */
    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * 设置播放器错误回调
     *
     * @param listener 监听器
     */
    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * 设置播放器准备完毕回调
     *
     * @param listener 监听器
     */
    public void setPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * 设置播放器Seek完毕回调
     *
     * @param listener 监听器
     */
    public void setSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    /**
     * 设置播放器状态改变回调
     *
     * @param listener 监听器
     */
    public void setStateChangeListener(StateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * 设置播放器尺寸改变回调
     *
     * @param listener 监听器
     */
    public void setVideoSizeListener(VideoSizeListener listener) {
        this.videoSizeListener = listener;
    }
    
    /**
     * 设置Surface监听器
     * @param listener 监听器
     */
    public void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
    }

    public abstract void play(String path, int startPos, int videoType, boolean transcode);

    /**
     * 设置自动播放
     *
     * @param autoPlay 自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        Logger.d("BasePlayer", "setAutoPlay, autoPlay=" + autoPlay);
        this.autoPlay = autoPlay;
    }

    /**
     * 获取播放器状态
     *
     * @return 播放器状态
     */
    public int getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    /**
     * 直接改变播放器状态，并马上回调
     *
     * @param state 播放器状态
     */
    public void changeState(int state) {
        setState(state, true);
    }

    /**
     * 跳转到毫秒
     *
     * @param msec 毫秒
     */
    public abstract void seekTo(int msec);

    /**
     * 判断是否正在播放
     *
     * @return 正在播放
     */
    public boolean isPlaying() {
        // Each query compares a snapshot read through getState, so the answer can be stale by the
        // time the caller acts on it.
        return getState() == 4;
    }

    /**
     * 判断是否正在准备播放
     *
     * @return 正在准备播放
     */
    public boolean isPreparing() {
        return getState() == 1;
    }

    /**
     * 判断是否可以播放
     *
     * @return 是否可以播放
     */
    public boolean isPrepared() {
        return getState() == 2;
    }

    /**
     * 是否已暂停
     *
     * @return 已暂停
     */
    public boolean isPaused() {
        return getState() == 3;
    }

    /**
     * 是否已停止播放
     *
     * @return 已停止播放
     */
    public boolean isStopped() {
        return getState() == 0;
    }

    /**
     * 是否自动播放
     *
     * @return 自动播放
     */
    public boolean isAutoPlay() {
        Logger.d("BasePlayer", "isAutoPlay, =" + autoPlay);
        return autoPlay;
    }

    /**
     * 返回视频宽度
     *
     * @return 视频宽度
     */
    public abstract int getVideoWidth();

    /**
     * 返回视频高度
     *
     * @return 视频高度
     */
    public abstract int getVideoHeight();

    /**
     * 播放
     */
    public abstract void start();

    /**
     * 暂停
     */
    public abstract void pause();

    /**
     * 停止
     */
    public abstract void stop();

    /**
     * 返回当前播放位置
     *
     * @return 当前播放位置
     */
    public abstract int getCurrentPosition();

    /**
     * 返回视频总时长
     *
     * @return 视频总时长
     */
    public abstract int getDuration();

    /**
     * 释放播放器
     */
    public abstract void release();

    /**
     * 重置
     */
    public abstract void reset();
    
    /**
     * 获取AudioSessionId
     */
    public abstract int getAudioSessionId();

    /**
     * 清除监听器
     */
    protected void clearListeners() {
        // stateChangeListener and surfaceListener are not cleared here, so they stay attached
        // after release.
        bufferingListener = null;
        infoListener = null;
        completionListener = null;
        errorListener = null;
        preparedListener = null;
        seekListener = null;
        videoSizeListener = null;
    }

    /**
     * 数据准备完毕回调
     */
    public interface PreparedListener {
        void onPrepared(final BasePlayer player);
    }

    /**
     * 播放器状态改变回调
     */
    public interface StateChangeListener {
        void onStateChanged(final BasePlayer player, int state);
    }

    /**
     * seek下一个位置回调
     */
    public interface SeekListener {
        void onSeekComplete(final BasePlayer player);
    }

    /**
     * 播放完毕回调
     */
    public interface CompletionListener {
        void onCompletion(final BasePlayer player);
    }

    /**
     * 错误回调
     */
    public interface ErrorListener {
        /**
         * SystemPlayerErrorListener passes the returned boolean back to MediaPlayer; PlayerHandler
         * and both startPlay methods ignore it.
         */
        boolean onError(final BasePlayer player, final int what, final int extra);
    }
    
    /**
     * 播放信息回调
     */
    public interface InfoListener {
        /**
         * Receives only a message string with no player reference; PlayerHandler forwards msg.obj
         * cast to String.
         */
        void onInfo(final String msg);
    }
    
    /**
     * 播放缓冲百分比回调
     */
    public interface BufferingListener {
        /**
         * percent is 0 when a prepare or seek begins and 100 when preparing or a rebuffer ends;
         * the Sohu path also forwards intermediate values from arg1.
         */
        void onBuffering(final BasePlayer player, final int percent);
    }

    /**
     * 播放分辨率回调
     */
    public interface VideoSizeListener {
        /**
         * SohuPlayer tells its SohuSurfaceView the new size before calling this.
         */
        void onVideoSizeChanged(final BasePlayer player, final int width, final int height);
    }
    
    /**
     * surface创建完毕回调
     *
     */
    public interface SurfaceListener {
        /**
         * Called from play with a newly built view each time. For SystemPlayer nothing plays until
         * this view's surface is created, which on Android needs the view attached to a window.
         */
        void onSurfaceCreated(SohuSurfaceView sohuSurfaceView);
    }
}
