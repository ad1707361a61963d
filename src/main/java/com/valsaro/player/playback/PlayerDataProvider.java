package com.valsaro.player.playback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.player.model.PlayInfo;
import com.valsaro.player.model.PlayItem;
import com.valsaro.player.model.PlayItemFactory;
import com.valsaro.player.model.PlayItemList;
import com.valsaro.player.model.LimitPlayItem;
import com.valsaro.player.model.TrailerPlayItem;
import com.valsaro.player.config.ConfigLoader;
import com.valsaro.player.playback.LoadingStateListener.LoadingState;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the play list and current item, loads items on TaskExecutor threads and delivers results
 * through internalHandler. Only one load runs at a time, guarded by loading, apart from a load that
 * setCurrent or setPlayList canceled. While paused, loader threads block before posting. While
 * canceled or released, queued messages are dropped.
 */
public class PlayerDataProvider {

	private static final String TAG = "PlayerDataProvider";
	PlayItemList<PlayItem> playList;

	AtomicBoolean loading;
	private AtomicBoolean paused;
	private Object pauseLock = new Object();
	private AtomicBoolean canceled;
	AtomicBoolean released;
	PlayerCallback callback;	
	private LoadingStateListener listener;
	
	protected PlayItemChangedListener itemChangedListener;
	private Context context;

	private Handler internalHandler;

	PlayItem currentItem;

	PlayItemListener itemListener = new PlayItemListenerImpl(this);

	/**
	 * 构造函数
	 * @param context
	 */
	public PlayerDataProvider(Context context) {
		Logger.debug(TAG, "PlayerDataProvider new instance()");

		// The handler binds to the Looper of the constructing thread, so results arrive on that
		// thread and the constructor must run on a thread with a Looper.
		this.internalHandler = new ProviderHandler(this);
		
		this.context = context;
		
		loading = new AtomicBoolean(false);
		paused = new AtomicBoolean(false);
		canceled = new AtomicBoolean(false);
		released = new AtomicBoolean(false);
	}

	/**
	 * 由类内部线程调用
	 * 获取下一个PlayItem
	 * @param itemListener 
	 * @return
	 */
	PlayItem getNextItem(PlayItemListener itemListener) {
		// Returns null when there is no next item. A null playList throws here, which the loader
		// reports as 4008.
		if (playList.hasNext()) {
			Logger.debug(TAG, "getNextItem() 有下一个");
			return playList.next();
		} else {
			Logger.debug(TAG, "getNextItem() 没有有下一个");
			return null;
		}
	}

	/**
	 * 
	 * @param item
	 */
	void prepareToPlay(PlayItem item) {
		Logger.debug(TAG, "prepareToPlay");
		this.threadNotifyPlayer(LoadingState.PLAY_INFO, item, 0);
	}

	/**
	 * 通知开始请求信息
	 * @param requestCode
	 */
	private final void notifyStart(LoadingState requestCode) {
		if (null != listener) {
			Logger.debug(TAG, "notify start:" + requestCode);
			listener.onStartLoading(requestCode);
		}
	}

	/**
	 * 通知请求信息失败
	 * @param requestCode
	 * @param errCode
	 * @param detail
	 */
	private final void notifyFailed(LoadingState requestCode, int errCode, String detail) {
		// After release nothing is reported, and playRequested is left as it is.
		if (released.get()) {
			return;
		}
		
		// Cleared on every failure, even when no listener is set.
		PlayerManager.getInstance().playRequested = false;
		
		if (null != listener) {
			Logger.warn(TAG, "notifyFailed : (" + requestCode + ")" + errCode + "(" + detail + ")");
			listener.onLoadingFailed(requestCode, errCode, detail, null);
		} else {
			Logger.warn(TAG, "notifyFailed : listener == null" + "(" + requestCode + ")" + errCode + "(" + detail + ")");
		}
	}
	
