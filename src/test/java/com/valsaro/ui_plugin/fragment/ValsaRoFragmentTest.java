/*
 * Opens MainActivity, taps the second tab and follows the video fragment until the player held in
 * UiPluginInit is playing. It then checks the play button's label and that destroying the activity
 * clears that player. The view tree is reached by child indexes, so a change to the main layout or
 * to the fragment's layout breaks these casts. The test fires surfaceCreated on each registered
 * holder callback itself, in place of the window.
 */
package com.valsaro.ui_plugin.fragment;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.ui.main.MainActivity;
import com.valsaro.api.SohuScreenView;
import com.valsaro.api.ValsaRoPlayer;
import com.valsaro.ui_plugin.api.UiPluginInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValsaRoFragmentTest {

	@Test
	public void videoTabPlaysTheServerItemsUntilMainGoes() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity main = controller.get();
		ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		// An index path into the main layout leads to the tab bar; tab 1 is the video tab, and its
		// fragment is fragments.get(1).
		ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).getChildAt(1);
		tabs.getChildAt(1).performClick();
		ValsaRoFragment fragment = (ValsaRoFragment) main.getSupportFragmentManager().getFragments().get(1);
		ViewGroup view = (ViewGroup) fragment.getView();
		SohuScreenView screen = (SohuScreenView) view.getChildAt(0);
		// The screen view adds its SurfaceView later; runUntil polls for up to 5000 ms.
		assertTrue(AppDriver.runUntil(() -> screen.getChildCount() == 1, 5000));
		// the window creates the surface
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.getChildAt(0)).getFakeSurfaceHolder();
		// The callback list is copied first, so a callback that adds or removes callbacks does not
		// disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// The player sits in a private static field of UiPluginInit, so it is read by reflection
		// with get(null).
		Field player = UiPluginInit.class.getDeclaredField("player");
		player.setAccessible(true);
		ValsaRoPlayer playing = (ValsaRoPlayer) player.get(null);
		assertTrue(AppDriver.runUntil(playing::isPlaybackState, 5000));

		Button play = (Button) ((ViewGroup) view.getChildAt(1)).getChildAt(0);
		play.performClick();
		// After the click the button shows the play label, 播放.
		assertEquals("播放", play.getText().toString());

		controller.pause().stop().destroy();
		// Destroying the activity must clear the static player field.
		assertNull(player.get(null));
	}
}
