/*
 * Wraps the player manager obtained from PlayerManager.getInstance() behind a per-object facade
 * that requires AppContext to be set, then registers two listeners on PlayEventBus, loads config,
 * syncs settings and starts a background check. Playback commands go straight to the manager,
 * while data sources go through a lazily built PlayerDataProvider that ensureDatasource installs
 * on the manager. Numeric bus events and provider loading results are translated into
 * SohuPlayerMonitor callbacks and enum values. A static flag set by seekTo lets the next prepared
 * state skip one onPrepared, and release unregisters the listeners and drops the provider.
 */
package com.valsaro.api;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.valsaro.player.model.PlayItem;
import com.valsaro.player.model.PlayItemFactory;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.ConfigManager;
import com.valsaro.player.config.ConfigLoader;
import com.valsaro.player.config.SettingsManager;
import com.valsaro.player.stat.PlayStatManager;
import com.valsaro.player.stat.PlayStatManager.PlayStatListener;
import com.valsaro.player.playback.DisplayEventSource.DisplayEventListener;
import com.valsaro.player.playback.PlayEventSource;
import com.valsaro.player.playback.PlayItemChangedListener;
import com.valsaro.player.playback.PlayerDataProvider;
import com.valsaro.player.playback.PlayerManager;
import com.valsaro.player.playback.PlayEventBus;
import com.valsaro.player.playback.LoadingStateListener;
import com.valsaro.player.playback.LoadingStateListener.LoadingState;
import com.valsaro.player.sohuvideoapp.SohuAppHeartbeat;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.tools.SdkInitException;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class ValsaRoPlayer {

	private static final String TAG = "ValsaRoPlayer";
	/**
	 * Set in init() before any other call, and every command uses it without a null check, so the
	 * constructor must finish first.
	 */
	PlayerManager mPlayerManager;
	/**
	 * Null until setSohuPlayerMonitor is called; each event handler tests it and drops the event
	 * when unset.
	 */
	SohuPlayerMonitor mPlayerMonitor;
	/**
	 * Read at call time by the PlayStatListener built in setSohuPlayerStatCallback, which is
	 * installed only while this is non-null.
	 */
	SohuPlayerStatCallback mPlayStatCallback;
	/**
	 * Created lazily by ensureDatasource and set back to null by release; getVideoList returns
	 * null and pause skips the provider while it is null.
	 */
	PlayerDataProvider mPlayerDataProvider;
	private SohuScreenView mSohuScreenView;
	private Context mContext;
	/**
	 * Static, so it is shared by every ValsaRoPlayer instance. seekTo() sets it, and the next
	 * play state 880002 that follows then skips onPrepared() once and clears it. Every other
	 * command and most events clear it, so a stale flag cannot swallow a later real prepare.
	 */
	static boolean isSeekToprepared = false;

	/**
	 * 播放器构造方法<br>
	 * !!!上层APP必须先调用ValsaRoSDK.init(context)初始化<br>
	 */
	public ValsaRoPlayer() {
		Logger.debug(TAG, "ValsaRoPlayer new instance()");

		// The check comes before init(), so a failed construction throws SdkInitException without
		// registering anything on PlayEventBus.
		if (AppContext.getContext() == null) {
			Log.e(TAG, "U should init SDK using ValsaRoSDK.init(context) first!");
			throw new SdkInitException("U should init SDK using ValsaRoSDK.init(context) first!");
		}
		// Kept so ensureDatasource can build the PlayerDataProvider later.
		mContext = AppContext.getContext();

		StatisticHelper.record(19060, "", "", "");
		init();
	}

	/**
	 * 确保初始化数据源
	 */
	private synchronized void ensureDatasource() {
		// Synchronized so that two threads adding data at once cannot each build a provider; the
		// new provider is wired to this object's loading and item-changed listeners.
		if (mPlayerDataProvider == null) {
			Logger.debug(TAG, "ensureDatasource(), datasource == null");
			mPlayerDataProvider = new PlayerDataProvider(mContext);
			mPlayerDataProvider.setListener(mLoadingStateListener);
			mPlayerDataProvider.setItemChangedListener(mPlayItemListener);
		} else {
			Logger.debug(TAG, "ensureDatasource(), datasource != null");
		}
		// Runs even when the provider already exists, so the shared manager is pointed back at
		// this object's provider on every data call.
		mPlayerManager.setDataProvider(mPlayerDataProvider);
	}

	/**
	 * Order: take the manager, register both bus listeners, load and version the config, sync
	 * settings, start the install check off-thread, then record the statistic.
	 */
	private void init() {
		mPlayerManager = PlayerManager.getInstance();
		PlayEventBus.getInstance().register(mOnPlayEventListener);
		PlayEventBus.getInstance().register(mOnDisplayEventListener);
		ConfigLoader.getInstance().load();

		ConfigManager.getInstance().setVersion("1.1.0");

		SettingsManager.getInstance().sync();

		// 检测搜狐视频APP是否下载;
		checkSohuAppExit();
		StatisticHelper.record(35002, "", "", "");
	}

	/**
	 * True only when the layout is wider than tall and within 50 px of the screen in both sides,
	 * with the screen first turned landscape. Example: layout 1920x1080 on a display reported as
	 * 1080x1920 becomes 1920x1080, diffs 0, so true; layout 1280x720 has width diff 640, so false.
	 * Null, portrait or failing input gives false.
	 */
	public boolean PlayPAD(ViewGroup layout) {
		if (layout == null) {
			return false;
		}
		int videoWidth = layout.getWidth();
		int videoHight = layout.getHeight();
		if (videoWidth < videoHight) {
			return false;
		}
		boolean landscape = false;
		int windowWidth;
		int windowHight;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) layout.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
			windowWidth = dm.widthPixels;
			windowHight = dm.heightPixels;
			if (windowWidth < windowHight) {
				// XOR swap with no temporary: for 1080 and 1920 the three steps leave windowWidth
				// 1920 and windowHight 1080, so width is always the longer side.
				windowHight ^= windowWidth;
				windowWidth ^= windowHight;
				windowHight ^= windowWidth;
			}
			Logger.debug(TAG, "请求pad, videoWidth=" + videoWidth + ", videoHight=" + videoHight
					+ ", windowWidth=" + windowWidth + ", windowHight=" + windowHight);

			// 50 is the pixel tolerance per side; exceeding it on either side sets landscape and
			// the method returns false.
			if ((Math.abs(videoWidth - windowWidth) > 50)
					|| (Math.abs(videoHight - windowHight) > 50)) {
				landscape = true;
			}
		} catch (Exception e) {
			// Also covers the cast failing when the layout's context is not an Activity.
			return false;
		}
		return !landscape;
	}

	/**
	 * 搜狐视频播放器状态变化监听器
	 */
	private final PlayEventSource.PlayEventListener mOnPlayEventListener = new PlayEventSource.PlayEventListener() {

		// Only 810002, 810001 and 810004 get a specific error; any other code is reported as
		// UNKNOWN. With no monitor the error is only logged.
		@Override
		public void onError(int what, int extra) {
			Logger.error(TAG, "onError(), type=" + what + ", extra=" + extra);

			// Cleared even without a monitor, so a seek pending before the error cannot swallow a
			// later prepare.
			isSeekToprepared = false;
			if (mPlayerMonitor != null) {
				SohuPlayerError error = SohuPlayerError.UNKNOWN;
				switch (what) {

				case 810002:
					error = SohuPlayerError.NETWORK;
					break;
				case 810001:
					error = SohuPlayerError.INTERNAL;
					break;
				case 810004:
					error = SohuPlayerError.NOTSURPORT;
					break;
				default:
					break;
				}
				mPlayerMonitor.onError(error);
				return;
			}
		}

		@Override
		public void onNotify(int what, int extra) {
			Logger.debug(TAG, "mOnPlayEventListener type=" + what + ", extra=" + extra);

			switch (what) {
			case 800001:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onPreparing();
				}
				break;
			// This event reports onPrepared and onPlay back to back and clears the seek flag
			// without checking it, unlike the 880002 state below.
			case 800002:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onPrepared();
					mPlayerMonitor.onPlay();
				}
				// 播放恢复, 自动开始
				break;
			case 800003:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onComplete();
				}
				break;
			// Progress tick. A duration of 0 or less ends the case with no heartbeat; a valid
			// duration always sends a heartbeat, but progress reaches the monitor only when the
			// position is non-zero. Example: duration 60000, position 0 gives a heartbeat only.
			case 800012:
				int duration = mPlayerManager.getDuration();
				if (duration <= 0) { // 视频duration不合法
					break;
				}
				int curPosition = mPlayerManager.getCurrentPosition();
				SohuAppHeartbeat.getInstance().heartbeat();

				if (mPlayerMonitor != null && curPosition != 0) {
					mPlayerMonitor.onProgressUpdated(curPosition, duration);
				}
				break;
			case 800010:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onSkipHeader();
				}
				break;
			case 800011:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onSkipTail();
				}
				break;
			// Definition change is reported only when extra is 0; other extra values are ignored.
			case 800013:
				if (extra == 0 && mPlayerMonitor != null) {
					mPlayerMonitor.onDefinitionChanged();
				}
				break;
			case 800004:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					// 通知播放完
					mPlayerMonitor.onPlayOver(PlayItemFactory.toBuilders(mPlayerDataProvider == null ? null : mPlayerDataProvider
							.peekCurrentItem()));
				}
				break;
			case 800014:
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onBuffering(extra);
				}
				break;
			// This case and 800008 and 800015 report a load failure and then pause; the pause runs
			// only when a monitor is set.
			case 800005:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onLoadFail(SohuPlayerLoadFailure.INSTALL_FAILED);
					pause();
				}
				break;
			case 800008:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onLoadFail(SohuPlayerLoadFailure.DOWNLOADAPK_BACKGROUND);
					pause();
				}
				break;
			case 800006:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onAppPlayStart();
				}
				break;
			case 800007:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onAppPlayOver();
				}
				break;
			case 800015:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onLoadFail(SohuPlayerLoadFailure.MOBILE_LIMIT);
					pause();
				}
				break;
			case 800016:
				isSeekToprepared = false;
				break;
			// The event carries no state; the handler reads it from the manager at delivery time,
			// so it reports whatever state is current then.
			case 880000:
				int state = mPlayerManager.getPlayState();
				Logger.debug(TAG, "mOnPlayEventListener state=" + state);
				switch (state) {
				case 880001:
					if (mPlayerMonitor != null) {
						mPlayerMonitor.onPreparing();
					}
					break;
				// When no monitor is set the seek flag is left untouched here, so it stays armed
				// for a later prepare.
				case 880002:
					if (mPlayerMonitor != null) {
						if (isSeekToprepared) {
							isSeekToprepared = false;
							break;
						}
						mPlayerMonitor.onPrepared();
					}
					break;
				case 880003:
					isSeekToprepared = false;
					if (mPlayerMonitor != null) {
						mPlayerMonitor.onPlay();
					}
					break;
				case 880004:
					isSeekToprepared = false;
					if (mPlayerMonitor != null) {
						mPlayerMonitor.onPause();
					}
					break;
				case 880005:
					isSeekToprepared = false;
					if (mPlayerMonitor != null) {
						mPlayerMonitor.onStop();
					}
					break;
				default:
					break;
				}
				break;
			case 800017:
				isSeekToprepared = false;
				if (mPlayerMonitor != null) {
					mPlayerMonitor.onPausedAdvertClosed();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 播放器内部listener
	 */
	private final LoadingStateListener mLoadingStateListener = new LoadingStateListener() {

		@Override
		public void notifyNextPreviousState(boolean hasPrevious, boolean hasNext) {
			Logger.debug(TAG, "notifyNextPreviousState, hasPrevious = " + hasPrevious
					+ ", hasNext = " + hasNext);
			if (mPlayerMonitor != null) {
				mPlayerMonitor.onPreviousNextStateChange(hasPrevious, hasNext);
			}
		}

		@Override
		public void onLoadingComplete(LoadingState loadingState, Object data) {

			Logger.debug(TAG, "onLoadingComplete");
			if (mPlayerMonitor != null) {
				Logger.debug(TAG, "mPlayerMonitor.onLoadSuccess()");
				mPlayerMonitor.onLoadSuccess();
			}
		}

		// Codes 4004, 4009, 4007, 4010 and 4011 each have their own failure; 4003, 4005 and 4006
		// all map to UNREACHED; any other code becomes OTHER. After reporting, pause() stops both
		// the manager and the provider.
		@Override
		public void onLoadingFailed(LoadingState loadingState, int errorCode, String msg,
				Object extra) {
			Logger.debug(TAG, "onLoadingFailed, errorCode:" + errorCode
					+ ", errorMessage:" + msg);
			if (mPlayerMonitor != null) {
 				SohuPlayerLoadFailure failure = SohuPlayerLoadFailure.OTHER;
 				switch (errorCode) {
					case 4004 :
						failure = SohuPlayerLoadFailure.IP_LIMIT;
						break;
	
					case 4009 :
						failure = SohuPlayerLoadFailure.MOBILE_LIMIT;
						break;
	
					case 4007 :
						failure = SohuPlayerLoadFailure.NOTSUPPORT_M3U8VIDEO;
						break;
						
					case 4010 :
						failure = SohuPlayerLoadFailure.NEXT_NOT_EXIST;
						break;
						
					case 4011 :
						failure = SohuPlayerLoadFailure.PREVIOUS_NOT_EXIST;
						break;
	
					case 4003 :
					case 4005 :
					case 4006 :
						failure = SohuPlayerLoadFailure.UNREACHED;
						break;
	
					default :
						break;
					}
					Logger.debug(TAG, "mPlayerMonitor.onLoadingFailed()");
					mPlayerMonitor.onLoadFail(failure);
					pause();
				}
		}

		@Override
		public void onStartLoading(LoadingState loadingState) {
			Logger.debug(TAG, "onStartLoading");
			if (mPlayerMonitor != null) {
				Logger.debug(TAG, "mPlayerMonitor.onStartLoading()");
				mPlayerMonitor.onStartLoading();
			}
		}
	};

	/**
	 * Creates the provider if needed but, unlike setDataSource, does not stop current playback
	 * before adding.
	 */
	public void appendDataSource(SohuPlayerItemBuilder builder) {
		Logger.debug(TAG, "appendDataSource()");
		ensureDatasource();
		mPlayerDataProvider.appendItem(builder);
	}

	public void appendDataSource(ArrayList<SohuPlayerItemBuilder> builders) {
		Logger.debug(TAG, "appendDataSource");
		ensureDatasource();
		mPlayerDataProvider.appendItems(builders);
	}

	/**
	 * 切换清晰度，切换结果通过{@link SohuPlayerMonitor#onDefinitionChanged()}通知
	 * 
	 * @param definition
	 *            目标清晰度
	 */
	public void changeDefinition(int definition) {
		Logger.debug(TAG, "changeDefinition definition = " + definition);
		isSeekToprepared = false;
		mPlayerManager.changeDefinition(definition);
	}

	/**
	 * Runs on TaskExecutor, so the constructor returns before SohuAppDataCache has finished
	 * initializing.
	 */
	public void checkSohuAppExit() {
		// 检测搜狐视频客户端是否被安装
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				SohuAppDataCache.getInstance().init(
						AppContext.getContext());
			}
		});
	}

	/**
	 * Success is whatever the manager's rewind returns.
	 */
	public boolean fastBackward(int sec) {
		Logger.debug(TAG, "fastBackward sec = " + sec);
		return mPlayerManager.rewind(sec);
	}

	public boolean fastForward(int sec) {
		Logger.debug(TAG, "fastForward sec = " + sec);
		return mPlayerManager.fastForward(sec);
	}

	/**
	 * 获取音频会话ID
	 */
	public int getAudioSessionId() {
		Logger.debug(TAG, "getAudioSessionId");
		return mPlayerManager.getAudioSessionId();
	}

	/**
	 * 获取播放器当前画质设置
	 */
	public int getCurrentDefinition() {
		Logger.debug(TAG, "getCurrentDefinition");
		return mPlayerManager.getCurrentDefinition();
	}

	/**
	 * 获取当前播放位置
	 */
	public int getCurrentPosition() {
		Logger.debug(TAG, "getCurrentPosition");
		return mPlayerManager.getCurrentPosition();
	}

	/**
	 * 获取播放视频时长
	 */
	public int getDuration() {
		Logger.debug(TAG, "getDuration");
		return mPlayerManager.getDuration();
	}

	/**
	 * 获取清晰度支持列表
	 */
	public List<Integer> getSupportDefinitions() {
		Logger.debug(TAG, "getSupportDefinitions");
		return mPlayerManager.getSupportDefinitions();
	}

	/**
	 * 获取播放列表，未设置数据源时返回null
	 */
	public ArrayList<SohuPlayerItemBuilder> getVideoList() {
		Logger.debug(TAG, "getVideoList");
		if (mPlayerDataProvider != null) {
			return PlayItemFactory.toBuilders(mPlayerDataProvider.getPlayList());
		}
		return null;
	}

	// 是否是内置广告播放
	public boolean isAdvertInPlayback() {
		Logger.debug(TAG, "isAdvertInPlayback");
		return mPlayerManager.isAdvertInPlayback();
	}

	/**
	 * 获取是否自动缓冲完自动播放
	 */
	public boolean isAutoPlay() {
		Logger.debug(TAG, "isAutoPlay");
		return mPlayerManager.isAutoPlay();
	}

	/**
	 * 返回是否属于暂停状态
	 */
	public boolean isPauseState() {
		Logger.debug(TAG, "isPauseState");
		// 880004 is the same state the event handler reports as onPause.
		return 880004 == mPlayerManager.getPlayState();
	}

	/**
	 * 返回是否属于播放状态，包括正在播放以及自动播放时的准备过程
	 */
	public boolean isPlaybackState() {
		// True for 880003, or for 880001 while auto-play is on; the state is read twice, so it can
		// differ between the two reads.
		Logger.debug(TAG, "isPlaybackState");
		return (mPlayerManager.getPlayState() == 880003)
				|| ((mPlayerManager.getPlayState() == 880001) && mPlayerManager
						.isAutoPlay());
	}

	/**
	 * 下一首
	 */
	public void next() {
		Logger.debug(TAG, "next");
		isSeekToprepared = false;
		mPlayerManager.next(false);
	}

	/**
	 * 暂停
	 */
	public void pause() {
		// Besides the manager, the provider is paused too when one exists.
		Logger.debug(TAG, "pause");
		isSeekToprepared = false;
		mPlayerManager.pause();
		if (mPlayerDataProvider != null) {
			mPlayerDataProvider.pause();
		}
	}

	/**
	 * 开始播放
	 */
	public void play() {
		// Logs a trace with a fresh Exception to capture the caller's stack.
		Logger.trace(TAG, "ValsaRoPlayerplay", new Exception());
		isSeekToprepared = false;
		mPlayerManager.play();
	}

	/**
	 * 播放指定的视频，相应的事件从监听中回调
	 * 
	 * @param index
	 *            列表index
	 */
	public void playIndex(int index) {
		Logger.debug(TAG, "playIndex index = " + index);
		isSeekToprepared = false;
		mPlayerManager.playIndex(index);
	}

	/**
	 * 上一首
	 */
	public void previous() {
		Logger.debug(TAG, "previous");
		isSeekToprepared = false;
		mPlayerManager.previous();
	}

	/**
	 * 释放占用的资源
	 */
	public void release() {
		// Unregisters both listeners, stops with both flags false, clears the screen view and both
		// ad callbacks on the shared manager, then releases and detaches the provider if one
		// exists.
		Logger.debug(TAG, "release");
		isSeekToprepared = false;
		PlayEventBus.getInstance().unregister(mOnPlayEventListener);
		PlayEventBus.getInstance().unregister(mOnDisplayEventListener);
		mPlayerManager.stop(false, false);
		mPlayerManager.setScreenView(null);
		mPlayerManager.setAdvertCallback(null);
		mPlayerManager.setServerAdvertCallback(null);

		if (mPlayerDataProvider != null) {
			mPlayerDataProvider.release();
			mPlayerDataProvider = null;
			mPlayerManager.setDataProvider(null);
		}
	}

	/**
	 * The flag is set before the manager call so a prepared state raised during the seek finds it;
	 * it stays set even if seekTo returns false, until another command or event clears it.
	 */
	public boolean seekTo(int whereto) {
		Logger.debug(TAG, "seekTo whereto = " + whereto);
		isSeekToprepared = true;
		return mPlayerManager.seekTo(whereto);
	}

	/**
	 * 设置自动播放标记
	 * 
	 * @param autoPlay
	 *            是否自动缓冲完成后自动播放
	 */
	public void setAutoPlay(boolean autoPlay) {
		Logger.debug(TAG, "setAutoPlay, autoPlay=" + autoPlay);
		mPlayerManager.setAutoPlay(autoPlay);
	}

	/**
	 * 设置单个视频
	 * 
	 * @param builder
	 *            视频
	 */
	public void setDataSource(SohuPlayerItemBuilder builder) {

		Logger.debug(TAG, "setDataSource()");
		// The provider is ensured, then playback stops with (false, true) before the current item
		// is replaced.
		ensureDatasource();
		mPlayerManager.stop(false, true);
		mPlayerDataProvider.setCurrent(builder);
	}

	/**
	 * 设置对列表
	 * 
	 * 
	 * @param builders
	 *            视频列表
	 * @param startIndex
	 *            开始播放列表的index
	 */
	public void setDataSource(ArrayList<SohuPlayerItemBuilder> builders, int startIndex) {
		Logger.debug(TAG, "setDataSource() list, index=" + startIndex);
		// Same order as the single-item form; startIndex is passed to the provider unchecked here.
		ensureDatasource();
		mPlayerManager.stop(false, true);
		mPlayerDataProvider.setPlayList(builders, startIndex);
	}

	/**
	 * 设置播放异常监听器
	 * 
	 * @param playerMonitor
	 *            监听器
	 */
	public void setSohuPlayerMonitor(SohuPlayerMonitor playerMonitor) {
		Logger.debug(TAG, "setPlayerMonitor");
		// Replacing the monitor takes effect for the next event; passing null silences all
		// callbacks.
		mPlayerMonitor = playerMonitor;
	}

	/**
	 * 设置前贴广告回调
	 */
	public void setSohuPlayerAdvertCallback(SohuPlayerAdvertCallback advertCallback) {
		mPlayerManager.setAdvertCallback(advertCallback);
	}

	/**
	 * 设置播放信息监听器
	 * 
	 * @param playerStatCallback
	 *            监听器
	 */
	public void setSohuPlayerStatCallback(SohuPlayerStatCallback playerStatCallback) {
		Logger.debug(TAG, "setSohuPlayerStatCallback()");
		mPlayStatCallback = playerStatCallback;
		// A null callback clears PlayStatManager's listener; otherwise each stat event is passed
		// on with its PlayItem turned into its builder, and a null item into null.
		PlayStatManager.getInstance().setListener(mPlayStatCallback == null ? null
				: new PlayStatListener() {
					private SohuPlayerItemBuilder toBuilder(PlayItem item) {
						if (item == null) {
							return null;
						}
						return item.getBuilder();
					}

					@Override
					public void onEnd(PlayItem item, int what, boolean playListState) {
						Logger.debug(TAG, "onEnd()");
						mPlayStatCallback.onEnd(toBuilder(item), what, playListState);
					}

					@Override
					public void onHeartBeat(PlayItem item, int currentPostion) {
						Logger.debug(TAG, "onHeartBeat()");
						mPlayStatCallback.onHeartBeat(toBuilder(item), currentPostion);
					}

					@Override
					public void onRealVV(PlayItem item, int currentPostion) {
						Logger.debug(TAG, "onRealVV()");
						mPlayStatCallback.onRealVV(toBuilder(item), currentPostion);
					}

					@Override
					public void onVV(PlayItem item) {
						Logger.debug(TAG, "onVV()");
						mPlayStatCallback.onVV(toBuilder(item));
					}
				});
	}

	/**
	 * 为搜狐视频播放器设置播放界面
	 * 
	 * @param sohuScreenView
	 *            播放界面，为null时忽略
	 */
	public void setSohuScreenView(SohuScreenView sohuScreenView) {
		Logger.debug(TAG, "setSohuScreenView()");
		// Null is ignored, so this method cannot detach a view; release does that on the manager
		// directly.
		if (sohuScreenView == null) {
			return;
		}
		mSohuScreenView = sohuScreenView;
		mPlayerManager.setScreenView(sohuScreenView);
	}

	/**
	 * 停止播放
	 * 
	 * @param isContinuePlay
	 *            是否是续播
	 */
	public void stop(boolean isContinuePlay) {
		Logger.debug(TAG, "stop resumable = " + isContinuePlay);
		isSeekToprepared = false;
		// The caller's flag is passed as the first stop argument and false as the second, unlike
		// the stops done by setDataSource.
		mPlayerManager.stop(isContinuePlay, false);
	}

	/**
	 * resetScreen only logs; a null view from the bus stops playback with (false, true) and clears
	 * both ad callbacks, while the listeners and provider stay in place.
	 */
	private final DisplayEventListener mOnDisplayEventListener = new DisplayEventListener() {
		@Override
		public void resetScreen() {
			Logger.debug(TAG, "DisplayEventListener resetScreen");
		}

		@Override
		public void setScreenView(SohuScreenView screenView) {
			Logger.debug(TAG, "DisplayEventListener setScreenView");
			// 当setScreenView()为空的时候，停止播放
			if (screenView == null) {
				mPlayerManager.stop(false, true);
				mPlayerManager.setAdvertCallback(null);
				mPlayerManager.setServerAdvertCallback(null);
			}
		}
	};

	private final PlayItemChangedListener mPlayItemListener = new PlayItemChangedListener() {
		@Override
		public void onPlayItemChanged(SohuPlayerItemBuilder item, int index) {
			Logger.debug(TAG, "onPlayItemChanged");
			// Stops with (true, true) on each item change unless the manager is already in 880005,
			// the state reported as onStop, so an already stopped player is not stopped again.
			if (mPlayerManager.getPlayState() != 880005) {
				mPlayerManager.stop(true, true);
			}
		}
	};

}