	/**
	 * 由内部线程调用，通知监听者去请求数据
	 * @param requestCode 请求类型
	 * @param obj 待发送的item数据
	 * @param playDelay 延迟时间
	 */
	private final void threadNotifyPlayer(LoadingState requestCode, PlayItem obj, int playDelay) {
		Logger.debug(TAG, "threadNotifyPlayer:" + requestCode + ",delayMillis:" + playDelay);
		
		// Blocks while paused, then drops any pending play notification so only the newest item is
		// delivered. A load whose item left the list leaves the newer item's notification queued.
		waitIfPaused();
		if (!playList.contains(obj)) {
			return;
		}
		removeScheduledPlayerNotify();

		Message msg = Message.obtain();
		msg.what = PROVIDER_INTERNAL_NOTIFY_PLAY;
		msg.arg1 = playDelay;
		// The state travels as its ordinal and is rebuilt with LoadingState.fromOrdinal.
		msg.arg2 = requestCode.ordinal();
		msg.obj = obj;
		if (null != internalHandler) {
			if (playDelay > 0) {
				internalHandler.sendMessageDelayed(msg, playDelay);
			} else {
				internalHandler.sendMessage(msg);
			}
		} else {
			Logger.warn(TAG, "threadNotifyPlayer: internalHandler == null");
		}
	}

	/**
	 * 
	 * @param type 请求类型
	 * @param item PlayItem对象
	 * @param info PlayInfo对象
	 */
	private void notifyCallback(LoadingState type, PlayItem item, PlayInfo info) {
		Logger.error(TAG, "item.getLimitPlay()=" + item.getLimitPlay());
		boolean isRightType = item instanceof LimitPlayItem;
		Logger.error(TAG, "is type = " + isRightType);
		Logger.error(TAG, "info is null = " + (info == null));
		Logger.error(TAG, "info is isEmpty = " + (info != null && info.isEmpty()));
		Logger.error(TAG, "Switch is getNoDefinitionDialog = "
				+ ConfigLoader.getInstance().getNoDefinitionDialog());

		// For a LimitPlayItem with limit play 1 and the no-definition switch on, a null or empty
		// info still counts as success and reaches onPlayInfo with what 0. Any other item with
		// null or empty info fails with 4005.
		if (isRightType && item.getLimitPlay() == 1
				&& (info == null || info.isEmpty())
				&& ConfigLoader.getInstance().getNoDefinitionDialog()) {// 自制剧
			Logger.info(TAG, "自制剧!!!");
			if (callback == null) {
				Logger.debug(TAG, "mCallback == null");
				return;
			}
			if (null != itemChangedListener) {
				SohuPlayerItemBuilder sItem = item.getBuilder();				
				// indexOfItem gives 0 for an item that is not in the list, the same as for the
				// first item.
				itemChangedListener.onPlayItemChanged(sItem, this.indexOfItem(item));
			}
			this.notifySuccess(type,info);
			callback.onPlayInfo(info, 0);
		} else {
			Logger.info(TAG, "非自制剧!!!");
			if (info == null || info.isEmpty()) {//普通视频错误：播放信息为空
				Logger.warn(TAG, "notifyCallback detail:info.isEmpty()");
				notifyFailed(type, 4005, "info empty");
				return;
			}

			if (callback == null) {
				Logger.debug(TAG, "mCallback == null");
				return;
			}

			if (null != itemChangedListener) {
				SohuPlayerItemBuilder sItem = item.getBuilder();				
				itemChangedListener.onPlayItemChanged(sItem, this.indexOfItem(item));
			}
			this.notifySuccess(type, info);
			int what = 0;
			// what is 1 for trailers and 0 otherwise.
			if (item instanceof TrailerPlayItem) {
				what = 1;
			}
			callback.onPlayInfo(info, what);
		}
	}

	private final void notifySuccess(LoadingState type, Object data) {
		if (released.get()) {
			return;
		}
		
		Logger.warn(TAG, "notifySuccess : type = " + type);
		if (null != listener) {
			listener.onLoadingComplete(type, data);
		} else {
			Logger.warn(TAG, "notifySuccess : listener == null");
		}
	}



	private static final int PROVIDER_INTERNAL_NOTIFY_FAILED = 995;
	private static final int PROVIDER_INTERNAL_NOTIFY_PLAY = 999;

