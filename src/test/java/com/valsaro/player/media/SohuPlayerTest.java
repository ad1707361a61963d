package com.valsaro.player.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydaza.easy.AppDriver;
import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.TeaEngine;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerMonitor;
import com.valsaro.api.SohuScreenView;
import com.valsaro.api.ValsaRoPlayer;
import com.valsaro.api.ValsaRoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.sohu.player", shadows = TeaEngine.class)
public class SohuPlayerTest {

	/**
	 * Records each monitor callback in the order it arrives; the assertions compare exact
	 * sequences, so any extra callback fails them.
	 */
	private final List<String> events = new ArrayList<>();

	@Test
	public void playsAnItemThroughTheEngine() throws Exception {
		StandInServer.start(StandInServer.sampleData());
		ShadowBuild.setSupportedAbis(new String[]{"x86"});
		// Every data source reports a 30000 ms duration, which both getDuration and the final
		// progress check rely on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		ValsaRoSDK.init(RuntimeEnvironment.getApplication());
		ValsaRoPlayer player = new ValsaRoPlayer();
		player.setSohuScreenView(new SohuScreenView(RuntimeEnvironment.getApplication()));
		player.setSohuPlayerMonitor(new SohuPlayerMonitor() {
			@Override public void onPrepared() { events.add("prepared"); }
			@Override public void onPlay() { events.add("play"); }
			@Override public void onPause() { events.add("pause"); }
			@Override public void onProgressUpdated(int position, int duration) { events.add("progress " + position); }
			@Override public void onComplete() { events.add("complete"); }
		});
		player.setDataSource(new SohuPlayerItemBuilder("v1001", 501, 1001, 1));
		player.play();
		// Blocks until play is reported; at that point only prepared and play should have been
		// recorded.
		AppDriver.waitFor(() -> events.contains("play"));
		assertEquals(Arrays.asList("prepared", "play"), events);
		assertTrue(SohuMediaPlayer.isSupportSohuPlayer());
		assertEquals(30000, player.getDuration());
		// Three seconds of main-looper time moves the position from 0 to 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3000, player.getCurrentPosition());
		player.pause();
		// While paused, another three seconds leaves the position at 3000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3000, player.getCurrentPosition());
		assertEquals("pause", events.get(events.size() - 1));
		player.play();
		assertTrue(player.seekTo(10000));
		// The first start and the resume give two play events; waiting for a third lets the seek
		// finish before the position is read.
		AppDriver.waitFor(() -> Collections.frequency(events, "play") == 3);
		assertEquals(10000, player.getCurrentPosition());
		// From 10000, twenty seconds reaches the 30000 ms end, so the last progress report is
		// 29000 and complete follows it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(Arrays.asList("progress 29000", "complete"), events.subList(events.size() - 2, events.size()));
	}
}
