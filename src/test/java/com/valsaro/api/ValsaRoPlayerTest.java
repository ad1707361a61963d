/*
 * Robolectric tests drive the player against a local server loaded with sample data. The shadow
 * media player reports a 30 s clip unless a test installs another media info provider. setUp
 * initialises the SDK and gives the player a screen view and a monitor that turns each callback
 * into a string in events, which tests then check, mostly in order with assertInOrder. Playback
 * moves on only after showSurface fakes the window creating the surface the player added, and
 * main-looper time is advanced with idleFor while background loading is awaited by polling. Each
 * test ends by releasing the player.
 */
package com.valsaro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.TestEasyApplication;
import com.valsaro.player.ads.AdPlayer;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.ConfigLoader;
import com.valsaro.player.download.DownloadTaskManager;
import com.valsaro.player.playback.LoadingStateListener;
import com.valsaro.player.playback.PlayEventBus;
import com.valsaro.player.tools.SdkInitException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdsHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValsaRoPlayerTest {

	/**
	 * Strings from the monitor, and in the ad tests from the ad callback, in arrival order; tests
	 * clear it when they need to look only at what comes next.
	 */
	private final List<String> events = new ArrayList<>();
	private ValsaRoPlayer player;
	private SohuScreenView screen;
	/**
	 * The surface view handled by the last showSurface call, so the next call waits for a
	 * different child instead of replaying callbacks on this one.
	 */
	private View shown;

	@Before
	public void setUp() throws Exception {
		StandInServer.start(StandInServer.sampleData());
		// MediaInfo takes a duration and a prepare delay, so every source is a 30000 ms clip that
		// prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		TestEasyApplication.onWifi(RuntimeEnvironment.getApplication());
		// Without this init the player's constructor throws SdkInitException, as
		// initIsNeededBeforeThePlayer checks by clearing the context.
		ValsaRoSDK.init(RuntimeEnvironment.getApplication());
		player = new ValsaRoPlayer();
		screen = new SohuScreenView(RuntimeEnvironment.getApplication());
		player.setSohuScreenView(screen);
		// Each callback adds a fixed word plus its arguments, so a failure reads as, for example,
		// "loadFail UNREACHED".
		player.setSohuPlayerMonitor(new SohuPlayerMonitor() {
			@Override public void onStartLoading() { events.add("startLoading"); }
			@Override public void onLoadSuccess() { events.add("loadSuccess"); }
			@Override public void onLoadFail(SohuPlayerLoadFailure failure) { events.add("loadFail " + failure); }
			@Override public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) { events.add("nav " + hasPrevious + " " + hasNext); }
			@Override public void onPreparing() { events.add("preparing"); }
			@Override public void onPrepared() { events.add("prepared"); }
			@Override public void onPlay() { events.add("play"); }
			@Override public void onPause() { events.add("pause"); }
			@Override public void onStop() { events.add("stop"); }
			@Override public void onBuffering(int percent) { events.add("buffering " + percent); }
			// Position and duration are left out so that assertions do not depend on how often
			// progress fires.
			@Override public void onProgressUpdated(int position, int duration) { events.add("progress"); }
			@Override public void onComplete() { events.add("complete"); }
			@Override public void onPlayOver(SohuPlayerItemBuilder item) { events.add("playOver " + item.getVid()); }
			@Override public void onSkipHeader() { events.add("skipHeader"); }
			@Override public void onSkipTail() { events.add("skipTail"); }
			@Override public void onDefinitionChanged() { events.add("definitionChanged"); }
			@Override public void onError(SohuPlayerError error) { events.add("error " + error); }
			@Override public void onAppPlayStart() { events.add("appPlayStart"); }
			@Override public void onAppPlayOver() { events.add("appPlayOver"); }
			@Override public void onPausedAdvertClosed() { events.add("pausedAdvertClosed"); }
		});
	}

	@After
	public void tearDown() {
		player.release();
	}

	/**
	 * Title "v" plus the vid, aid 501 and site 1; the vid selects which sample entry the server
	 * answers with, e.g. 9999 fails to load and 1005 carries ads.
	 */
	private static SohuPlayerItemBuilder item(long vid) {
		return new SohuPlayerItemBuilder("v" + vid, 501, vid, 1);
	}

	private static ArrayList<SohuPlayerItemBuilder> items(long... vids) {
		ArrayList<SohuPlayerItemBuilder> list = new ArrayList<>();
		for (long vid : vids) {
			list.add(item(vid));
		}
		return list;
	}

	/**
	 * Returns once the condition holds, as judged by AppDriver.waitFor, then waits a further 20
	 * ms.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		AppDriver.waitFor(condition);
		// lets the loader thread finish after its last post
		Thread.sleep(20);
	}

	/**
	 * Matches an event anywhere in the list, including ones from before the current step, so tests
	 * clear events when the same string can come again.
	 */
	private void waitEvent(String event) throws InterruptedException {
		waitFor(() -> events.contains(event));
	}

	/** Plays the new surface the player put into the screen view, as the window would by creating it. */
	private void showSurface() throws InterruptedException {
		// Each time the player makes a surface it puts a new view in as the only child, so waiting
		// for a child other than shown means the new one is in place.
		waitFor(() -> screen.getChildCount() == 1 && screen.getChildAt(0) != shown);
		shown = screen.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) shown).getFakeSurfaceHolder();
		// Iterates a copy so that a callback which adds or removes callbacks during surfaceCreated
		// does not disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// Runs the work that surfaceCreated posted to the main looper so that preparing and
		// playing can go on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void playUntilPlaying(SohuPlayerItemBuilder builder) throws InterruptedException {
		player.setDataSource(builder);
		player.play();
		showSurface();
		waitEvent("play");
	}

	/**
	 * Moves the main looper clock forward and runs the delayed tasks due, which drives the shadow
	 * player; idleFor(31) takes a 30 s clip past its end.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Each expected string must occur after the match for the one before it, so a string given
	 * twice needs two occurrences.
	 */
	private void assertInOrder(String... expected) {
		int at = -1;
		for (String e : expected) {
			int i = events.subList(at + 1, events.size()).indexOf(e);
			assertTrue(e + " after index " + at + " in " + events, i >= 0);
			// Moves at to the absolute index of the match: with events [a, b, a, c] and expected
			// (a, c), a is found at 0, then c at index 2 of the sublist from 1, giving at = 0 + 2
			// + 1 = 3.
			at += i + 1;
		}
	}

	@Test
	public void initIsNeededBeforeThePlayer() {
		// Clearing the context is what makes the player see the SDK as not initialised.
		AppContext.setContext(null);
		SdkInitException e = assertThrows(SdkInitException.class, ValsaRoPlayer::new);
		assertEquals("U should init SDK using ValsaRoSDK.init(context) first!", e.getMessage());
	}

	@Test
	public void dataSourcesFormTheVideoList() {
		// The list is null until a data source is set.
		assertNull(player.getVideoList());
		// Starting at index 1 still keeps both items, and the two appends add to the end, giving
		// 1001 to 1004.
		player.setDataSource(items(1001, 1002), 1);
		player.appendDataSource(item(1003));
		player.appendDataSource(items(1004));
		List<Long> vids = new ArrayList<>();
		for (SohuPlayerItemBuilder b : player.getVideoList()) {
			vids.add(b.getVid());
		}
		assertEquals(Arrays.asList(1001L, 1002L, 1003L, 1004L), vids);
		// Setting a single item replaces the whole list rather than appending.
		player.setDataSource(item(1003));
		assertEquals(1, player.getVideoList().size());
	}

	@Test
	public void playsAnItemToTheEnd() throws InterruptedException {
		playUntilPlaying(item(1001));
		assertTrue(screen.getChildAt(0) instanceof SurfaceView);
		// 31 s passes the 30 s clip, so complete and playOver follow; a single-item list reports
		// nav false false.
		idleFor(31);
		assertInOrder("startLoading", "loadSuccess", "nav false false", "preparing", "prepared", "play", "progress", "complete", "playOver 1001");
	}

	@Test
	public void anItemSetWhileTheLastLoadsIsTheOnePlayed() throws InterruptedException {
		player.setDataSource(item(1001));
		player.play();
		// The second item is set while the first still loads, and only 1002 plays through to its
		// end.
		player.setDataSource(item(1002));
		player.play();
		showSurface();
		waitEvent("play");
		// 16 s takes 1002, which starts past its head, to its tail and on to playOver, as
		// headAndTailAreSkipped also shows.
		idleFor(16);
		assertInOrder("skipHeader", "playOver 1002");
	}

	@Test
	public void aSurfaceMadeAgainPlaysOnAlone() throws InterruptedException {
		playUntilPlaying(item(1001));
		idleFor(5);
		events.clear();
		// the window takes the surface down and makes it again, as when the app comes back
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) shown).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder);
			callback.surfaceCreated(holder);
		}
		waitEvent("play");
		// Pausing then idling past the clip end shows the position held at the 5000 ms reached
		// before, and no completion.
		player.pause();
		idleFor(31);
		assertEquals(5000, player.getCurrentPosition());
		assertFalse(events.contains("complete"));
	}

	@Test
	public void transportControls() throws InterruptedException {
		playUntilPlaying(item(1001));
		// The duration is the 30000 ms from the media info provider.
		assertEquals(30000, player.getDuration());
		player.pause();
		assertTrue(player.isPauseState());
		player.play();
		assertTrue(player.isPlaybackState());
		// seekTo succeeds while playing; fastForward(5) then moves 10000 to 15000 and
		// fastBackward(10) moves 15000 to 5000, so both steps are in seconds.
		assertTrue(player.seekTo(10000));
		waitFor(() -> player.getCurrentPosition() == 10000);
		assertTrue(player.fastForward(5));
		waitFor(() -> player.getCurrentPosition() == 15000);
		assertTrue(player.fastBackward(10));
		waitFor(() -> player.getCurrentPosition() == 5000);
		player.stop(false);
		assertFalse(player.isPlaybackState());
		// After stop, seeking is refused and returns false.
		assertFalse(player.seekTo(1000));
		assertInOrder("play", "pause", "play", "stop");
		// Release clears the video list as well as stopping.
		player.release();
		assertNull(player.getVideoList());
	}

	@Test
	public void movesThroughTheListWhilePlaying() throws InterruptedException {
		player.setDataSource(items(1001, 1002, 1003), 0);
		player.play();
		showSurface();
		waitEvent("play");
		// On the first of three items only a next item is reported; after next both exist, and on
		// the last only a previous one.
		assertTrue(events.contains("nav false true"));
		events.clear();
		player.next();
		showSurface();
		waitEvent("play");
		assertTrue(events.contains("nav true true"));
		events.clear();
		// 1002 ends at its tail; the list moves on to 1003 and plays it
		idleFor(16);
		showSurface();
		waitEvent("play");
		assertInOrder("skipTail", "complete", "nav true false", "prepared", "play");
		// next on the last item and previous on the first are reported as load failures, not
		// errors.
		player.next();
		waitEvent("loadFail NEXT_NOT_EXIST");
		player.playIndex(0);
		// Waits for a nav state newer than the failure so that item 0 is loaded before previous is
		// asked.
		waitFor(() -> events.lastIndexOf("nav false true") > events.indexOf("loadFail NEXT_NOT_EXIST"));
		player.previous();
		waitEvent("loadFail PREVIOUS_NOT_EXIST");
	}

	@Test
	public void changesDefinitionAtThePosition() throws InterruptedException {
		playUntilPlaying(item(1001));
		// Item 1001 offers definitions 1 and 2 and starts in 1.
		assertEquals(Arrays.asList(1, 2), player.getSupportDefinitions());
		assertEquals(1, player.getCurrentDefinition());
		idleFor(5);
		// An unsupported definition is ignored and the current one stays 1.
		player.changeDefinition(3);
		assertEquals(1, player.getCurrentDefinition());
		player.changeDefinition(2);
		assertEquals(2, player.getCurrentDefinition());
		assertTrue(events.contains("definitionChanged"));
		// Changing definition replaces the surface, and playback resumes at the 5000 ms reached
		// before.
		showSurface();
		waitFor(() -> player.getCurrentPosition() == 5000 && player.isPlaybackState());
	}

	@Test
	public void loadFailuresAndErrorsReachTheMonitor() throws InterruptedException {
		player.setDataSource(item(9999));
		player.play();
		waitEvent("loadFail UNREACHED");
		player.setDataSource(items(1001), 0);
		// Index 5 is past the end of a one-item list, reported as OTHER.
		player.playIndex(5);
		waitEvent("loadFail OTHER");
		// Item 1004 is played only once the config reports getNoDefinitionDialog as true, after
		// which it leads to appPlayStart.
		waitFor(() -> ConfigLoader.getInstance().getNoDefinitionDialog());
		player.setDataSource(item(1004));
		player.play();
		waitEvent("appPlayStart");
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(30000, 0);
			// At 2 s the shadow player raises an error with what 1 and extra -1004, MediaPlayer's
			// MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO, which the monitor gets as INTERNAL.
			info.scheduleErrorAtOffset(2000, 1, -1004);
			return info;
		});
		playUntilPlaying(item(1001));
		idleFor(3);
		assertTrue(events.contains("error INTERNAL"));
	}

	@Test
	public void statCallbacksFollowThePlayback() throws InterruptedException {
		List<String> stats = new ArrayList<>();
		player.setSohuPlayerStatCallback(new SohuPlayerStatCallback() {
			@Override public void onVV(SohuPlayerItemBuilder item) { stats.add("vv " + item.getVid()); }
			@Override public void onRealVV(SohuPlayerItemBuilder item, int position) { stats.add("realVV " + position); }
			@Override public void onHeartBeat(SohuPlayerItemBuilder item, int position) { stats.add("heartBeat " + position); }
			@Override public void onEnd(SohuPlayerItemBuilder item, int what, boolean playListState) { stats.add("end " + what + " " + playListState); }
		});
		playUntilPlaying(item(1002));
		// 1002 starts past its head at 3000 ms, so realVV fires at 3000 and ten seconds later the
		// heartbeat reports 3000 + 10000 = 13000.
		idleFor(10);
		player.stop(false);
		// played from the head
		assertEquals(Arrays.asList("vv 1002", "realVV 3000", "heartBeat 13000", "end 0 false"), stats);
	}

	@Test
	public void headAndTailAreSkipped() throws InterruptedException {
		playUntilPlaying(item(1002));
		// Playback of 1002 begins at or past 3000 ms because its head is skipped.
		assertTrue(player.getCurrentPosition() >= 3000);
		idleFor(16);
		assertInOrder("skipHeader", "play", "skipTail", "complete", "playOver 1002");
	}

	@Test
	public void eventCodesMapToMonitorCalls() {
		PlayEventBus bus = PlayEventBus.getInstance();
		// Each pair is a code and argument sent straight to the bus; nine notifications yield
		// eight monitor events in the expected list, so one of them makes no monitor call.
		int[][] notify = {{800005, 0}, {800008, 0}, {800015, 0}, {800006, 0}, {800007, 0}, {800013, 1}, {800013, 0}, {800014, 40}, {800017, 0}};
		for (int[] n : notify) {
			bus.onNotify(n[0], n[1]);
		}
		for (int code : new int[]{810002, 810001, 810004, 810099}) {
			bus.onError(code, 0);
		}
		assertEquals(Arrays.asList("loadFail INSTALL_FAILED", "loadFail DOWNLOADAPK_BACKGROUND", "loadFail MOBILE_LIMIT",
				"appPlayStart", "appPlayOver", "definitionChanged", "buffering 40", "pausedAdvertClosed",
				"error NETWORK", "error INTERNAL", "error NOTSURPORT", "error UNKNOWN"), events);
	}

	@Test
	public void loadFailureCodesMapToFailures() throws Exception {
		// The private listener is read by reflection so that failure codes can be fed in without
		// any request to the server.
		Field field = ValsaRoPlayer.class.getDeclaredField("mLoadingStateListener");
		field.setAccessible(true);
		LoadingStateListener listener = (LoadingStateListener) field.get(player);
		// Ten codes give ten failures: 4003, 4005 and 4006 all become UNREACHED, and 4001 and 4008
		// both become OTHER.
		for (int code : new int[]{4004, 4009, 4007, 4010, 4011, 4003, 4005, 4006, 4001, 4008}) {
			listener.onLoadingFailed(LoadingStateListener.LoadingState.PLAY_INFO, code, "", null);
		}
		assertEquals(Arrays.asList("loadFail IP_LIMIT", "loadFail MOBILE_LIMIT", "loadFail NOTSUPPORT_M3U8VIDEO",
				"loadFail NEXT_NOT_EXIST", "loadFail PREVIOUS_NOT_EXIST", "loadFail UNREACHED", "loadFail UNREACHED",
				"loadFail UNREACHED", "loadFail OTHER", "loadFail OTHER"), events);
	}

	/** Ad callbacks go to the events; the two clips of item 1005 last 5 s and 3 s. */
	private void listenToAds() {
		player.setSohuPlayerAdvertCallback(new SohuPlayerAdvertCallback() {
			@Override public void onAdsStart() { events.add("ad start"); }
			@Override public void onFetchAdUrl(String url) { events.add("ad url " + url); }
			@Override public void onAdProgressUpdate(int remaining, int total) { events.add("ad " + remaining + "/" + total); }
			@Override public void onAdsCompleted() { events.add("ad completed"); }
		});
		DataSource first = DataSource.toDataSource(StandInServer.baseUrl() + "files/ads/o1.mp4");
		DataSource second = DataSource.toDataSource(StandInServer.baseUrl() + "files/ads/o2.mp4");
		// Sources are compared with the data sources of the two ad files on the local server; any
		// other source, such as the video, stays 30000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				source.equals(first) ? 5000 : source.equals(second) ? 3000 : 30000, 0));
	}

	@Test
	public void adsPlayBeforeTheVideo() throws InterruptedException {
		listenToAds();
		assertFalse(player.isAdvertInPlayback());
		player.setDataSource(item(1005));
		player.play();
		showSurface();
		// The ad is playing as soon as its surface exists, before the video starts.
		assertTrue(player.isAdvertInPlayback());
		// The first 5 s clip ends within 6 s; the second surface then plays the 3 s clip, which
		// ends within 4 s, and a third surface carries the video.
		idleFor(6);
		showSurface();
		idleFor(4);
		showSurface();
		waitFor(() -> player.isPlaybackState());
		assertFalse(player.isAdvertInPlayback());
		// Ad progress is remaining over total seconds for both clips, 5 + 3 = 8, so 8/8 at the
		// start, 4/8 inside the first clip and 1/8 near the end of the second.
		assertInOrder("ad start", "ad url http://shop.example/o1", "ad 8/8", "ad 4/8", "ad url http://shop.example/o2",
				"ad 1/8", "ad completed", "play");
		// the state saved while the video plays holds no ads back from the next item
		AdPlayer.getInstance().saveState(true, 0);
		events.clear();
		player.setDataSource(item(1005));
		player.play();
		showSurface();
		idleFor(1);
		assertInOrder("ad start", "ad url http://shop.example/o1", "ad 8/8");
	}

	@Test
	public void videoStartsWithoutAdsOnNoAdsErrorOrTimeout() throws Exception {
		listenToAds();
		playUntilPlaying(item(1001));
		// Item 1001 has no ads, so the ad phase starts and completes with no ad url.
		assertInOrder("ad start", "ad completed", "play");
		String adServer = System.getProperty("ads.oad.url");
		// A loopback socket with a backlog of one that is never accepted from, so an ad request to
		// it gets no answer.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The ad server property points at a path that gives no ads, so the ads complete at
			// once and the video plays.
			System.setProperty("ads.oad.url", StandInServer.baseUrl() + "files/none");
			events.clear();
			player.setDataSource(item(1005));
			player.play();
			waitEvent("ad completed");
			showSurface();
			waitEvent("play");
			System.setProperty("ads.oad.url", "http://127.0.0.1:" + silent.getLocalPort() + "/oad");
			events.clear();
			player.setDataSource(item(1005));
			player.play();
			waitFor(() -> player.isAdvertInPlayback());
			// Sixteen seconds of looper time take the ad phase past its wait for the silent
			// server, after which the video starts.
			idleFor(16);
			showSurface();
			waitEvent("play");
			assertInOrder("ad start", "ad completed", "play");
		} finally {
			// The property is put back even if an assertion fails, so later tests reach the sample
			// ad server again.
			System.setProperty("ads.oad.url", adServer);
		}
		// Only the timeout run remains in events, and in it no ad clip was fetched.
		assertFalse(events.contains("ad url http://shop.example/o1"));
	}

	@Test
	public void adClickPauseAndResume() throws InterruptedException {
		listenToAds();
		player.setDataSource(item(1005));
		player.play();
		showSurface();
		idleFor(2);
		// Two seconds into the first clip; the click is confirmed by waiting for the server to
		// record an exposure with id o1 and act click.
		AdPlayer.getInstance().notifyAdClicked();
		waitFor(() -> AdsHandler.EXPOSURES.stream().anyMatch(p -> "o1".equals(p.get("id")) && "click".equals(p.get("act"))));
		AdPlayer.getInstance().saveState(true, 0);
		// After saveState(true, 0) the ad stays in playback through 20 s of looper time and never
		// completes.
		idleFor(20);
		assertTrue(player.isAdvertInPlayback());
		assertFalse(events.contains("ad completed"));
		player.play();
		showSurface();
		// play resumes the ad where it stopped, at position 2.
		assertEquals(2, AdPlayer.getInstance().getCurrentPos());
		// saveState(false, 0) leaves ad playback, so the next play starts the ads over from the
		// first clip.
		AdPlayer.getInstance().saveState(false, 0);
		assertFalse(player.isAdvertInPlayback());
		events.clear();
		player.play();
		showSurface();
		idleFor(1);
		assertInOrder("ad start", "ad url http://shop.example/o1", "ad 8/8");
	}

	@Test
	public void playsADownloadedVideoOffline() throws InterruptedException {
		List<DataSource> sources = new ArrayList<>();
		// Records every source the player opens, to show that only the local file is played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(source);
			return new ShadowMediaPlayer.MediaInfo(25000, 0);
		});
		// Gives the external files folder plenty of free space so the download can start.
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
		DownloadInfo info = DownloadTaskManager.getInstance().add(2006, 1, 1);
		// Waits for state 7, the state a finished download reports in DownloadTaskManagerTest.
		waitFor(() -> info.getDownloadState() == 7);
		// The local playlist lies at saveDir/name/name.m3u8.
		String local = info.getSaveDir() + "/" + info.getSaveFileName() + "/" + info.getSaveFileName() + ".m3u8";
		playUntilPlaying(new SohuPlayerItemBuilder(info.getTitle(), info.getAid(), info.getVid(), info.getSite()).setLocalPath(local));
		assertEquals(Collections.singletonList(DataSource.toDataSource(local)), sources);
		// A local item offers only definition 5.
		assertEquals(Collections.singletonList(5), player.getSupportDefinitions());
	}
}