	/**
	 * Runs on the handler thread. Everything is dropped after release or while canceled.
	 * setCurrent and setPlayList set canceled and only the next request clears it; a play
	 * notification for an item of the list they replaced is dropped after that too.
	 */
	boolean handleInternalMessage(Message msg) {
		Logger.debug(TAG, "INTERNAL:what?" + msg.what + ",arg1:" + msg.arg1 + ",arg2:" + msg.arg2);
		if (released.get()) {
			Logger.warn(TAG, "INTERNAL:released? true");
			return false;
		}
		if (canceled.get()) {
			Logger.warn(TAG, "INTERNAL:canceled? true");
			return false;
		}
		
		switch (msg.what) {
		case PROVIDER_INTERNAL_NOTIFY_FAILED:
			final LoadingState type = (LoadingState) msg.obj;
			notifyFailed(type, msg.arg1, msg.getData().getString("detail", ""));
			break;
		case PROVIDER_INTERNAL_NOTIFY_PLAY:
			// A play notification that arrives while paused is dropped, not queued again.
			if (paused.get()) {
				Logger.warn(TAG, "try to notify playinfo, but bPaused");
				break;
			}
			final LoadingState playType = LoadingState.fromOrdinal(msg.arg2);
			final PlayItem item = (PlayItem) msg.obj;
			// An item no longer in the list comes from a load that setCurrent or setPlayList
			// canceled, even when a later request has cleared canceled.
			if (!playList.contains(item)) {
				break;
			}
			this.notifyCallback(playType, item, item.getPlayInfo());
			break;
		case 998:
			// arg1 and arg2 carry hasPrevious and hasNext as 1 or 0.
			this.notifyNextPrevious(msg.arg1 == 1, msg.arg2 == 1);
			break;
		default:
			return false;
		}
		return true;
	}

	private boolean requestNearBy(final boolean isNext, final boolean isAuto) {
		// A request made while another load is running returns false and is not queued. The loader
		// clears loading when it ends, also after an exception.
		if (loading.get()) {
			Logger.warn(TAG, "getNearBy is already loading state. Waiting...");
			return false;
		}
		loading.set(true);
		Logger.debug(TAG, isNext ? "正在请求下一个" : "正在请求上一个");

		final LoadingState state = isNext ? LoadingState.NEXT : LoadingState.PREVIOUS;
		notifyStart(state);

		final NearbyItemLoader once = new NearbyItemLoader(this, isNext);
		TaskExecutor.getInstance().execute(once);
		return true;
	}

	private int indexOfItem(PlayItem item) {
		int result = 0;

		if (this.playList != null) {
			if (this.playList.contains(item)) {
				result = this.playList.indexOf(item);
			}
		}

		return result;
	}

	/**
	 * 由PLAYER的线程调用，获取上一个数据
	 * @param itemListener
	 * @return
	 */
	PlayItem getPrevItem(PlayItemListener itemListener) {
		if (this.playList.hasPrevious()) {
			Logger.debug(TAG, "getNextItem() 有上一个");
			return this.playList.previous();
		} else {
			Logger.debug(TAG, "getNextItem() 没有有上一个");
			return null;
		}
	}
	
	/**
	 * 由内部线程调用
	 */
	final void threadNotifyFailed(LoadingState type, int code, String detail) {
		Logger.warn(TAG, "threadNotifyFailed : (" + type + ")" + code + "(" + detail + ")");
		// Unlike threadNotifyPlayer, this leaves a pending play notification in the queue.
		waitIfPaused();

		final Message msg = Message.obtain();
		msg.what = PROVIDER_INTERNAL_NOTIFY_FAILED;
		msg.obj = type;
		msg.arg1 = code;
		msg.getData().putString("detail", detail);
		if (internalHandler != null) {
			internalHandler.sendMessage(msg);
		}
	}

	private void notifyNextPrevious(boolean hasPrevious, boolean hasNext) {
		if (this.listener != null) {
			this.listener.notifyNextPreviousState(hasPrevious, hasNext);
		}
	}

	final void threadNotifyNextPrevious(boolean hasPrevious, boolean hasNext) {
		Logger.debug(TAG, "threadNotifyNextPrevious:" + hasPrevious + "," + hasNext);

		waitIfPaused();
		
		Message msg = Message.obtain();
		msg.what = 998;
		msg.arg1 = hasPrevious ? 1 : 0;
		msg.arg2 = hasNext ? 1 : 0;
		if (null != internalHandler) {
			internalHandler.sendMessage(msg);
		}
	}

	private final boolean requestCurrent() {
		if (loading.get()) {
			Logger.warn(TAG, "getCurrent is already loading state. Waiting...");
			return false;
		}
		loading.set(true);

		notifyStart(LoadingState.PLAY_INFO);
		final Runnable once = new CurrentItemLoader(this);
		final String name = TAG + " getCurrent";
		TaskExecutor.getInstance().execute(once, name);
		return true;
	}

