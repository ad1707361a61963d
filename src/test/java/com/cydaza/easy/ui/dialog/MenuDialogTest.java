/*
 * Opens MainActivity and runs four rounds on the same screen. In each round it taps the third
 * bottom tab to show the menu dialog, taps one of the four grid cells, and checks which screen
 * starts and its "type" extra.
 */
package com.cydaza.easy.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.download.DownloadActivity;
import com.cydaza.easy.ui.local.LocalActivity;
import com.cydaza.easy.ui.main.MainActivity;
import com.cydaza.easy.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {

    @Test
    public void homeMenuOpensBookmarksHistoryDownloadsAndSettings() throws Exception {
        MainActivity main = AppDriver.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Cell i opens screens[i] with types[i] as its type extra; the download and settings
        // screens get none, so getStringExtra returns null.
        Class<?>[] screens = {LocalActivity.class, LocalActivity.class, DownloadActivity.class, SettingActivity.class};
        String[] types = {"BookMark", "HistoryRecord", null, null};
        for (int i = 0; i < screens.length; i++) {
            RecyclerView tabs = bottomTabs(main);
            tabs.getChildAt(2).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            RecyclerView grid = menu.findViewById(R.id.recycler_view);
            // The grid fills after the dialog shows, so the test waits for all four cells before
            // tapping.
            assertTrue(AppDriver.runUntil(() -> grid.getChildCount() == 4, 2000));
            grid.getChildAt(i).performClick();
            // next() takes the screen this tap started.
            Activity screen = AppDriver.next();
            assertTrue(screens[i].isInstance(screen));
            assertEquals(types[i], screen.getIntent().getStringExtra("type"));
        }
    }

    /** The bottom tabs: the last view of the main screen. */
    static RecyclerView bottomTabs(MainActivity main) {
        // android.R.id.content holds the inflated layout as its single child. The tab bar has to
        // stay that layout's last child for this lookup to work.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1).findViewById(R.id.recycler_view);
    }
}
