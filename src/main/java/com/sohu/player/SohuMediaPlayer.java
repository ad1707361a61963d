/*
 * Wraps a native video player behind an int state machine and hands the native side a slot index
 * ("handle") taken from a static table, so several instances can coexist. Callers are expected to
 * go through setDisplay, init, setDataSource, prepare or prepareAsync, then play, pause and
 * seekTo, then stop and release. Events come in through RecvMessage, which queues them as
 * Messages; handleMessage runs them on the Looper thread that built the Handler, moving State
 * forward and calling the listener. Seeks are debounced on a Timer thread, and p2p seeks wait for
 * buffer progress. State and the seek counters are shared by caller, handler, prepare and timer
 * threads.
 */
package com.sohu.player;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own Handler.Callback, so every queued event ends up in handleMessage.
 */
public class SohuMediaPlayer implements Handler.Callback {
    /**
     * Definition levels stored in SohuMediaPlayerItem.defType; testPreloadVideos uses three of
     * them.
     */
    public static final int FF_UNKOWN_DEF_VIDEO = 0; // 未定义
    public static final int FF_SMOOTH_DEF_VIDEO = 1; // 流畅
    public static final int FF_HIGH_DEF_VIDEO = 2; // 高清
    public static final int FF_SUPER_DEF_VIDEO = 3; // 超清
    public static final int FF_LIVE_DEF_VIDEO = 4; // 直播
    public static final int FF_LOCAL_DEF_VIDEO = 5; // 离线下载

    /**
     * Takes the first free slot (0 becomes 1) in the static player table, and its index becomes
     * playerHandle. For example, a table [1,0,1] gives handle 1. It then registers with the
     * manager, loads the native libraries, and passes the update library directory to native code
     * if one is set.
     */
    public SohuMediaPlayer() {
        // myHandler has no initializer, so it is still null here. Handler(Callback) binds to the
        // constructing thread's Looper, so the constructor must run on a thread that has one, and
        // that thread later runs handleMessage.
        if (myHandler == null) {
            myHandler = new Handler(this);
        }

        int handle;
        // Linear scan for a zero entry; the loop index is left at the table length when every
        // entry is taken.
        for (handle = 0; handle < SohuMediaPlayerConstants.MultiPlayerConfig.player.length; handle++) {
            if (SohuMediaPlayerConstants.MultiPlayerConfig.player[handle] == 0) {
                SohuMediaPlayerConstants.MultiPlayerConfig.player[handle] = 1;
                break;
            }
        }
        // No free entry: the instance gets no handle (-1), so free() returns no entry. The flag
        // cleared here is static, so isSupportSohuPlayer() then reports false for every instance.
        if (handle == SohuMediaPlayerConstants.MultiPlayerConfig.player.length) {
            isSupportSohuPlayer = false;
            playerHandle = -1;
            return;
        }
        playerHandle = handle;
        TeaPlayerManager.getInstance().addPlayer(this);
        // loadSo only does real work until it succeeds once per process. After a load failure
        // isLoadSo stays false, so each later construction tries again.
        loadSo();
        // The library path is handed over only when the native library counts as usable, since
        // setAppLibPath is a native method.
        if (isSupportSohuPlayer && SDKUpdateLib.getLibPath() != null && SDKUpdateLib.getLibPath().length() > 0) {
            setAppLibPath(playerHandle, SDKUpdateLib.getLibPath());
        }
    }

    /**
     * Lazily creates one shared instance with double-checked locking. Instances made with new are
     * separate and each takes its own slot.
     */
    public static SohuMediaPlayer getInstance() {
        if (mInstance == null) {
            synchronized (SohuMediaPlayer.class) {
                if (mInstance == null) {
                    DLog.v(TAG, "SohuMediaPlayer: new instance");
                    mInstance = new SohuMediaPlayer();
                }
            }
        }
        return mInstance;
    }

    // 设置App文件路径
    public void setAppFilesPath(String path) {
        DLog.v(TAG, "call setAppFilesPath() = "  + path);
        setAppFilePath(playerHandle, path);
    }

