/*
 * Exercises the settings screen: reaching it through the main screen's menu, a row that copies a
 * number, the no-history switch, and the update row. settings and row are shared with
 * AboutActivityTest. row finds a row by adapter position, so it works only for rows that are laid
 * out. The update test publishes a newer version through SelfUpdateHelperTest, and the @After hook
 * unpublishes it so the next test again sees no update.
 */
package com.cydaza.easy.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.main.MainActivity;
import com.cydaza.easy.ui.self.SelfUpdateHelperTest;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.utils.SettingUtils;
import com.ixsatra.easy.web.X5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void unpublish() throws Exception {
        SelfUpdateHelperTest.unpublish();
    }

    /** Starts the settings screen as the menu does and waits for its rows. */
    static RecyclerView settings() throws Exception {
        RecyclerView rows = AppDriver.launch(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class))
                .findViewById(R.id.recycler_view);
        // This waits only for a first row, so the list returned may still be filling.
        AppDriver.runUntil(() -> rows.getChildCount() > 0, 2000);
        return rows;
    }

    static View row(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no laid-out holder, and
        // this line would then throw a NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView updateTip(RecyclerView rows) {
        // Position 1 is the update row, and its tip shows the result of the version check.
        return row(rows, 1).findViewById(R.id.tip);
    }

    @Test
    public void menuOpensSettingsWhereTheCustomRowTheSplashStoredCopies() throws Exception {
        AppDriver.launchApp(null);
        MainActivity main = AppDriver.follow(MainActivity.class, 20000);
        // The last child of the content root holds a list whose child at index 2 opens the menu
        // dialog.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1).findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The menu is complete at four entries, and the fourth, index 3, leads to settings.
        AppDriver.runUntil(() -> menu.getChildCount() == 4, 2000);
        menu.getChildAt(3).performClick();
        RecyclerView rows = AppDriver.follow(SettingActivity.class, 2000).findViewById(R.id.recycler_view);
        // Four rows are expected here, while settings() in a fresh test finds three.
        AppDriver.runUntil(() -> rows.getChildCount() == 4, 2000);
        assertEquals("客服QQ", ((TextView) row(rows, 2).findViewById(R.id.title)).getText().toString());
        row(rows, 2).performClick();
        // Lets 100 pass so the clipboard write and the toast are in place before they are checked.
        AppDriver.runUntil(() -> false, 100);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制客服QQ:10000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noHistoryIsStoredAndStopsSavingSearchWordsAndHistory() throws Exception {
        RecyclerView rows = settings();
        assertEquals(3, rows.getAdapter().getItemCount());
        // A tap on row 0's select control turns no-history on; the test then checks both the
        // stored setting and the row's selected marker.
        row(rows, 0).findViewById(R.id.select).performClick();
        assertTrue(SettingUtils.isNoHistory());
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.selected).getVisibility());

        StartActivityUtils.startSearchActivity(rows.getContext());
        Activity search = AppDriver.next();
        ((TextView) search.findViewById(R.id.search_input)).setText(StandInServer.baseUrl() + "files/news/article.html");
        // The input holds a full URL, so the tap opens that page on the web screen.
        search.findViewById(R.id.search).performClick();
        X5Activity web = AppDriver.follow(X5Activity.class, 2000);
        // Waiting for the page title shows the visit has happened, so the empty stores checked
        // next are not merely early.
        assertTrue(AppDriver.runUntil(() -> "新闻".equals(((TextView) web.findViewById(R.id.title)).getText().toString()), 5000));
        assertTrue(DaoHelper.getSearchWords().isEmpty());
        assertTrue(DaoHelper.getHistoryRecords(Long.MAX_VALUE, 0, 10).isEmpty());
    }

    @Test
    public void updateRowTipsLatestOrNewVersionAndTapShowsTheDialog() throws Exception {
        RecyclerView latest = settings();
        // The version check needs time to answer, so 1500 passes before the tip is read.
        AppDriver.runUntil(() -> false, 1500);
        assertEquals("当前已是最新版本", updateTip(latest).getText().toString());
        row(latest, 1).performClick();
        // With no newer version, a tap on the row opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        SelfUpdateHelperTest.publish(0);
        RecyclerView newer = settings();
        assertTrue(AppDriver.runUntil(() -> "发现新版本: V2.0".equals(updateTip(newer).getText().toString()), 5000));
        // With a newer version, the tip's color is expected to be the opaque ARGB value
        // 0xff448aff.
        assertEquals(0xff448aff, updateTip(newer).getCurrentTextColor());
        row(newer, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1. 新功能", ((TextView) dialog.findViewById(R.id.self_content)).getText().toString());
    }
}
