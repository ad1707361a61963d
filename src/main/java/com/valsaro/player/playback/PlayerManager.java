/*
 * Singleton that drives playback: play, next, previous and playIndex set playRequested and ask the
 * data provider, whose onPlayInfo answer picks a definition, records a view and runs the pre-roll
 * ad unless it is a trailer; onAdFinished then builds a new player at the head time. Player
 * callbacks return through small listener classes and this class, PlayStateTracker drives the
 * one-second tick, and stop or a new startPlayer tears the old player down through releasePlayer.
 */
package com.valsaro.player.playback;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.valsaro.api.SohuPlayerAdvertCallback;
import com.valsaro.api.SohuScreenView;
import com.valsaro.player.ads.AdManager;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.tools.CdnUtils;
import com.valsaro.player.tools.NetworkUtil;
import com.valsaro.player.media.PlayerFactory;
import com.valsaro.player.model.PlayInfo;
import com.valsaro.player.model.PlayItem;
import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.stat.PlayStatManager;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.widget.SohuSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放控制中心：按数据源取到的播放信息创建播放器，转发控制命令，把播放器事件发到PlayEventBus
 */
public class PlayerManager implements PlayerCallback, BasePlayer.CompletionListener, BasePlayer.ErrorListener,
		BasePlayer.SurfaceListener {

	private static final String TAG = "PlayerManager";
	private static PlayerManager instance;

	/**
	 * Set by every request and cleared by stop unless the list is moving on; onAdFinished starts a
	 * player only while it is true.
	 */
	boolean playRequested;
	int bufferPercent = -1;
	int playerState;
	/**
	 * Cleared by releasePlayer and onCompletion; stop records an end statistic only while it is
	 * set.
	 */
	boolean started;
	final PlayStateTracker playStateTracker = new PlayStateTracker(this);

	private PlayerDataProvider dataProvider;
	private SohuScreenView screenView;
	private SohuSurfaceView surfaceView;
	private SohuPlayerAdvertCallback advertCallback;
	private SohuPlayerAdvertCallback serverAdvertCallback;
	private BasePlayer player;
	private PlayItem item;
	private PlayInfo playInfo;
	/**
	 * Starts at 0; onPlayInfo replaces it with the lowest supported definition when the current
	 * one has no URL.
	 */
	private int definition;
	/**
	 * Copied into each new player by startPlayer, so a pause during prepare affects only that
	 * player.
	 */
	private boolean autoPlay = true;
	private boolean bufferingComplete;
	/**
	 * Ticks counted only while buffering is complete, reset for each player.
	 */
	private int ticks;

	public static synchronized PlayerManager getInstance() {
		if (instance == null) {
			instance = new PlayerManager();
		}
		return instance;
	}

	public void setDataProvider(PlayerDataProvider provider) {
		dataProvider = provider;
		if (provider != null) {
			provider.setCallback(this);
		}
	}

	public void setScreenView(SohuScreenView view) {
		screenView = view;
		// Attaches an existing surface only when it is not already a child of this view, so the
		// same parent never gets onBuild twice.
		if (view != null && surfaceView != null && surfaceView.getParent() != view) {
			view.onBuild(surfaceView);
		}
		PlayEventBus.getInstance().setScreenView(view);
	}

	public void setAdvertCallback(SohuPlayerAdvertCallback callback) {
		advertCallback = callback;
	}

	public void setServerAdvertCallback(SohuPlayerAdvertCallback callback) {
		serverAdvertCallback = callback;
	}

	public SohuPlayerAdvertCallback getAdvertCallback() {
		// An explicitly set callback wins over the server one; null only when neither is set.
		return advertCallback != null ? advertCallback : serverAdvertCallback;
	}

	public boolean isAdvertInPlayback() {
		return AdManager.getInstance().isPlaying();
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		if (player != null) {
			player.setAutoPlay(autoPlay);
		}
	}

	/**
	 * 暂停中或已准备好时继续播放，没有播放器时请求当前项
	 */
	public void play() {
		// A paused or prepared player resumes; a stopped or missing player triggers a type 0
		// request; a playing or preparing player is left alone.
		if (player != null && (player.isPaused() || player.isPrepared())) {
			player.start();
		} else if (player == null || player.isStopped()) {
			request(0, null);
		}
	}

	public void next(boolean isAuto) {
		Bundle args = new Bundle();
		args.putBoolean("is_auto", isAuto);
		request(1, args);
	}

	public void previous() {
		request(2, null);
	}

	public void playIndex(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		request(3, args);
	}

	/**
	 * Type 0 comes from play, 1 from next, 2 from previous and 3 from playIndex; without a data
	 * provider the flag is still set but nothing is requested.
	 */
	private void request(int type, Bundle args) {
		playRequested = true;
		if (dataProvider != null) {
			dataProvider.request(type, args);
		}
	}

	/**
	 * 准备中暂停则准备好后不再自动开始
	 */
	public void pause() {
		if (player == null) {
			return;
		}
		if (player.isPreparing()) {
			player.setAutoPlay(false);
		} else {
			player.pause();
		}
	}

	/**
	 * @param continuePlay 列表是否继续播放
	 * @param switchItem 是否为切换播放项而停止
	 */
	public void stop(boolean continuePlay, boolean switchItem) {
		Logger.debug(TAG, "stop, continuePlay=" + continuePlay + ", switchItem=" + switchItem);
		// The list's own move to another item keeps the request that started it.
		if (!continuePlay || !switchItem) {
			playRequested = false;
		}
		AdManager.getInstance().stop();
		if (player == null) {
			return;
		}
		if (started) {
			// End reason is 1 for an item switch and 0 otherwise.
			PlayStatManager.getInstance().onEnd(item, switchItem ? 1 : 0, continuePlay);
		}
		releasePlayer();
	}

	private void releasePlayer() {
		BasePlayer p = player;
		// Cleared first, so the stop below already reads as idle (880005).
		player = null;
		started = false;
		playStateTracker.onNotPlaying();
		if (p.isPreparing()) {
			p.reset();
		}
		p.stop();
		p.release();
		if (screenView != null && surfaceView != null) {
			screenView.removeView(surfaceView);
		}
		surfaceView = null;
		PlayEventBus.getInstance().resetScreen();
	}

	public boolean seekTo(int msec) {
		if (player == null || !(player.isPlaying() || player.isPaused() || player.isPrepared())) {
			return false;
		}
		player.seekTo(msec);
		return true;
	}

	public boolean fastForward(int sec) {
		// Example: at 50000 ms of 60000, fastForward(15) seeks to min(65000, 60000) = 60000.
		return seekTo(Math.min(getCurrentPosition() + sec * 1000, getDuration()));
	}

	public boolean rewind(int sec) {
		// Example: at 4000 ms, rewind(10) clamps -6000 to 0.
		return seekTo(Math.max(getCurrentPosition() - sec * 1000, 0));
	}

	public int getCurrentPosition() {
		return player == null ? 0 : player.getCurrentPosition();
	}

	public int getDuration() {
		return player == null ? 0 : player.getDuration();
	}

	public int getAudioSessionId() {
		return player == null ? 0 : player.getAudioSessionId();
	}

	public int getPlayState() {
		return player == null ? 880005 : getPlayerState(player);
	}

	int getPlayerState(BasePlayer p) {
		// States 1 to 4 map to 880001, 880002, 880004 and 880003; any other state gives 880005.
		switch (p.getState()) {
		case 1:
			return 880001;
		case 2:
			return 880002;
		case 3:
			return 880004;
		case 4:
			return 880003;
		default:
			return 880005;
		}
	}

	public int getCurrentDefinition() {
		return definition;
	}

	public List<Integer> getSupportDefinitions() {
		return playInfo == null ? new ArrayList<Integer>() : playInfo.getDefinitions();
	}

	/**
	 * 从当前位置以另一清晰度重新播放；不支持的清晰度忽略
	 */
	public void changeDefinition(int definition) {
		if (playInfo == null || player == null || this.definition == definition || playInfo.getUrl(definition) == null) {
			return;
		}
		// Read before startPlayer replaces the player, and the new player starts from it.
		int position = getCurrentPosition();
		this.definition = definition;
		startPlayer(position);
		notifyEvent(800013, 0);
	}

	/**
	 * 没有播放地址（限制播放的条目）时通知到客户端播放
	 */
	@Override
	public void onPlayInfo(PlayInfo info, int what) {
		// The current item is taken before the empty check, so it updates even when no play info
		// arrived.
		item = dataProvider.peekCurrentItem();
		if (info == null || info.isEmpty()) {
			notifyEvent(800006, 0);
			return;
		}
		playInfo = info;
		// Example: definition 2 with URLs only for 1 and 5 falls back to 1, the lowest key; the
		// list is not empty because isEmpty was checked.
		if (info.getUrl(definition) == null) {
			definition = info.getDefinitions().get(0);
		}
		PlayStatManager.getInstance().onVV(item);
		// Trailers play without pre-roll ads.
		if (what == 1) {
			onAdFinished();
		} else {
			AdManager.getInstance().playAd(item, screenView, new AdFinishListener(this));
		}
	}

	void onAdFinished() {
		// A stop between the request and the end of the ad clears playRequested, so no player
		// starts.
		if (playRequested) {
			int head = playInfo.getHeadTime();
			// A positive head time sends 800010 and becomes the start position; 0 starts from the
			// beginning.
			if (head > 0) {
				notifyEvent(800010, 0);
			}
			startPlayer(head);
		}
	}

	private void startPlayer(int startPos) {
		if (player != null) {
			releasePlayer();
		}
		// Per-player counters restart so the old player's buffering state and tick count do not
		// carry over.
		bufferPercent = -1;
		bufferingComplete = false;
		ticks = 0;
		player = PlayerFactory.create();
		player.setBufferingListener(new BufferListener(this));
		player.setInfoListener(new CatonInfoListener(this));
		player.setPreparedListener(new PreparedListener(this));
		player.setStateChangeListener(new StateChangeListener(this));
		player.setCompletionListener(this);
		player.setErrorListener(this);
		player.setSurfaceListener(this);
		player.setAutoPlay(autoPlay);
		// The stored URL for the definition goes through CdnUtils.buildPlayUrl with the item, then
		// plays from startPos.
		player.play(CdnUtils.buildPlayUrl(AppContext.getContext(), playInfo.getUrl(definition), item), startPos, definition, true);
	}

	@Override
	public void onSurfaceCreated(SohuSurfaceView sohuSurfaceView) {
		surfaceView = sohuSurfaceView;
		if (screenView != null) {
			screenView.onBuild(sohuSurfaceView);
		}
	}

	void onPrepared() {
		PlayStatManager.getInstance().onRealVV(item, getCurrentPosition());
	}

	void onPlayerStateChanged(BasePlayer p) {
		Logger.debug(TAG, "onPlayerStateChanged, state=" + p.getState());
	}

	void onBufferingUpdate() {
		Logger.debug(TAG, "onBufferingUpdate, percent=" + bufferPercent);
	}

	void setBufferingComplete(boolean complete) {
		bufferingComplete = complete;
	}

	void reportCatonInfo(String info) {
		Logger.info(TAG, "caton vid=" + (item == null ? 0 : item.getVid()) + ", " + info);
	}

	/**
	 * 每秒：进度事件；到片尾时间按播完处理；缓冲好的播放每10秒一次心跳
	 */
	void onProgressTick() {
		notifyEvent(800012, 0);
		int position = getCurrentPosition();
		// Example: tail 590000 and position 590400 count as finished, so 800011 is sent, the
		// player is stopped and onCompletion runs as if playback ended.
		if (playInfo.getTailTime() > 0 && position >= playInfo.getTailTime()) {
			notifyEvent(800011, 0);
			player.stop();
			onCompletion(player);
		} else if (bufferingComplete && ++ticks % 10 == 0) {
			PlayStatManager.getInstance().onHeartBeat(item, position);
		}
	}

	/**
	 * 播完：有下一项时接着播，否则通知播放结束
	 */
	@Override
	public void onCompletion(BasePlayer p) {
		playStateTracker.onNotPlaying();
		notifyEvent(800003, 0);
		boolean hasNext = dataProvider != null && dataProvider.hasNext();
		PlayStatManager.getInstance().onEnd(item, 0, hasNext);
		started = false;
		if (hasNext) {
			// next(true) goes through request, which sets playRequested again for the next item.
			next(true);
		} else {
			notifyEvent(800004, 0);
		}
	}

	@Override
	public boolean onError(BasePlayer p, int what, int extra) {
		Logger.error(TAG, "onError, what=" + what + ", extra=" + extra);
		playStateTracker.onNotPlaying();
		int code;
		// Example: what 10088, extra Integer.MIN_VALUE or no network all give 810002, checked
		// first so it wins over the 810004 rule.
		if (extra == Integer.MIN_VALUE || what == 10088 || !NetworkUtil.isConnected(AppContext.getContext())) {
			code = 810002;
		} else if (what == 10087 || what == 10089 || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
			code = 810004;
		} else {
			code = 810001;
		}
		// The mapped code is sent as what with the player's raw what as extra, and true is
		// returned in every case.
		PlayEventBus.getInstance().onError(code, what);
		return true;
	}

	void notifyEvent(int what, int extra) {
		PlayEventBus.getInstance().onNotify(what, extra);
	}
}