    /**
     * Loads a library by name and records the outcome in isLoadP2PSo. A link error and any other
     * exception both count as not loaded.
     */
    private static void loadP2PSo(String soUpdateLibName) {
        try {
            System.loadLibrary(soUpdateLibName);
            SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = true;
        } catch (UnsatisfiedLinkError e) {
            DLog.i(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
            DLog.i(TAG, "UnsatisfiedLinkError e.getMessage():" + e.getMessage());
            SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = false;
        } catch (Exception e) {
            DLog.i(TAG, "Exception:" + e.toString());
            SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = false;
        }
    }

    // 进行so文件的加载
    public static synchronized void loadSo() {
        if (SohuMediaPlayerConstants.MultiPlayerConfig.isLoadSo) // 加载过了就退出吧
            return;
        // 加载独播释放的so
        SohuDecPlayerLib sohuDecPlayerLib = SohuDecPlayerLib.getInstance();
        // The return value of isSuccessed is not checked; loading goes on either way.
        sohuDecPlayerLib.isSuccessed();

        String tea_codecs = SDKUpdateLib.getLibPrefix() + "tea_codecs" + SDKUpdateLib.getLibSuffix();
        String p2pLibName = SDKUpdateLib.getLibPrefix() + "SHP2PSystem" + SDKUpdateLib.getLibSuffix();

        try {
            if (SDKUpdateLib.isX86()) {
                // The flag is set before loading, so a throwing load is turned back to false in
                // the catch blocks.
                isSupportSohuPlayer = true;
                String file_path = "";
                if (SDKUpdateLib.getLibPath() != null && SDKUpdateLib.getLibPath().length() > 0) {
                    file_path = SDKUpdateLib.getLibPath() + File.separator + tea_codecs + ".so";
                    System.load(file_path);
                } else {
                    file_path = tea_codecs;
                    System.loadLibrary(file_path);
                }
            } else {
                CPUInfo cpuInfo = CPUInfo.getInstance();
                // Other ARM CPUs load nothing and are marked unsupported.
                if (cpuInfo.isARMv8() || (cpuInfo.isARMv6() && cpuInfo.isSupportNEON())) {
                    DLog.i(TAG, "cpuInfo.isARMv8()" + cpuInfo.isARMv8());
                    DLog.i(TAG, "cpuInfo.isARMv6()" + cpuInfo.isARMv6());
                    isSupportSohuPlayer = true;
                    DLog.i(TAG, "isNEON==true");

                    DLog.i(TAG, "loading tea_codecs");
                    DLog.i(TAG, "loading new jar");
                    if (SDKUpdateLib.getLibPath() != null && SDKUpdateLib.getLibPath().length() > 0) {
                        String libPath = SDKUpdateLib.getLibPath() + File.separator + tea_codecs + ".so";
                        System.load(libPath);
                    } else {
                        System.loadLibrary(tea_codecs);
                    }
                    DLog.i(TAG, "load so end");
                } else {
                    DLog.i(TAG, "isNEON==false");
                    isSupportSohuPlayer = false;
                    DLog.i(TAG, "isarmv6==false");
                }
                DLog.i(TAG, "isSupportSohuPlayer:" + isSupportSohuPlayer);
            }

            // Reached after a normal load and also on an unsupported ARM CPU, so in that case
            // later calls do not retry. Any throw skips this line.
            SohuMediaPlayerConstants.MultiPlayerConfig.isLoadSo = true;
        } catch (UnsatisfiedLinkError e) {
            DLog.i(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
            DLog.i(TAG, "UnsatisfiedLinkError e.getMessage():" + e.getMessage());
            isSupportSohuPlayer = false;
        } catch (Exception e) {
            DLog.i(TAG, "Exception:" + e.toString());
            isSupportSohuPlayer = false;
        }
    }

    /**
     * Returns the slot index, or -1 when the constructor found no free slot.
     */
    public int GetPlayerHander() {
        return playerHandle;
    }

    /**
     * Static, so it is shared by every instance. It is written by loadSo, the constructor, and the
     * instance method setSupportSohuPlayer.
     */
    private static boolean isSupportSohuPlayer;

    public static boolean isSupportSohuPlayer() {
        DLog.v(TAG, "call isSupportSohuPlayer() :" + isSupportSohuPlayer);
        return isSupportSohuPlayer;
    }

    public void setSupportSohuPlayer(boolean value) {
        DLog.v(TAG, "call setSupportSohuPlayer() value = " + value);
        isSupportSohuPlayer = value;
    }

    /**
     * Forwards only when the library counts as loaded, because enableShowLog is native.
     */
    public static void setLog(int log_level) {
        if (isSupportSohuPlayer) enableShowLog(log_level);
        return;
    }

    // 根据当前播放器类型设置SurfaceHolder的类型
    @SuppressWarnings("deprecation")
    private void OnSetSurfaceType(int surfaceType) {
        if (mSurfaceHolder == null) return;
        DLog.v(TAG, "OnSetSurfaceType is " + surfaceType);

        switch (surfaceType) {
        case PlayerType.HARDWARE_PLAYER:
        case PlayerType.SYSTEM_PLAYER:
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            break;
        case PlayerType.SOFTWARE_PLAYER:
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            break;
        default:
            break;
        }
    }

    /**
     * Works only from UNINIT; in any other state it returns false without touching native code. It
     * creates the native player with the SDK level, model and portrait-normalized size, and moves
     * to INITED only if creation succeeds. It resets the p2p seek counter in both cases.
     */
    public boolean init(int width, int height) {
        DLog.v(TAG, "call init(), State:" + State + " prepareThread:" + prepareThread);
        if (State == PlayerState.TEA_PLAYER_STATE_UNINIT) {
            mBlackListValue = BlackListType.DefaultValue;
            String build_info = "device info ----> model: " + Build.MODEL + " cpu abi: " + Build.CPU_ABI + " board: " + Build.BOARD + " brand: " + Build.BRAND + " device: " + Build.DEVICE
                    + " id: " + Build.ID + " product: " + Build.PRODUCT;
            DLog.v(TAG, build_info);
            // A single brand/model pair is blacklisted; setDataSource then forces software
            // decoding (decodeType 0) for it.
            if (Build.BRAND.contains("Lenovo") && Build.MODEL.contains("K910")) {
                DLog.v(TAG, "device : in black list");
                mBlackListValue = BlackListType.OnValue;
            }

            int sdk_version = Build.VERSION.SDK_INT;
            String device_model = Build.MODEL;
            DLog.v(TAG, "Set SDK version :" + sdk_version);
            DLog.v(TAG, "Set device model :" + device_model);
            DLog.v(TAG, "Set width, height is " + width + "," + height);

            // Sizes are stored with width ≤ height. For example, init(1920, 1080) stores 1080 and
            // 1920, which reopen reuses later.
            if (width > height) {
                int temp = width;
                width = height;
                height = temp;
            }
            mInitWidth = width;
            mInitHeight = height;

            // The player object itself is handed to native creation together with its handle.
            boolean ret = MoviePlayerCreate(playerHandle, this, sdk_version, device_model, width, height);
            DLog.v(TAG, "call init(), MODEL:" + Build.MODEL);
            if (ret) State = PlayerState.TEA_PLAYER_STATE_INITED;

            pendingP2pSeeks = 0;

            return ret;
        }

        return false;
    }

    /**
     * startPostion is only logged. State is set to PREPARING first, which is one of the two states
     * open accepts. playerItem must already be set by setDataSource, because open reads item.path.
     * When called from prepareAsync this runs on the prepare thread.
     */
    public boolean prepare(int startPostion) {
        DLog.v(TAG, "call prepare() fromsec = " + startPostion);
        State = PlayerState.TEA_PLAYER_STATE_PREPARING;
        return open(playerItem);
    }

    /**
     * free() and restoreView run before the state check, so they take effect even when this
     * returns false. After a successful release the native player is destroyed, queued handler
     * messages are dropped, the view, listener and item references are cleared, and State returns
     * to UNINIT.
     */
    public boolean release() {
        DLog.v(TAG, "call release(), State:" + State);
        free();

        TeaPlayerManager.getInstance().restoreView(this);

        if (State == PlayerState.TEA_PLAYER_STATE_UNINIT) {
            DLog.w(TAG, "No Need to call uninit()");
            return true;
        } else if (State >= PlayerState.TEA_PLAYER_STATE_BUFFERING && State < PlayerState.TEA_PLAYER_STATE_RELEASE) {
            DLog.e(TAG, "Need to call close() first");
            return false;
        }
        MoviePlayerRelease(playerHandle);
        if(myHandler != null) {
            // Drops queued events so no callback runs against the references cleared below.
            // RecvMessage also stops queueing once State is UNINIT.
            myHandler.removeCallbacksAndMessages(null);
        }
        mPlayView = null;
        mSurfaceHolder = null;
        mListener = null;
        playerItem = null;
        mDisplayCallback = null;
        mTextureSurface = null;
        mSurfaceTexture = null;
        State = PlayerState.TEA_PLAYER_STATE_UNINIT;
        return true;
    }

    /**
     * Always reports 0.
     */
    public int getDecoderType() {
        return 0;
    }

    /**
     * Runs on the Timer thread. Unless a seekTo has meanwhile scheduled a newer task, it cancels
     * and clears the timer, so the next seekTo creates a new Timer.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Seeks to the latest requested position (mLastSec), not the one the task was created
            // with.
            doSeek(mLastSec);
            synchronized (SohuMediaPlayer.this) {
                if (mTimerTask == this) {
                    mSeekTimer.cancel();
                    mSeekTimer = null;
                }
            }
        }
    }

    // seek
    public synchronized boolean seekTo(int msec) {
        if (msec < 0 || msec > mDuration) {
            DLog.v(TAG, "call seekTo() failed");
            return false;
        }

        DLog.v(TAG, "call seekTo(), msec = " + msec);

        if (mDuration - msec < 2000 && mListener != null) {
            State = PlayerState.TEA_PLAYER_STATE_STOP;

            mListener.onComplete();

            return true;
        } else if (msec + 11000 > mDuration) {
            msec = Math.max(mDuration - 11000, 0);
        }
        mLastSec = msec;

        State = PlayerState.TEA_PLAYER_STATE_SEEKING;

        // A Timer lives from the first seek of a burst until a task runs; the previous task is
        // cancelled, so only the last seekTo within 200 ms reaches doSeek.
        if (mSeekTimer == null) {
            mSeekTimer = new Timer();
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        // The target is reported by getPlayPostion right away; TEA_MSG_CURRENT_POS updates are
        // ignored while State is SEEKING or WAITING, so the target is not overwritten.
        mCurrentPos = msec;
        // A p2p seek is still waiting for buffer progress (pendingP2pSeeks > 0) and doSeek is in its wait
        // loop. Updating mLastSec above is enough here, because that loop reads mLastSec only
        // after it stops waiting.
        if (is_p2p_online && pendingP2pSeeks > 0) {
            DLog.v(TAG, "testuser" + pendingP2pSeeks);
            // is_doSeeking is 1 from doSeek's entry until just before its native seek, so this
            // early return happens only while a doSeek is still waiting.
            if (is_doSeeking == 1) {
                return true;
            } // 只有seek时中p2pseek才允许跳过
        }

        // The task waits 200 ms before running doSeek on the Timer thread.
        mTimerTask = new MyTimerTask();

        if (mTimerTask != null && mSeekTimer != null) {
            mSeekTimer.schedule(mTimerTask, 200);

            return true;
        }

        return false;
    }

    // 获得当前播放时间，单位毫秒
    public int getPlayPostion() {
        DLog.v(TAG, "call getPlayPostion() = " + mCurrentPos + ", State = " + State);
        return mCurrentPos;
    }

    // 获得缓冲区时间，单位毫秒
    public int getCachePostion() {
        // Queried from native code on every call.
        return getCachePos(playerHandle);
    }

    private static native int getCachePos(int handle);

    // 获得当前播放的视频播放总时间，单位毫秒
    public int getDuration() {
        DLog.v(TAG, "call getDuration() = " + mDuration);
        return mDuration;
    }

    // 获取SurfaceView对象
    public SurfaceView getDisplayView() {
        DLog.v(TAG, "call getDisplayView()");
        return mPlayView;
    }

    // 判断当前SDK是否支持硬件解码能力
    public boolean isSupportedByHardware() {
        // Returns true whatever the device.
        DLog.v(TAG, "call isSupportedByHardware()");
        return true;
    }

    // 播放，也可以用于暂停后的继续播放
    public boolean play() {
        DLog.v(TAG, "call play(), State:" + State + "playerhandle = " + playerHandle);
        if (State == PlayerState.TEA_PLAYER_STATE_PAUSE || State == PlayerState.TEA_PLAYER_STATE_WILLPLAY) {
            PlayMovie(playerHandle);
            State = PlayerState.TEA_PLAYER_STATE_PLAYING;

            return true;
        }

        return false;
    }

    // 暂停播放
    public boolean pause() {
        DLog.v(TAG, "call pause(), State:" + State + "playerhandle = " + playerHandle);
        if (State == PlayerState.TEA_PLAYER_STATE_PLAYING) {
            PauseMovie(playerHandle);
            State = PlayerState.TEA_PLAYER_STATE_PAUSE;
            return true;
        }
        return false;
    }

    // 是否处于播放中
    public boolean isPlaying() {
        // False during seeking, waiting and buffering, even though the stream is open.
        return State == PlayerState.TEA_PLAYER_STATE_PLAYING;
    }

    // 获取当前播放器使用的是软解还是硬解
    public boolean isHardwareDecodePlay() {
        // The system player counts as not hardware here, even though it gets push-buffer surfaces.
        return (mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER || mCurrentPlayerType == PlayerType.HARDWARE_PLAYER);
    }

    // 获得SDK内部版本，用于soh ulog 、问题定位等
    public String getVersion() {
        String version = SohuDecPlayerLib.getInstance().curVersion();
        DLog.v(TAG, "call getVersion() version: " + version);
        return version;
    }

    // 用户自定义设置当前的解码方法
    public void setUserDecodeType(int decode_type) {
        mUserDecodeType = UserNotSetDecodeType;
        if (decode_type == 0 || decode_type == 1) mUserDecodeType = decode_type;
    }

    // 设置播放器的状态回掉，包含buffering，解码异常的通知
    public void setPlayListener(SohuMediaPlayerListener listener) {
        mListener = listener;
    }

    // 获取视频的宽
    public int getVideoWidth() {
        DLog.v(TAG, "call getVideoWidth() = " + mVideoWidth);
        return mVideoWidth;
    }

    // 获取视频的高
    public int getVideoHeight() {
        DLog.v(TAG, "call getVideoHeight() = " + mVideoHeight);
        return mVideoHeight;
    }

    // 获取播放器当前的状态（初始化好，开始播放，等等）
    public int getPlayerState() {
        return State;
    }

    // 获得播放器的版本，主要是播放器的包的版本
    public String getSohuPlayerVersionCode() {
        String version_info = getSohuPlayerVersionInfo(playerHandle);
        DLog.v(TAG, "call getSohuPlayerVersionCode():" + version_info);
        return version_info;
    }

    public int getDLLVersion() {
        DLog.v(TAG, "call getDLLVersion()");
        // Always reports 1.
        return 1;
    }

    public void beforeChangeOrientation() {
    }

    // 切换横竖屏要调用这协议
    public void afterChangeOrientation() {
        TeaPlayerManager.getInstance().restoreView(this);
        TeaPlayerManager.getInstance().resetMoveState(this);
        TeaPlayerManager.getInstance().moveView(this);
    }

    // 设置播放用的SurfaceView
    public boolean setDisplay(SurfaceView view) {
        mTextureSurface = null;
        mPlayView = view;
        mSurfaceHolder = mPlayView.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        mSurfaceHolder.addCallback(mSurfaceCallback);
        setDisplayViewVisible(false);
        DLog.v(TAG, "surfaceView got");
        return true;
    }

    // 设置显示回调接口对象
    public void setDisplayCallback(IDisplayCallback callback) {
        mDisplayCallback = callback;
    }

    /**
     * Passes the whole item array to native code in one call.
     */
    public boolean addPreloadVideoItems(SohuMediaPlayerItem[] items) {
        return addPreloadVideoItemsNative(playerHandle, items);
    }

    public int GetVideoFrameRate() {
        return GetVideoFrameRate(playerHandle);
    }

    public int GetAudioBytesPerSecond() {
        return GetAudioBytesPerSecond(playerHandle);
    }

    public int GetAudioSessionId() {
        return GetAudiotrackSessionID(playerHandle);
    }

    public int GetMovieBitrate() {
        return GetMovieBitrate(playerHandle);
    }

    public void SetPlaybackRate(int playrate) {
        SetPlaybackRate(playerHandle, playrate);
    }

    public long GetBufferLength() {
        return GetBufferLength(playerHandle);
    }

    public int GetCurrentSpeed() {
        return GetDownloadSpeed(playerHandle);
    }

    public Object GetMediacodecObj() {
        return GetMediacodecObject(playerHandle);
    }

    public int GetVideoBytesPerSecond() {
        return GetVideoBytesPerSecond(playerHandle);
    }

    /**
     * Keeps up to three headers, each formatted as "key: value"; for example ("A", "b") gives "A:
     * b". A null key or value returns -1 without using a slot, and a fourth call returns -1.
     * OnSurfaceViewReady sends the stored headers and resets the count to 0, which allows three
     * more.
     */
    public int SetHttpPrivKeyValue(String key, String value) {
        if (m_set_key_value_num >= 3) {
            return -1;
        }
        if (key != null && value != null) {
            if (m_set_key_value_num == 0) {
                m_private_key1 = key + ": " + value;
            } else if (m_set_key_value_num == 1) {
                m_private_key2 = key + ": " + value;
            } else if (m_set_key_value_num == 2) {
                m_private_key3 = key + ": " + value;
            }
            m_set_key_value_num++;
            return 0;
        }
        return -1;
    }

    /**
     * Sent by each OnSurfaceViewReady while it is non-empty; it is never cleared.
     */
    public void SetHttpPrivUserAgent(String user_agent) {
        m_private_user_agent = user_agent;
    }

    // 释放内存，类似一个destory操作
    public void free() {
        TeaPlayerManager.getInstance().removePlayer(this);
        if (playerHandle >= 0) SohuMediaPlayerConstants.MultiPlayerConfig.player[playerHandle] = 0;
    }

    /**
     * Slot index passed as the first argument of every per-player native call.
     */
    int playerHandle = 0;

    /**
     * The numeric order matters: release refuses 3–10, close acts on 2–10, and most events are
     * handled only for values above 1 and below 11.
     */
    private static class PlayerState {
        public static final int TEA_PLAYER_STATE_UNINIT = 0; // 未初始化状态
        public static final int TEA_PLAYER_STATE_INITED = 1; // 初始化成功，未开始播放状态，可设置mediadata
        public static final int TEA_PLAYER_STATE_PREPARING = 2; // 预缓冲中，开始播放前
        public static final int TEA_PLAYER_STATE_BUFFERING = 3; // 缓冲中
        public static final int TEA_PLAYER_STATE_SEEKING = 4; // seeking阶段
        public static final int TEA_PLAYER_STATE_WAITING = 5; // 等待播放状态
        public static final int TEA_PLAYER_STATE_PAUSE = 6; // 暂停状态
        public static final int TEA_PLAYER_STATE_WILLPLAY = 7; // 可以播放，已缓冲，未开始播放阶段
        public static final int TEA_PLAYER_STATE_PLAYING = 8; // 播放中
        public static final int TEA_PLAYER_STATE_STOP = 9; // 播放结束
        public static final int TEA_PLAYER_STATE_ERROR = 10; // 出现错误，此时也需要进行close操作，所以和RELEASE状态差不多
        public static final int TEA_PLAYER_STATE_RELEASE = 11; // close操作后，可以进行open
    }

    /**
     * Values are single bits, used with SelectPlayerType and received as arg1 of
     * TEA_MSG_CURRENT_PLAYER_TYPE.
     */
    private static class PlayerType {
        private static final int UNKNOWN_PLAYER = 0;
        private static final int HARDWARE_MC_PLAYER = 1;
        private static final int HARDWARE_PLAYER = 2;
        private static final int SYSTEM_PLAYER = 4;
        private static final int SOFTWARE_PLAYER = 8;
    }

    /**
     * Codes matched against the type given to RecvMessage; the values are not in numeric order.
     */
    private static class TEA_PLAYER_MSG {
        private static final int TEA_MSG_BUFFRING_START = 1;       // buffer开始
        private static final int TEA_MSG_OPEN_SUCCESS = 4;        // open success
        private static final int TEA_MSG_OPEN_ERR = 5;            // open error
        private static final int TEA_MSG_CURRENT_POS = 6;          // 播放进度-更新
        private static final int TEA_MSG_WILL_PLAY = 7;            // will play
        private static final int TEA_MSG_BUF_PERCENT = 3;          // 缓冲引用当前缓冲百分比-更新
        private static final int TEA_MSG_NETWORK_NOTIFICATION = 9; // 网络极差，没法正常播放消息
        private static final int TEA_MSG_PLAY_END = 13;            // 播放结束
        private static final int TEA_MSG_SURFACE_CHANGE = 14;      // 切换不同的Surface类型请求
        private static final int TEA_MSG_CURRENT_PLAYER_TYPE = 15; // surface改变使用那种播放器
        private static final int TEA_MSG_QOS_ANALYSIS = 16;        // 播放质量参数统计
        private static final int TEA_MSG_OPEN_LOCAL_FAILED = 18;   // 打开本地文档失败
        private static final int TEA_PLAYER_LIVE_MEDIA_HW_JUMP = 17;    // 非rtmp时重新启动播放
        private static final int TEA_MSG_REOPEN = 24;               // 由于某些原因需要重新启动
        private static final int TEA_MSG_REPORT_DECODER_STATUS = 19;    // 报告解码相关状态
        private static final int TEA_MSG_ON_MAIN_THREAD_CALL_METHOD = 31;   // 需要在主线程调用
        private static final int TEA_MSG_NEW_STREAM_COME = 32;          // 有新的音频或者视频输入
        private static final int TEA_MSG_GET_DLNA_NEW_URL = 100;   // dleana新url
    }

    /**
     * Set only by TEA_MSG_CURRENT_PLAYER_TYPE and reset by close. Until it is known,
     * OnSurfaceViewReady defers and TEA_MSG_OPEN_SUCCESS is ignored.
     */
    private int mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;

    private static class OnMainThreadCallType {
        private static final int CALL_PLAY_NEXT = 1;
    }

    private int mBlackListValue = BlackListType.DefaultValue;
    private static class BlackListType {
        private static final int OnValue = -1;
        private static final int DefaultValue = 0;
    }

    private static SohuMediaPlayer mInstance = null;
    private static final String TAG = "SohuMediaPlayerSDK";
    public SohuMediaPlayerItem playerItem;
    /**
     * Read and written without locking by caller threads, the handler thread, the prepare thread
     * and the seek timer thread.
     */
    private int State;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Duration in milliseconds; 0 means not yet known.
     */
    private int mDuration;
    /**
     * Per player; shared with this player's timer task.
     */
    private int mLastSec; // handle multi seek msg
    private int mCurrentPos;
    private String mUrl;
    private Thread prepareThread = null;
    private static boolean useCacheServer;
    private int mStartPos;
    private SohuMediaPlayerListener mListener;
    private SurfaceView mPlayView;
    private SurfaceHolder mSurfaceHolder;
    boolean mIgnoreSurfaceDestory;
    boolean mIgnoreSurfaceCreated;
    /**
     * Set by doSeek and by CALL_PLAY_NEXT; it makes the next TEA_MSG_CURRENT_PLAYER_TYPE run
     * OnSurfaceViewReady again, then it is cleared.
     */
    private boolean mShouldCallViewReady;

    /**
     * surfaceCreated notifies native code and then runs OnSurfaceViewReady, which may defer until
     * the player type is known. surfaceDestroyed only notifies native code; size changes are
     * ignored.
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            DLog.v(TAG, "surfaceCreated");
            mPlayViewHasBeenCreated = true;
            SurfaceCreated(playerHandle);
            OnSurfaceViewReady();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            DLog.v(TAG, "surfaceDestroyed");
            mPlayViewHasBeenCreated = false;
            SurfaceDestoryed(playerHandle);
        }
    };

    private Handler myHandler;
    private SurfaceTexture mSurfaceTexture;
    private Surface mTextureSurface;
    IDisplayCallback mDisplayCallback = null;

    // HTTP私有头和UserAgent
    private String m_private_key1;
    private String m_private_key2;
    private String m_private_key3;
    private String m_private_user_agent;
    /**
     * Number of stored header strings, 0–3; the key fields are filled in this order.
     */
    private int m_set_key_value_num = 0;

    /**
     * Portrait-normalized size from init, reused by reopen.
     */
    public int mInitWidth;
    public int mInitHeight;
    /**
     * True only for 360 VR items (set in setDataSource); it switches surface handling to the
     * render thread.
     */
    boolean mEnableGLRender;
    private ValsaRoRender mRender;
    SohuRenderThread mRenderThread;

    /**
     * Both fields are guarded by the player's monitor in seekTo and MyTimerTask.
     */
    private MyTimerTask mTimerTask;
    private Timer mSeekTimer;
    private static final String PrepareAsyncOpenThreadName = "prepare_async_open";

    public int isMove = 0;

    /**
     * Counts native seeks that are still waiting for buffer progress: doSeek adds one, and a
     * positive TEA_MSG_BUF_PERCENT on a p2p stream removes one.
     */
    private int pendingP2pSeeks = 0;
    private int is_doSeeking = 0;
    /**
     * Set from the item URL in setDataSource and cleared by close.
     */
    private boolean is_p2p_online = false;

    /**
     * Native methods keyed by the slot handle; the library must be loaded before any of them is
     * called.
     */
    private static native int GetMovieWidth(int p_handle);

    private static native int GetMovieHeight(int p_handle);

    private static native int GetMovieDuration(int p_handle);

    private static native long GetBufferLength(int p_handle);

    private static native int GetVideoFrameRate(int p_handle);

    private static native int GetAudioBytesPerSecond(int p_handle);

    private static native int GetVideoBytesPerSecond(int p_handle);

    private static native int GetMovieBitrate(int p_handle);

    private static native Object GetMediacodecObject(int p_handle);

    private static native int GetDownloadSpeed(int p_handle);

    private static native int SetPlaybackRate(int p_handle, int playrate);

    private static native int GetAudiotrackSessionID(int p_handle);

    private static native boolean ReleaseMovie(int p_handle);

    private static native boolean StopMovie(int p_handle);

    private static native boolean StartMovie(int p_handle);

    /**
     * Receives the Java player object along with the handle and the portrait-normalized size.
     */
    private static native boolean MoviePlayerCreate(int p_handle, Object wr,
                                                    int sdkVersion, String deviceModel, int initWidth, int initHeight);

    private static native boolean MoviePlayerRelease(int p_handle);

    private static native boolean OpenMovie(int p_handle, Object local);

    static native void dlnaStart(int p_handle, String vid, String video_url, String path,Object wr);

    private static native void dlnaStop(int p_handle);

    private static native boolean addPreloadVideoItemsNative(int p_handle, Object[] local);

    private static native boolean OpenMovieCache(int p_handle, String url, String vid,
                                                 String site, String subtype, int cacheSize, int cacheTime, int isStartServer);

    private static native int setCacheSpace(int p_handle, int cacheCap, int expireTime, String rootPath);

    static native void SurfaceDestoryed(int p_handle);

    private static native void SetSurfaceView(int p_handle, Object surface, int surfaceType);

    private static native void SurfaceViewReady(int p_handle);

    static native void SurfaceCreated(int p_handle);

    private static native void SurfaceChangeEnd(int p_handle);

    private static native void onMainThreadCallMethod(int p_handle, int type);

    private static native boolean PauseMovie(int p_handle);

    private static native boolean PlayMovie(int p_handle);

    private static native void SelectPlayerType(int p_handle, int playerType);

    private static native String getSohuPlayerVersionInfo(int p_handle);

    private static native int SeekMovie(int p_handle, int time);

    private static native void SetxxKey(int p_handle, String key);

    private static native void WillExitClient();

    private static native void setAppFilePath(int p_handle, String path);

    private static native void setAppLibPath(int p_handle, String path);

    private static native void enableShowLog(int log_level);

    private static native void setVolume(int p_handle, int volume);

/**
 * May be called from any thread; sendMessage hands the event to the handler's thread. Events are
 * dropped when no handler exists or the player is UNINIT. The DLNA URL event is the exception,
 * because DLNA runs without init.
 */
public void RecvMessage(int type, int arg, Object message) {
    DLog.v(TAG, "RecvMessage myHandler:" + myHandler);
    DLog.v(TAG, "RecvMessage type:" + type);
    Message msg = Message.obtain();
    msg.what = type;
    msg.arg1 = arg;
    msg.obj = message;

    if (myHandler != null && (State != PlayerState.TEA_PLAYER_STATE_UNINIT || type == TEA_PLAYER_MSG.TEA_MSG_GET_DLNA_NEW_URL)) {
        myHandler.sendMessage(msg);
    } else {
        return;
    }
}

    /**
     * A second start is ignored until the DLNA stop runs. The arguments are copied into fields and
     * read by a new thread that runs the native start, passing this object. Results arrive as
     * TEA_MSG_GET_DLNA_NEW_URL.
     */
    public void SohuMediaPlayerDLNAStart(String vid, String video_url, String path, SohuMediaPlayerListener callback) {
        if (isStartDlNA == 1) {
            return;
        }
        isStartDlNA = 1;
        mListener = callback;
        dlna_path = path;
        dlna_vid = vid;
        dlna_videoUrl = video_url;

        Thread thread = new Thread() {
                public void run() {
                    dlnaStart(playerHandle, dlna_vid, dlna_videoUrl, dlna_path, SohuMediaPlayer.this);
                }
            };

        thread.start();
    }

    /**
     * Does nothing unless started. It stops native DLNA, drops the listener and gives the slot
     * back through free().
     */
    public void SohuMediaPlayerDLNAStop() {
        if (isStartDlNA == 0) {
            return;
        }
        isStartDlNA = 0;
        dlnaStop(playerHandle);
        mListener = null;
        free();
    }

    String dlna_path;
    String dlna_vid;
    String dlna_videoUrl;

    int isStartDlNA = 0;
    /**
     * Called from OnSurfaceViewReady. With GL enabled it builds a render thread on the play view
     * and binds the shared renderer to this handle; for 360 VR it adds a director using the
     * current sensor mode. Without GL the thread and director are cleared.
     */
    private void prepareGL() {
        DLog.v(TAG, "call prepareGL()");

        if (mEnableGLRender) {
            DLog.v(TAG, "new SohuRenderThread() for SurfaceView");
            // A repeated surface-ready call (after a seek or a new surface) replaces the thread,
            // so the old one is stopped first.
            if (null != mRenderThread) {
                mRenderThread.requestExitAndWait();
            }
            mRenderThread = new SohuRenderThread(mPlayView);
            mRender = ValsaRoRender.getInstance();
            mRender.handle = playerHandle;
            mRender.setRenderCallback(mRenderThread);
            mRenderThread.setRenderer(mRender);

            if (is_360_vr) {
                m360Director = new Sohu360Director(is_sensor_op);
            }
        } else {
            mRenderThread = null;
            m360Director = null;
        }
    }

    // 显示或隐藏播放的SurfaceView
    private void setDisplayViewVisible(boolean isVisible) {
        DLog.v(TAG, "setDisplayViewVisible, isVisible:" + isVisible);
        if (isVisible) {
            mIgnoreSurfaceCreated = true;
            if (mPlayView == null) return;
            mPlayView.setVisibility(View.VISIBLE);
        } else {
            mIgnoreSurfaceDestory = true;
            if (mPlayView == null) return;
            mPlayView.setVisibility(View.INVISIBLE);
        }
    }

    private final int UserNotSetDecodeType = -1; // 用户为指定状态下的函数返回值
    private int mUserDecodeType = UserNotSetDecodeType;

    @SuppressWarnings("deprecation")
    final void OnSurfaceViewReady() {
        DLog.v(TAG, "OnSurfaceViewReady, current player type" + mCurrentPlayerType);

        switch (mCurrentPlayerType) {
        case PlayerType.HARDWARE_PLAYER:
        case PlayerType.HARDWARE_MC_PLAYER:
        case PlayerType.SOFTWARE_PLAYER:
        case PlayerType.SYSTEM_PLAYER:
            DLog.v(TAG, "Not defered surface ready call");
            if (m_set_key_value_num != 0) {
                SetHttpKeyValue(playerHandle, m_set_key_value_num, m_private_key1, m_private_key2, m_private_key3);
                m_set_key_value_num = 0;
            }
            if (m_private_user_agent != null && m_private_user_agent.length() != 0) {
                SetHttpUserAgent(playerHandle, m_private_user_agent);
            }
            prepareGL();

            if (!mEnableGLRender) {
                // The holder's surface is used if a SurfaceView was set, otherwise the texture
                // surface, which may be null.
                SetSurfaceView(playerHandle, (null != mSurfaceHolder ? mSurfaceHolder.getSurface() : mTextureSurface), -1);
            }
            SurfaceViewReady(playerHandle);
            mPlayViewHasBeenDefered = false;

            // The director exists here because prepareGL builds it whenever both flags are true.
            if (is_360_vr && mEnableGLRender) {
                mRender.set360Model(true);
                mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
            }
            break;
        default:
            // 播放器类型还未确定，推迟到收到播放器类型后再调用
            mPlayViewHasBeenDefered = true;
            break;
        }
    }

    /**
     * Acts only in PREPARING through ERROR and returns false otherwise. For example, stop() while
     * PLAYING (8) gives RELEASE (11) and true, and a second stop() returns false. State becomes
     * RELEASE before the prepare thread is joined, so state-guarded events arriving meanwhile are
     * ignored. Native stop and release follow, then GL teardown.
     */
    private boolean close(boolean isReleaseSurface) {
        DLog.v(TAG, "call close(), State:" + State);
        mIgnoreSurfaceDestory = false;
        mIgnoreSurfaceCreated = false;
        mShouldCallViewReady = false;

        is_p2p_online = false;
        is_360_vr = false;
        if (State >= PlayerState.TEA_PLAYER_STATE_PREPARING && State < PlayerState.TEA_PLAYER_STATE_RELEASE) {
            State = PlayerState.TEA_PLAYER_STATE_RELEASE;
            joinPrepareThread();
            StopMovie(playerHandle);
            ReleaseMovie(playerHandle);
            if (mEnableGLRender && null != mRenderThread) {
                mRenderThread.requestExitAndWait();
                mRenderThread = null;
                m360Director = null;
            }
            if (null != mRender) {
                mRender.reset();
                mRender = null;
            }

            // stop() (false) detaches the surface callback and hides the view. reopen (true) keeps
            // the surface and marks the ready call as deferred, so the next player-type event runs
            // it.
            if (isReleaseSurface == false) {
                if (null != mSurfaceHolder) {
                    mSurfaceHolder.removeCallback(mSurfaceCallback);
                }
                setDisplayViewVisible(isReleaseSurface);
            } else {
                mPlayViewHasBeenDefered = true;
            }
            mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;

            if(!isReleaseSurface) {
                mCurrentPos = 0;
            } else if(mCurrentPos != 0) {
                // Keeps the position for reopen: with mCurrentPos 42000 the item's startPos
                // becomes 42000 before it goes back to OpenMovie.
                playerItem.startPos = mCurrentPos;
            }

            if (myHandler != null) {
                // Drops a queued open-error event so it cannot report on the player that was just
                // closed.
                myHandler.removeMessages(TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR);
            }

            return true;
        }
        return false;
    }

    /**
     * Runs on the seek timer's thread, not the handler thread. For a p2p stream it sleeps in
     * one-second steps until pendingP2pSeeks drops to 0; pendingP2pSeeks is lowered only by positive TEA_MSG_BUF_PERCENT
     * messages, or reset to 0 by stop() or init(). It seeks to mLastSec rather than msec, so a
     * seekTo made during the wait is the position actually sent.
     */
    private boolean doSeek(int msec) {
        DLog.v(TAG, "doSeek, State:" + State);
        is_doSeeking = 1;

        if (is_p2p_online) {
            while (pendingP2pSeeks > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs the native seek only in SEEKING through ERROR; if stop() ran during the p2p wait,
        // State is RELEASE and nothing is sent.
        if (State >= PlayerState.TEA_PLAYER_STATE_SEEKING && State < PlayerState.TEA_PLAYER_STATE_RELEASE) {
            DLog.v(TAG, "in doSeek()");

            // WAITING keeps position events ignored until a later event moves State on.
            State = PlayerState.TEA_PLAYER_STATE_WAITING;
            mShouldCallViewReady = true;

            is_doSeeking = 0;
            // Incremented for every stream, but only the p2p paths read it or lower it.
            pendingP2pSeeks++;
            SeekMovie(playerHandle, mLastSec);
            return true;
        }

        return false;
    }

    boolean mPlayViewHasBeenCreated = false;
    boolean mPlayViewHasBeenDefered = false;

    /**
     * Refreshes duration and video size from native code; called on open success, will-play and
     * new-stream events.
     */
    private void GetMovieInfo() {
        mDuration = GetMovieDuration(playerHandle);
        mVideoWidth = GetMovieWidth(playerHandle);
        mVideoHeight = GetMovieHeight(playerHandle);
    }

    private static native int SetHttpKeyValue(int p_handle, int key_num, String key1, String key2, String key3);

    private static native int SetHttpUserAgent(int p_handle, String user_agent);

    /**
     * Runs on the handler thread. close(true) keeps the surface and saves the position.
     * release_inter destroys the native player but keeps the slot and references. init recreates
     * it with the stored size, and prepare opens the same item synchronously with its cache-server
     * flag cleared.
     */
    private void reopen() {
        DLog.v(TAG, "reopen.");
        close(true);
        release_inter();
        init(mInitWidth, mInitHeight);

        playerItem.isStartServer = 0;
        prepare(0);
    }

    /**
     * Builds three items at the smooth, high and super definitions and hands them to native
     * preloading.
     */
    private void testPreloadVideos() {
        List<SohuMediaPlayerItem> items = new ArrayList<SohuMediaPlayerItem>();
        SohuMediaPlayerItem playerItem1 = new SohuMediaPlayerItem();
        SohuMediaPlayerItem playerItem2 = new SohuMediaPlayerItem();
        SohuMediaPlayerItem playerItem3 = new SohuMediaPlayerItem();
        playerItem1.path = "http://media.example/ipad1866382_4616732946561_4077603.m3u8?plat=3";
        playerItem1.vid = "87723018";
        playerItem1.defType = FF_SMOOTH_DEF_VIDEO;
        playerItem1.idOther = "";
        playerItem1.site = "2";

        playerItem2.path = "http://media.example/ipad1747510_4611701324020_4958831.m3u8?plat=6";
        playerItem2.vid = "87723019";
        playerItem2.defType = FF_HIGH_DEF_VIDEO;
        playerItem2.idOther = "";
        playerItem2.site = "1";

        playerItem3.path = "http://media.example/ipad1713577_4611151860094_4924898.m3u8?plat=3&uid=00000000-0000-0000-0000-000000000000&pt=3&prod=app&pg=1";
        playerItem3.vid = "87723020";
        playerItem3.defType = FF_SUPER_DEF_VIDEO;
        playerItem3.idOther = "";
        playerItem3.site = "0";

        items.add(playerItem1);
        items.add(playerItem2);
        items.add(playerItem3);
        addPreloadVideoItems(items.toArray(new SohuMediaPlayerItem[0]));
    }

    /**
     * Opens only from PREPARING or RELEASE; the whole item object is passed to native code.
     */
    final boolean open(SohuMediaPlayerItem item) {
        DLog.v(TAG, "call open(), url = " + item.path);
        DLog.v(TAG, "call open(), State = " + State);

        if (State == PlayerState.TEA_PLAYER_STATE_PREPARING || State == PlayerState.TEA_PLAYER_STATE_RELEASE) {
            DLog.v(TAG, "call OpenMovie() ");
            DLog.v(TAG, "call OpenMovie() ，item.isStartServer:" + item.isStartServer);
            return OpenMovie(playerHandle, item);
        }

        return false;
    }

    public void setDataSource(SohuMediaPlayerItem item) {
        DLog.v(TAG, "call setDataSource(), path:" + item.path + ", startPos:" + item.startPos + ", videoType:" + item.defType);


        DLog.v(TAG, "call setDataSource()," + "playerHandle=" + playerHandle);
        DLog.v(TAG, "call setDataSource()," + "item.isStartServer =" + item.isStartServer);

        mUrl = item.path;
        mStartPos = item.startPos;

        // An item flagged isForHuYou with duration 0 is given duration 1.
        if (item.duration == 0 && item.isForHuYou) {
            item.duration = 1;
        }

        if (null != item.m3u8Key) {
            SetxxKey(playerHandle, item.m3u8Key);
        }

        // The flag is replaced by whatever setCacheSpace returns, and OpenMovie later receives
        // that value.
        if (item.isStartServer == 1) {
            item.isStartServer = setCacheSpace(playerHandle, SohuMediaPlayerUtil.getCacheSize(), SohuMediaPlayerUtil.getCacheTime(), SohuMediaPlayerUtil.getRootPath());
        }

        playerItem = item;

        // p2p is detected only by a loopback URL with ".m4u8"; it turns on the p2p seek waiting (pendingP2pSeeks).
        if (playerItem.path.contains("http://127.0.0.1:") && playerItem.path.contains(".m4u8")) {
            is_p2p_online = true;
        } else {
            is_p2p_online = false;
        }

        if (playerItem.path.contains("rtmp://")) {
            is_rtmp = true;
        } else {
            is_rtmp = false;
        }

        if (playerItem.isLiveMedia) {
            is_rtmp = true;
        }

        // 360 VR turns on GL rendering; every other item turns it off.
        if (playerItem.is360Vr) {
            is_360_vr = true;
            mEnableGLRender = true;
        } else {
            is_360_vr = false;
            mEnableGLRender = false;
        }


        // Blacklisted devices have their decodeType overwritten with 0, which selects the software
        // player below.
        if (mBlackListValue == BlackListType.OnValue) {
            item.decodeType = 0;
        }

        if (item.decodeType == 0) {
            SelectPlayerType(playerHandle, PlayerType.SOFTWARE_PLAYER);
        } else if (item.decodeType == 1) {
            SelectPlayerType(playerHandle, PlayerType.UNKNOWN_PLAYER);
        } else {
            SelectPlayerType(playerHandle, PlayerType.SYSTEM_PLAYER);
        }
    }

    public boolean stop() {
        DLog.v(TAG, "call stop()," + "playerHandle=" + playerHandle);
        // Clearing pendingP2pSeeks lets a p2p doSeek that is waiting stop its sleep loop.
        pendingP2pSeeks = 0;
        return close(false);
    }

    /**
     * Like release, but keeps the slot, queued messages and Java references; reopen calls it after
     * close(true).
     */
    private boolean release_inter() {
        DLog.v(TAG, "call release(), State:" + State);

        if (State == PlayerState.TEA_PLAYER_STATE_UNINIT) {
            DLog.w(TAG, "No Need to call uninit()");
            return true;
        } else if (State >= PlayerState.TEA_PLAYER_STATE_BUFFERING && State < PlayerState.TEA_PLAYER_STATE_RELEASE) {
            DLog.e(TAG, "Need to call close() first");

            return false;
        }

        MoviePlayerRelease(playerHandle);

        State = PlayerState.TEA_PLAYER_STATE_UNINIT;
        return true;
    }

    Sohu360Director m360Director;
    boolean is_360_vr = false;
    private boolean is_rtmp = false;
    private boolean is_sensor_op = false;

    /**
     * Returns true whenever a director exists. In touch mode the new matrix goes to the renderer;
     * in sensor mode the touch is only forwarded.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (null != m360Director) {
            if (is_sensor_op) {
                m360Director.handleTouchEvent(event);
            } else {
                m360Director.handleTouchEvent(event);
                mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
            }
            return true;
        }
        return false;
    }

    /**
     * Updates the renderer only in sensor mode, yet still returns true whenever a director exists.
     */
    public boolean handleSensorChanged(SensorEvent event) {
        if (null != m360Director) {
            if (is_sensor_op) {
                m360Director.handleSensorChanged(event);
                mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
            }
            return true;
        }
        return false;
    }

    public void resetViewPoint() {
        if (null == m360Director) {
            return;
        }
        m360Director.initModelView(is_sensor_op);
    }

    /**
     * Without a director the mode change is not recorded.
     */
    public void startDeviceMotion() {
        if (null == m360Director) {
            return;
        }
        is_sensor_op = true;
        m360Director.initModelView(true);
    }

    public void endDeviceMotion() {
        if (null == m360Director) {
            return;
        }
        is_sensor_op = false;
        m360Director.initModelView(false);
    }

    public void setVolume(int volume) {
        setVolume(playerHandle, volume);
    }

    /**
     * Only one prepare thread at a time. prepareThread is cleared only by joinPrepareThread()
     * during close, so a second call returns false until the player has been closed, even after
     * the first thread ended. Allowed only from INITED or RELEASE.
     */
    public boolean prepareAsync(int startPostion) {
        DLog.v(TAG, "call prepareAsync() prepareThread:" + prepareThread);

        if (prepareThread != null) {
            // Thread is still running
            return false;
        }

        DLog.v(TAG, "call prepareAsync(), useCacheServer, State = " + State);
        if (State != PlayerState.TEA_PLAYER_STATE_INITED && State != PlayerState.TEA_PLAYER_STATE_RELEASE) {
            DLog.v(TAG, "call prepareAsync(), useCacheServer, State failed.");
            return false;
        }

        // Runs prepare(0), and so the native open, off the calling thread; State becomes PREPARING
        // before start().
        prepareThread = new Thread() {
            public void run() {
                prepare(0);
            }
        };

        if (prepareThread != null) {
            State = PlayerState.TEA_PLAYER_STATE_PREPARING;
            prepareThread.setName(PrepareAsyncOpenThreadName);
            prepareThread.start();
        } else {
            DLog.v(TAG, "call prepareAsync(), useCacheServer, new Thread failed.");
            return false;
        }

        return true;
    }

    /**
     * If the join is interrupted, prepareThread stays set and prepareAsync keeps refusing.
     */
    private void joinPrepareThread() {
        // WillExitClient is called before join(); the field is cleared only after a join that was
        // not interrupted.
        if (prepareThread != null) {
            try {
                DLog.v(TAG, "prepareThread.join() start");
                WillExitClient();
                prepareThread.join();
                DLog.v(TAG, "prepareThread.join() end");
                prepareThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        DLog.v(TAG, "myhandler:" + msg.what + ", State:" + State);
        switch (msg.what) {
        case TEA_PLAYER_MSG.TEA_MSG_BUFFRING_START: //
            // Only for an open player (states 2–10): moves to WAITING and tells the listener
            // buffering started.
            if (State < PlayerState.TEA_PLAYER_STATE_RELEASE && State > PlayerState.TEA_PLAYER_STATE_INITED) {
                State = PlayerState.TEA_PLAYER_STATE_WAITING;

                if (mListener != null) {
                    mListener.onBufferingStart();
                }

                return false;
            } else {
                DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is " + State);
                return false;
            }
        case TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED:
            // PREPARING becomes BUFFERING; with a listener present State is then set to ERROR.
            // arg1 264 maps to error code 10089 and any other value to 10087.
            if (State == PlayerState.TEA_PLAYER_STATE_PREPARING) {
                State = PlayerState.TEA_PLAYER_STATE_BUFFERING;
            }

            if (mListener != null) {
                State = PlayerState.TEA_PLAYER_STATE_ERROR;
                DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED, msg.arg1: " + msg.arg1);
                int errorCode;
                if (msg.arg1 == 264) {
                    errorCode = 10089;
                } else {
                    errorCode = 10087;
                }
                mListener.onErrorReport(errorCode, 0);
            }

            return false;
        // Same state handling as a failed local open, reported as 10088.
        case TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR:
            if (State == PlayerState.TEA_PLAYER_STATE_PREPARING) {
                State = PlayerState.TEA_PLAYER_STATE_BUFFERING;
            }

            if (mListener != null) {
                State = PlayerState.TEA_PLAYER_STATE_ERROR;
                mListener.onErrorReport(10088, 0);
            }

            return false;
        case TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT:
            if (mListener != null) {
                mListener.onBufferingUpdate(msg.arg1, GetCurrentSpeed());
                DLog.v(TAG, "GetCurrentSpeed: " + GetCurrentSpeed());
            }
            // Each positive percentage on a p2p stream removes one pending seek. For example, two
            // seeks make the count 2, and two positive updates bring it to 0, ending doSeek's
            // wait. Updates of 0 do not count.
            if (is_p2p_online && msg.arg1 > 0) {
                if (pendingP2pSeeks > 0) {
                    pendingP2pSeeks--;
                } else {
                    return false;
                }
            }

            return false;
        // Refreshes media info; the system player fixes the holder size to the video size.
        // WILLPLAY is what lets play() start. The view is moved before onPrepared, and the
        // duration is sent only when known.
        case TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY: {
            DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY, mListener: " + mListener);

            GetMovieInfo();

            if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER) {
                if (mSurfaceHolder != null) {
                    mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                }
            }

            State = PlayerState.TEA_PLAYER_STATE_WILLPLAY;

            if (mListener != null) {
                TeaPlayerManager.getInstance().moveView(this);
                mListener.onPrepared();
            }

            if (mDuration != 0 && mListener != null) {
                if (mDuration != 0 && mListener != null) {
                    mListener.onUpdateDuration(mDuration);
                }
            }
        }
        return false;
        case TEA_PLAYER_MSG.TEA_MSG_CURRENT_POS: {
            // Ignored while seeking or waiting, so the seek target reported by getPlayPostion
            // stays in place. The duration is fetched lazily if still 0.
            if (State != PlayerState.TEA_PLAYER_STATE_WAITING && State != PlayerState.TEA_PLAYER_STATE_SEEKING) {
                DLog.v(TAG, "update pos =" + msg.arg1);

                mCurrentPos = msg.arg1;

                if (mListener != null) {
                    mListener.onUpdatePlayPosition(msg.arg1);
                }

                if (mDuration == 0) {
                    mDuration = GetMovieDuration(playerHandle);
                    if (mDuration != 0 && mListener != null) {
                        mListener.onUpdateDuration(mDuration);
                    }
                }
            }
        }
        return false;
        case TEA_PLAYER_MSG.TEA_MSG_REPORT_DECODER_STATUS:
            DLog.v(TAG, "TEA_MSG_REPORT_DECODER_STATUS msg.arg1:" + msg.arg1 + " msg.obj:" + (String) msg.obj);
            if (mListener != null) {
                mListener.onDecoderStatusReport(msg.arg1, (String) msg.obj);
            }
        return false;
        case TEA_PLAYER_MSG.TEA_MSG_OPEN_SUCCESS:
            // Ignored unless a hardware or software player type arrived first; in that case
            // StartMovie is not called either. rtmp streams skip the size query.
            if ((mCurrentPlayerType == PlayerType.HARDWARE_PLAYER || mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER || mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER)) {

                if (!is_rtmp) {
                    GetMovieInfo();
                    if (mSurfaceHolder != null) {
                        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                    }
                }

                State = PlayerState.TEA_PLAYER_STATE_BUFFERING;

                if (mListener != null && mDuration != 0) {
                    mListener.onUpdateDuration(mDuration);
                }
            } else {
                return false;
            }

            // For GL rendering, a non-software player draws into the renderer's surface in render
            // mode 1 and the software player uses mode 0. The surface type is 2 when GLES 2.0 is
            // enabled and 1 otherwise.
            if (mEnableGLRender && null != mRenderThread && null != mRender) {
                if (mCurrentPlayerType != PlayerType.SOFTWARE_PLAYER) {
                    mRender.enableHardwareSurface(true);
                    mRenderThread.setRenderMode(1);
                } else {
                    mRender.enableHardwareSurface(false);
                    mRenderThread.setRenderMode(0);
                }
                DLog.v("GLSurface", "SetSurfaceView");
                SetSurfaceView(playerHandle,
                        (mEnableGLRender && null != mRender &&  mRender.isHardwareSurface() ? mRender.getSurface() : (null != mSurfaceHolder ? mSurfaceHolder.getSurface() : mTextureSurface)),
                        null != mRenderThread && mRenderThread.enableGLES20() ? 2 : 1);
                mRender.enableRender(true);
            }

            StartMovie(playerHandle);

            return false;
        // Completion is not reported after an error.
        case TEA_PLAYER_MSG.TEA_MSG_PLAY_END:
            if (State != PlayerState.TEA_PLAYER_STATE_ERROR) {
                State = PlayerState.TEA_PLAYER_STATE_STOP;
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
            return false;
        // Hides the view and removes queued buffer-percent events before the native switch ends.
        case TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE: // 发起音视频切换surface请求
            if (State < PlayerState.TEA_PLAYER_STATE_RELEASE && State > PlayerState.TEA_PLAYER_STATE_INITED) {
                DLog.v(TAG, "TEA_MSG_SURFACE_CHANGE, new type is" + msg.arg1);
                setDisplayViewVisible(false);
                // Queued buffer-percent messages are dropped, including any pendingP2pSeeks decrement they
                // would have made.
                myHandler.removeMessages(TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT);
                DLog.v(TAG, "before SurfaceChangeEnd");
                SurfaceChangeEnd(playerHandle);
                DLog.v(TAG, "after SurfaceChangeEnd");
            } else {
                DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE, State is " + State);
            }

            return false;
        case TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE:
            if (State < PlayerState.TEA_PLAYER_STATE_RELEASE && State > PlayerState.TEA_PLAYER_STATE_INITED) {
                DLog.v(TAG, "TEA_MSG_CURRENT_PLAYER_TYPE, new type is" + msg.arg1);

                // Sets the holder type before the view is shown and the type is recorded.
                OnSetSurfaceType(msg.arg1);

                // The first type after open gives no callback. A switch, for example SOFTWARE (8)
                // to HARDWARE (2), reports 1; a switch to software reports 0.
                if (mCurrentPlayerType != PlayerType.UNKNOWN_PLAYER && mCurrentPlayerType != msg.arg1) {
                    boolean isHardwareDecode = msg.arg1 != PlayerType.SOFTWARE_PLAYER;
                    if (mListener != null) {
                        mListener.onDecodeTypeChange(isHardwareDecode ? 1 : 0);
                    }
                }

                setDisplayViewVisible(true); // 切换解码类型之后都要显示当前的view，
                mCurrentPlayerType = msg.arg1;

                if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER) {
                    if (mPlayView != null) {
                        SplendidPlayer.Uim_Set_Player_Surface(mPlayView);
                    }
                }

                DLog.v(TAG, "mPlayViewHasBeenDefered:" + mPlayViewHasBeenDefered + ", mShouldCallViewReady:" + mShouldCallViewReady);
                // A deferred surface, a seek or a play-next request re-runs surface readiness; a
                // texture surface also re-runs it on every type event.
                if (mPlayViewHasBeenDefered || mShouldCallViewReady) {
                    DLog.v(TAG, " defered surface ready call");
                    OnSurfaceViewReady();
                    mShouldCallViewReady = false;
                } else {
                    if (null != mTextureSurface) {
                        OnSurfaceViewReady();
                    }
                }
            } else {
                DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is " + State);
            }

            return false;
        case TEA_PLAYER_MSG.TEA_MSG_ON_MAIN_THREAD_CALL_METHOD:
            DLog.v(TAG, "TEA_MSG_ON_MAIN_THREAD_CALL_METHOD. msg.arg1:" + msg.arg1);
            // CALL_PLAY_NEXT marks surface readiness to be redone; every arg1 is then passed back
            // to native code on this thread.
            switch (msg.arg1) {
            case OnMainThreadCallType.CALL_PLAY_NEXT:
                mShouldCallViewReady = true;
                break;
            default:
                break;
            }
            onMainThreadCallMethod(playerHandle, msg.arg1);
        return false;
        case TEA_PLAYER_MSG.TEA_MSG_NEW_STREAM_COME:
            DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_NEW_STREAM_COME, type(v:0 a:1):  " + msg.arg1);
            // Ignored until a hardware or software player is active; arg1 0 (video) also refits
            // the holder size.
            if (mCurrentPlayerType != PlayerType.HARDWARE_PLAYER
                    && mCurrentPlayerType != PlayerType.HARDWARE_MC_PLAYER && mCurrentPlayerType != PlayerType.SOFTWARE_PLAYER) {
                break;
            }

            GetMovieInfo();
            if (msg.arg1 == 0) {
                if (mSurfaceHolder != null) {
                    mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                }
            }
            break;
        case TEA_PLAYER_MSG.TEA_MSG_QOS_ANALYSIS:
            DLog.v(TAG, "TEA_MSG_QOS_ANALYSIS, msg.obj:" + (String) msg.obj);
            if (mListener != null) {
                mListener.onCatonAnalysis((String) msg.obj);
            }
        return false;
        // Reports 10088 once; later notifications are ignored while in ERROR.
        case TEA_PLAYER_MSG.TEA_MSG_NETWORK_NOTIFICATION:
            DLog.v(TAG, "TEA_MSG_NETWORK_NOTIFICATION, type is" + msg.arg1);

            if (null != mListener && State != PlayerState.TEA_PLAYER_STATE_ERROR) {
                State = PlayerState.TEA_PLAYER_STATE_ERROR;
                mListener.onErrorReport(10088, 0);
            }

            return false;
        case TEA_PLAYER_MSG.TEA_PLAYER_LIVE_MEDIA_HW_JUMP:
            // Non-rtmp streams are reopened; rtmp streams are handled like an open error.
            if (!is_rtmp) {
                DLog.v(TAG, "TEA_PLAYER_LIVE_MEDIA_HW_JUMP");
                reopen();
                return false;
            }
            // rtmp流按打开失败处理
            if (State == PlayerState.TEA_PLAYER_STATE_PREPARING) {
                State = PlayerState.TEA_PLAYER_STATE_BUFFERING;
            }

            if (mListener != null) {
                State = PlayerState.TEA_PLAYER_STATE_ERROR;
                mListener.onErrorReport(10088, 0);
            }
        return false;
        case TEA_PLAYER_MSG.TEA_MSG_REOPEN:
            DLog.v(TAG, "TEA_MSG_REOPEN");
            reopen();
            return false;
        case TEA_PLAYER_MSG.TEA_MSG_GET_DLNA_NEW_URL:
            // arg1 1 carries the new URL string; any other value reports null.
            if (null != mListener) {
                if (msg.arg1 == 1) {
                    DLog.v(TAG, "TEA_MSG_GET_DLNA_NEW_URL. msg.obj:" + msg.obj);
                    mListener.onDLNANewVideoUrl((String)msg.obj);
                } else {
                    mListener.onDLNANewVideoUrl(null);
                }
            }

            return false;
        default:
            break;
        }

        return false;
    }
}
