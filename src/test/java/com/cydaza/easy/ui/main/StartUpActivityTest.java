/*
 * Starts the app from its launcher and follows the chain from StartUpActivity into MainActivity,
 * checking the bottom tabs, the first fragment and the home grid. The second test denies the
 * phone-state permission and answers the request by hand, showing that startup still reaches the
 * main screen.
 */
package com.cydaza.easy.ui.main;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.fragment.HomeFragment;
import com.cydaza.easy.ui.view.BottomTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    @Test
    public void launcherGoesThroughSplashIntoMainWithItsTabs() throws Exception {
        assertTrue(AppDriver.launchApp(null) instanceof StartUpActivity);
        // follow waits up to 20 seconds for the splash to hand over to MainActivity.
        MainActivity main = AppDriver.follow(MainActivity.class, 20000);
        assertNotNull(main);
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The tab layout is the last child of the content root, the same lookup
        // MiddleFragmentTest.bottomTabs uses.
        BottomTabLayout bottom = (BottomTabLayout) root.getChildAt(root.getChildCount() - 1);
        RecyclerView tabs = bottom.findViewById(R.id.recycler_view);
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        // the sample special buttons, highest order first
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // findViewById returns the first recycler_view in the hierarchy, here the home grid, which
        // fills asynchronously.
        assertTrue(AppDriver.runUntil(() -> grid.getChildCount() == 4, 3000));
        String[] titles = {"网页", "下载", "图片", "合集"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void deniedPermissionsAreAskedOnceAndTheSplashGoesOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AppDriver.launchApp(null);
        Activity asker = AppDriver.next();
        // Pops the system prompt's intent so it is not left queued. The -1 sent below is
        // PackageManager.PERMISSION_DENIED.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's prompt
        ((ActivityCompat.OnRequestPermissionsResultCallback) asker).onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertNotNull(AppDriver.follow(MainActivity.class, 20000));
    }
}
