/*
 * Adapts SohuMediaPlayer to BasePlayer. play stores the source, hands a new SohuSurfaceView to the
 * surface listener and calls startPlay, which recreates the native player if release dropped it,
 * clears queued events, sets source and display and starts a blocking or async prepare. Events
 * handled by PlayerHandler then drive state 1, 2 and 4 or 3 and the listeners; start, pause and
 * stop change state only when the native call returns true. Screen-on is the AND of two flags and
 * is applied to the current SurfaceHolder whenever a flag or the holder changes.
 */
package com.valsaro.player.media;

import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.sohu.player.DLog;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.player.SohuMediaPlayerListener;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.ConfigManager;
import com.valsaro.player.config.Constants;
import com.valsaro.player.config.PlayerConfig;
import com.valsaro.player.tools.DeviceConstants;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.widget.SohuSurfaceView;

import java.io.File;

public class SohuPlayer extends BasePlayer {

    /**
     * Null only after release; initPlayer creates it again on the next startPlay.
     */
    SohuMediaPlayer mediaPlayer = null;

    private String url;
    private int startPos;
    private int videoType;
    private boolean asyncPrepare;
    private PowerManager.WakeLock wakeLock = null;

    private final static String TAG = "SohuPlayer";

    public SohuPlayer() {
        super.setPlayerType(1);
        initPlayer();
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls initPlayer; each new SohuMediaPlayer built after release gets this same
     * object.
     */
    private SohuMediaPlayerListener playerListener = new SohuPlayerMediaListener(this);

    /** 播放时是否保持屏幕常亮 */
    private boolean screenOnWhilePlaying;
    /**
     * Set by setStayAwake: true from start, false from pause, stop and release.
     */
    private boolean screenOn;
    private SurfaceHolder surfaceHolder;
    
    /**
     * Replaced by each play and read by setDisplay and PlayerHandler; it stays null until the
     * first play.
     */
    SohuSurfaceView surfaceView;

    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so
     * PlayerHandler's callbacks run on that thread.
     */
    Handler handler = new PlayerHandler(this);

    /**
     * 设置是否保持唤醒，并更新屏幕常亮设置
     *
     * @param screenOn 是否保持唤醒
     */
    private void setStayAwake(boolean screenOn) {
        Logger.d(TAG, "stayAwake, awake:" + screenOn);
        if (wakeLock != null) {
            if (screenOn && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!screenOn && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        // The flag is stored even when no holder exists, so a later setDisplay applies it.
        this.screenOn = screenOn;
        updateScreenOn();
    }
    
    private void initPlayer() {
        // Runs from the constructor and from each startPlay; a player is built only when none
        // exists, so a second play reuses the current one.
        if (mediaPlayer == null) {
            mediaPlayer = new SohuMediaPlayer();
            // When unsupported, the new player stays assigned but gets no files path, listener or
            // init, and later calls still go to it.
            if (!SohuMediaPlayer.isSupportSohuPlayer()) {
                Log.e("SohuPlayer", "SohuMediaPlayer is not supported");
                return;
            }
            DLog.setSHOW_LOG(Constants.DEBUG);
            String filesDir = AppContext.getContext().getApplicationInfo().dataDir;
            if (!filesDir.endsWith(File.separator)) {
                filesDir = filesDir + File.separator;//路径必须以'/'结束
            }
            mediaPlayer.setAppFilesPath(filesDir);
            Logger.d(TAG, "mSohuMediaPlayer.setAppFilesPath = " + filesDir);
            mediaPlayer.setPlayListener(playerListener);
            // The native player is sized from the device screen dimensions at creation, not from
            // the surface.
            mediaPlayer.init(DeviceConstants.getInstance().getScreenWidth(), DeviceConstants.getInstance().getScreenHeight());
            Logger.d(TAG, "init,  screenWidth = " + DeviceConstants.getInstance().getScreenWidth() + ", screenHeight = " + DeviceConstants.getInstance().getScreenHeight());
        }
    } 

    /**
     * 更新surface屏幕常亮设置
     */
    private void updateScreenOn() {
        Logger.d(TAG, "updateSurfaceScreenOn");
        if (surfaceHolder != null) {
            // The screen stays on only when both the user setting and the playing flag are true.
            // With no holder yet, setDisplay applies the flags later.
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying && screenOn);
        }
    }
    
    /**
     * 设置数据源
     *
     * @param path 数据源地址
     * @param startPos 起始播放位置
     * @param videoType 视频类型
     * @param decodeType 解码类型
     */
    public void setDataSource(final String path, final int startPos, final int videoType, final int decodeType) {
        Logger.d(TAG, "setDataSource(), path:" + path + ", startPos:" + startPos
                + ", videoType:" + videoType + ", decodeType:" + decodeType);
        // Skipped silently when the player was released; startPlay recreates it first, so this
        // only arises for direct calls.
        if (mediaPlayer != null) {
            SohuMediaPlayerItem item = new SohuMediaPlayerItem();
            item.decodeType = decodeType;
            item.path = path;
            item.startPos = startPos;
            mediaPlayer.setDataSource(item);
        }
    }
    
    /**
     * @param path 文件路径
     * @param startPos 起始播放位置
     * @param transcode 是否异步准备
     */
    @Override
    public void play(String path, int startPos, int videoType, boolean transcode) {
        Logger.d(TAG, "play()");
        if (mediaPlayer == null) {
            Log.e("SohuPlayer", "SohuMediaPlayer is null");
            return;
        }
        // play stores these for startPlay, creates a fresh surface and starts. transcode selects
        // prepareAsync over prepare.
        this.url = path;
        this.startPos = startPos;
        this.videoType = videoType;
        this.asyncPrepare = transcode;
        
        // The previous view is dropped, so setDisplay always uses the view created by the latest
        // play.
        surfaceView = new SohuSurfaceView(AppContext.getContext());
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated(surfaceView);
        }
        startPlay();
    }
    
    /**
     * 设置播放时是否保持屏幕常亮
     *
     * @param screenOn 是否保持屏幕常亮
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Logger.d(TAG, "setScreenOnWhilePlaying, screenOn:" + screenOn);
        // Only a change is applied. A true value set before any holder exists is kept and takes
        // effect when setDisplay sets the holder.
        if (screenOnWhilePlaying != screenOn) {
            if (screenOn &&
                    surfaceHolder == null) {
                Logger.d("setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            screenOnWhilePlaying = screenOn;
            updateScreenOn();
        }
    }

    /**
     * seek到毫秒
     *
     * @param msec 毫秒
     */
    @Override
    public void seekTo(int msec) {
        String channelCode = Constants.CHANNEL_CODE;
        // For any other channel code autoPlay is forced on, which PlayerHandler's prepared path
        // reads to decide whether to start.
        if (!"130053".equals(channelCode)) {
            autoPlay = true;
        }
        Logger.d(TAG, "seekTo, msec:" + msec);
        changeState(1);
        if (bufferingListener != null) {
            bufferingListener.onBuffering(SohuPlayer.this, 0);
        }
        // A target past the duration is not sent, but state 1 and the 0% report above still
        // happen. Example: duration 60000 and msec 70000 leave the player in state 1 with no seek
        // issued.
        if (mediaPlayer != null && mediaPlayer.getDuration() >= msec) {
            mediaPlayer.seekTo(msec);
        }
    }

    public void prepare(int sec) {
        Logger.d(TAG, "prepare, sec:" + sec);
        if (mediaPlayer != null) {
            changeState(1);
            if (bufferingListener != null) {
                bufferingListener.onBuffering(SohuPlayer.this, 0);
            }
            // sec receives startPos from startPlay.
            mediaPlayer.prepare(sec);
        }
    }
    
    /**
     * Same state change and 0% report as prepare; sec goes to the native call as the start
     * position.
     */
    public void prepareAsync(int sec) {
        Logger.d(TAG, "prepareAsync, sec" + sec);
        if (mediaPlayer != null) {
            changeState(1);
            if (bufferingListener != null) {
                bufferingListener.onBuffering(SohuPlayer.this, 0);
            }
            mediaPlayer.prepareAsync(sec);
        }
    }

    /**
     * 设置音频流类型，此播放器不做处理
     */
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public int getVideoWidth() {
        // Returns 0 after release instead of calling into a null player.
        int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
        Logger.d(TAG, "getVideoWidth:" + width);
        return width;
    }

    @Override
    public int getVideoHeight() {
        int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
        Logger.d(TAG, "getVideoHeight:" + height);
        return height;
    }

    /**
     * 启动播放器
     */
    @Override
    public void start() {
        Logger.d(TAG, "start()");
        // Already in state 4 returns at once, so repeated calls do not touch screen-on again.
        if (isPlaying()) {
            return;
        }
        // Screen-on is raised before the native call, and state 4 is set only when play() reports
        // success.
        setStayAwake(true);
        if (mediaPlayer != null &&
                mediaPlayer.play()) {
            changeState(4);
        }
    }

    /**
     * 暂停播放器
     */
    @Override
    public void pause() {
        Logger.d(TAG, "pause()");
        // Only a playing player is paused; in states 1 or 2 this returns without touching
        // screen-on.
        if (!isPlaying()) {
            return;
        }
        setStayAwake(false);
        if (mediaPlayer !=null &&
                mediaPlayer.pause()) {
            Logger.d(TAG, "mSohuMediaPlayer.pause()");
            changeState(3);
        }
    }

    /**
     * 停止播放器
     */
    @Override
    public void stop() {
        Logger.d(TAG, "stop()");
        // Unlike pause, stop drops screen-on in any state, and state 0 follows only a successful
        // native stop.
        setStayAwake(false);
        if (mediaPlayer != null &&
                mediaPlayer.stop()) {
            changeState(0);
        }
    }

    /**
     * 返回当前播放进度
     *
     * @return 播放位置
     */
    @Override
    public int getCurrentPosition() {
        int curPosition = mediaPlayer == null ? 0 : mediaPlayer.getPlayPostion();
        // Negative native positions come back as 0; for example -1 becomes 0.
        return (curPosition < 0) ? 0 : curPosition;
    }

    /**
     * 返回视频时长
     *
     * @return 视频时长
     */
    @Override
    public int getDuration() {
        int duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        return (duration < 0) ? 0 : duration;
    }

    /**
     * 释放播放器
     */
    @Override
    public void release() {
        Logger.d(TAG, "release");
        // Wake lock and screen-on are dropped while the holder still exists. The player is then
        // nulled, so the next startPlay builds a new one through initPlayer. The state returns to
        // 0 without a callback.
        setStayAwake(false);
        updateScreenOn();
        clearListeners();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        surfaceHolder = null;
        wakeLock = null;
        setState(0, false);
    }

    /**
     * 重置播放器
     */
    @Override
    public void reset() {
        Logger.d(TAG, "reset()");
        // A null token makes removeCallbacksAndMessages drop every pending message and posted
        // runnable; state and listeners are left untouched.
        setAutoPlay(true);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取AudioSessionId
     *
     * @return AudioSessionId
     */
    @Override
    public int getAudioSessionId() {
        return mediaPlayer.GetAudioSessionId();
    }

    /**
     * 内部实现开始播放
     */
    void startPlay() {
        Logger.d(TAG, "startPlay()");
        initPlayer();
        // reset runs before the new source is set, so stale queued events cannot act on it.
        reset();

        // decodeType stays 0 unless the blacklist config value is exactly 1, in which case
        // PlayerConfig supplies it.
        int decodeType = 0;
        try {
            Logger.d(TAG, "blacklist return value = " + ConfigManager.getInstance().getBlacklist().getValue());
            if (ConfigManager.getInstance().getBlacklist().getValue() == 1) {
                decodeType = PlayerConfig.getDecodeType();
            } else {
                decodeType = 0;
            }
            Logger.d(TAG, "play video type = " + decodeType);
            setDataSource(url, startPos, videoType, decodeType);

            // setDisplay dereferences surfaceView, so play must have run first.
            setDisplay();

            // setAudioStreamType does nothing for this player.
            setAudioStreamType(AudioManager.STREAM_MUSIC);
            setScreenOnWhilePlaying(true);

            Logger.d(TAG, "************isAsync:" + asyncPrepare);
            if (asyncPrepare) {
                prepareAsync(startPos);
            } else {
                prepare(startPos);
            }
            Logger.d(TAG, "************after prepare:" + asyncPrepare);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, e.toString());
            if (errorListener != null) {
                errorListener.onError(this, 0, 0);
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, e.toString());
            if (errorListener != null) {
                errorListener.onError(this, 0, 0);
            }
        }
    }
    
    /**
     * 设置Surface
     */
    public void setDisplay() {
        Logger.d(TAG, "setDisplay()");
        // The holder is taken before the native call so updateScreenOn below applies both flags to
        // it; the native player receives the view itself, not the holder.
        surfaceHolder = surfaceView.getHolder();
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceView);
        }
        updateScreenOn();
    }
}