	/**
	 * Removes only queued play notifications. Failure and next/previous messages stay.
	 */
	private final void removeScheduledPlayerNotify() {
		Logger.debug(TAG, "removeScheduledPlayerNotify");
		if (internalHandler != null) {
			internalHandler.removeMessages(PROVIDER_INTERNAL_NOTIFY_PLAY);
		}
	}

	final PlayItem getCurrentItem() {
		// Cached from the list. setCurrent and setPlayList reset it to null so that the next call
		// reads the list again.
		if (this.currentItem == null) {
			this.currentItem = this.playList.getCurrent();
		}
		return this.currentItem;
	}

	final boolean hasPrevious() {
		if (this.playList != null) {
			return this.playList.hasPrevious();
		} else {
			return false;
		}
	}

	private final boolean isReleased() {
		return released != null && released.get();
	}

	/**
	 * 请求播放信息
	 * @param requestType 请求类型
	 * @param args 参数
	 */
	public final void request(final int requestType, Bundle args) {
		if (isReleased()) {
			Logger.warn(TAG, "request after bReleased. Type:" + requestType);
			return;
		}
		
		Logger.warn(TAG, "request Type:" + requestType);
		// Clearing canceled lets handler messages through again after setCurrent or setPlayList
		// blocked them.
		this.canceled.set(false);

		// Wakes any loader thread blocked in waitIfPaused before a new load starts.
		if (paused.get()) {
			synchronized (pauseLock) {
				paused.set(false);
				pauseLock.notifyAll();
				Logger.debug(TAG, "bPaused resume by type:" + requestType);
			}
		}

		final boolean isAuto = args == null ? true : args.getBoolean("is_auto", true);
		final int index;
		// 0 loads the current item, 1 the next, 2 the previous, 3 the item at args "index". With
		// no args or an index of -1, nothing is loaded. Other types are ignored.
		switch (requestType) {
		case 0:
			requestCurrent();
			break;
		case 1:
			requestNearBy(true, isAuto);
			break;
		case 2:
			requestNearBy(false, isAuto);
			break;
		case 3:
			if (args != null) {
				index = args.getInt("index", -1);
				if (index == -1) {
					Logger.warn(TAG, "REQUEST_TYPE_INDEX with an invalid ID");
					return;
				}
			} else {
				break;
			}

			getVideoAt(index, isAuto);
			break;
		default:
			return;
		}
	}

	/**
	 * 
	 * @param item
	 */
	public void setCurrent(SohuPlayerItemBuilder item) {
		// Replaces the list with this single item. canceled is set first so messages from earlier
		// loads are dropped until the next request, and the canceled load no longer holds off
		// the next request.
		this.canceled.set(true);
		this.loading.set(false);

		if (paused.get()) {
			synchronized (pauseLock) {
				paused.set(false);
				pauseLock.notifyAll();
				Logger.debug(TAG, "bPaused resume in setCurrent");
			}
		}

		PlayItem playItem = PlayItemFactory.create(item);

		if (null == playList) {
			playList = new PlayItemList<PlayItem>();
		} else {
			playList.clear();
		}
		playList.add(playItem);// 直接添加到列表中
		this.currentItem = null;// 清除当前item
	}

	/**
	 * 设置当前动作回调对象
	 * @param callback
	 */
	public final void setCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	/**
	 * 异常处理逻辑
	 * @param type
	 * @param e
	 */
	protected void handleException(LoadingState type, Exception e) {
		Logger.error(TAG, "type:[" + type + "]" + e.toString());

		int errCode;
		// IOException maps to 4006 and any other type except UnsupportedOperationException maps to
		// 4008. Both pass on the exception message, which may be null.
		if (e instanceof IOException) {
			Logger.error(TAG, e.toString());
			errCode = 4006;
		} else if (e instanceof UnsupportedOperationException) {
			Logger.error(TAG, e.toString());
			// Reported with its own fixed detail text instead of the exception message.
			threadNotifyFailed(type, 4007, "not surport");
			
			return;
		} else {
			errCode = 4008;
		}
		threadNotifyFailed(type, errCode, e.getMessage());
	}

