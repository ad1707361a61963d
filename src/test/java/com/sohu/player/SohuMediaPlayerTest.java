/*
 * Tests the media player with Robolectric's media player shadow, the TeaEngine shadow and a
 * counting shadow for the render thread. Players take slots in the shared MultiPlayerConfig.player
 * array, which is reset to a fresh two-entry array before and after each test. open registers a
 * fake duration for a URL, then calls init, setDataSource, setDisplay and prepare in that order
 * before idling the main looper. The tests cover a third player getting no slot, two players
 * seeking at the same time, and the 360 render thread being replaced on a new surface and stopped
 * by stop.
 */
package com.sohu.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cydaza.easy.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.sohu.player", shadows = {TeaEngine.class, SohuMediaPlayerTest.RenderThreads.class})
public class SohuMediaPlayerTest {

	/** Counts the render threads started and not yet stopped. */
	@Implements(SohuRenderThread.class)
	public static class RenderThreads {
		/**
		 * Static, so it counts across every player in the test; tests compare it against a
		 * snapshot rather than an absolute value.
		 */
		static int running;

		@Implementation
		protected void __constructor__(SurfaceView view) {
			running++;
		}

		@Implementation
		protected void requestExitAndWait() {
			running--;
		}
	}

	@Before
	public void freeSlots() {
		ShadowBuild.setSupportedAbis(new String[]{"x86"});
		// A new two-entry array, so at most two players get a slot.
		SohuMediaPlayerConstants.MultiPlayerConfig.player = new int[2];
	}

	@After
	public void restoreSupport() {
		new SohuMediaPlayer().setSupportSohuPlayer(true);
		SohuMediaPlayerConstants.MultiPlayerConfig.player = new int[2];
	}

	private SohuMediaPlayer open(int duration, boolean vr) {
		String path = "http://127.0.0.1/v" + duration + ".mp4";
		// Registers the duration in ms for this URL with zero preparation delay in the shadow
		// player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
		SohuMediaPlayer player = new SohuMediaPlayer();
		player.init(1080, 1920);
		SohuMediaPlayerItem item = new SohuMediaPlayerItem();
		item.path = path;
		item.is360Vr = vr;
		player.setDataSource(item);
		player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()));
		player.prepare(0);
		// Idles so that callbacks posted during prepare are delivered before the player is
		// returned.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void aPlayerWithoutASlotLeavesTheOthersAlone() {
		new SohuMediaPlayer();
		new SohuMediaPlayer();
		SohuMediaPlayer third = new SohuMediaPlayer();
		// The two earlier players hold both slots, so the third gets handle -1.
		assertEquals(-1, third.GetPlayerHander());
		// Releasing a player that has no slot frees nothing, so a new player still gets -1 while
		// the first two exist.
		third.release();
		assertEquals(-1, new SohuMediaPlayer().GetPlayerHander());
	}

	@Test
	public void twoPlayersSeekingBothLand() throws Exception {
		SohuMediaPlayer movie = open(60000, false);
		SohuMediaPlayer clip = open(8000, false);
		movie.seekTo(20000);
		clip.seekTo(3000);
		// The position is still 0 immediately after seekTo.
		assertEquals(0, clip.getPlayPostion());
		// Both players must reach state 7, so one player's seek does not hold up the other.
		AppDriver.waitFor(() -> movie.getPlayerState() == 7 && clip.getPlayerState() == 7);
	}

	@Test
	public void aNewSurfaceStopsThe360RenderThread() {
		SohuMediaPlayer player = open(60000, true);
		// Takes the first callback the player registered on its surface holder, so surface events
		// can be replayed by hand.
		SurfaceHolder.Callback callback = shadowOf(player.getDisplayView()).getFakeSurfaceHolder().getCallbacks().iterator().next();
		int before = RenderThreads.running;
		callback.surfaceCreated(player.getDisplayView().getHolder());
		callback.surfaceDestroyed(player.getDisplayView().getHolder());
		callback.surfaceCreated(player.getDisplayView().getHolder());
		// Created, destroyed, then created again leaves a net of one new render thread, because
		// the destroy stopped the first one.
		assertEquals(before + 1, RenderThreads.running);
		player.stop();
		// stop exits the render thread, bringing the count back to its starting value.
		assertEquals(before, RenderThreads.running);
	}
}