	/**
	 * 由播放数据提供管理设置监听器
	 * @param listener
	 */
	public final void setListener(LoadingStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Appends without moving the position or touching the current item.
	 */
	public void appendItems(ArrayList<SohuPlayerItemBuilder> items) {
		
		if (null == this.playList) {
			this.playList = new PlayItemList<PlayItem>();
		}
		ArrayList<PlayItem> list = PlayItemFactory.createList(items);
		this.playList.addAll(list);
	}
	
	/**
	 * 设置播放列表
	 * @param items 播放列表
	 * @param index 起始项顺序
	 */
	public void setPlayList(ArrayList<SohuPlayerItemBuilder> items, int index) {
		//1.cancel current
		this.canceled.set(true);
		this.loading.set(false);
		
		// Wakes paused loader threads first. canceled is already set, so whatever they post is
		// dropped.
		if (paused.get()) {
			synchronized (pauseLock) {
				paused.set(false);
				pauseLock.notifyAll();
				Logger.debug(TAG, "bPaused resume in setCurrent");
			}
		}
		
		//2.转码到PlayItem
		ArrayList<PlayItem> list = PlayItemFactory.createList(items);
		
		//3.清除并添加新内容
		if (null == playList) {
			this.playList = new PlayItemList<PlayItem>();
		} else {
			playList.clear();
		}
		
		playList.addAll(list);
		
		//4.标记播放位置
		playList.setPosition(index);

		//5.清除当前项
		this.currentItem = null;
	} 
	
	public void setItemChangedListener(PlayItemChangedListener listener) {
		this.itemChangedListener = listener;
	}

	public boolean hasNext() {
		if (this.playList != null) {
			return this.playList.hasNext();
		} else {
			return false;
		}
	}

	public boolean canPlayAt(int index) {
		// Returns false when there is no current item.
		PlayItem item = this.getCurrentItem();
		if (item != null) {
			return item.canPlayAt(index);
		} else {
			return false;
		}
	}

	protected boolean getVideoAt(final int index, final boolean is_auto) {
		Logger.debug(TAG, "getVideoAt()  starting... index = " + index);
		boolean loadStarted = true;
		// Returns false without loading while another load is running.
		if (loading.get()) {
			Logger.warn(TAG, "getVideoAt is already loading state. Waiting...");
			return false;
		}
		loading.set(true);
		notifyStart(LoadingState.VIDEO_AT);
		
		Runnable loader = new VideoAtLoader(this, index);
		TaskExecutor.getInstance().execute(loader);
		
		return loadStarted;
	}
	
	/**
	 * 挂起状态下等待，直到被唤醒
	 */
	protected void waitIfPaused() {
		// Blocks until request, setCurrent, setPlayList or release clears paused and calls
		// notifyAll. paused is checked again under the lock, so a resume that comes before the
		// wait is not missed. An interrupt ends the wait early and the caller goes on posting.
		if (paused.get()) {
			synchronized (pauseLock) {
				try {
					Logger.debug(TAG, "threadGet wait lockPaused");
					while (paused.get()) {
						pauseLock.wait();
					}
					Logger.debug(TAG, "threadGet wait lockResumed");
				} catch (InterruptedException e) {
					Logger.debug(TAG, "Exception:" + e.toString());
				}
			}
		}
	}

	public void appendItem(SohuPlayerItemBuilder item) {
		if (null == this.playList) {
			this.playList = new PlayItemList<PlayItem>();
		}
		PlayItem pItem = PlayItemFactory.create(item);
		this.playList.add(pItem);
	}
	/**
	 * 提供当前对象
	 * @return 当前对象
	 */
	public PlayItem peekCurrentItem() {
		return this.currentItem;
	}

	/**
	 * 标记为挂起状态，内部线程在发送通知前会等待
	 */
	public void pause() {
		Logger.debug(TAG, "bPaused");
		// Only sets the flag. Loader threads block at their next notify step.
		this.paused.set(true);
	}

	/**
	 * 释放内部数据
	 */
	public final void release() {
		// Repeated calls do nothing. Paused loader threads are woken so they can finish, and
		// anything they post is ignored because released is already set.
		if (this.released.get()) {
			return;
		}
		
		this.released.set(true);
		
		if (paused.get()) {
			synchronized (pauseLock) {
				this.paused.set(false);
				pauseLock.notifyAll();
			}
		}

		//清除回调
		this.callback = null;
		this.listener = null;
		this.itemChangedListener = null;

		if (null != this.internalHandler) {
			this.internalHandler.removeCallbacksAndMessages(null);
		}
		this.onRelease();
	}

	/**
	 * Hook for subclasses, called last in release.
	 */
	protected void onRelease() {
		
	}

	public PlayItemList<PlayItem> getPlayList() {
		return this.playList;
	}

}
