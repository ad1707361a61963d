/*
 * Drives the main screen with a stored middle-tab title and link, then checks that clicking the
 * second bottom tab shows a web page inside MiddleFragment. The test finds that page by walking
 * the activity's fragments into MiddleFragment's child fragments. It then uses the header's back
 * button to step back through the page's history before reaching the exit prompt. bottomTabs finds
 * the tab bar by its place in the layout, not by id.
 */
package com.cydaza.easy.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.main.MainActivity;
import com.ixsatra.easy.utils.Preferences;
import com.ixsatra.easy.web.X5ActivityTest;
import com.ixsatra.easy.web.ZyWebView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MiddleFragmentTest {

    @Test
    public void storedLinkMakesTheVideoTabAWebPageWhoseHistoryBackGoesThroughFirst() throws Exception {
        // Both preferences are written before launch, since the test expects the main screen to
        // read them when it builds its tabs; the second tab (index 1) then carries the stored
        // title.
        Preferences.getInstance().put("MIDDLE_TITLE", "影视");
        Preferences.getInstance().put("MIDDLE_LINK", X5ActivityTest.page("video.html", "<title>视频首页</title>"));
        MainActivity main = AppDriver.launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        RecyclerView tabs = bottomTabs(main);
        assertEquals("影视", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_title)).getText().toString());
        tabs.getChildAt(1).performClick();
        // A one-element array lets the polling lambda store the found view, because locals
        // captured by a lambda must be effectively final.
        View[] page = {null};
        assertTrue(AppDriver.runUntil(() -> {
            for (Fragment m : main.getSupportFragmentManager().getFragments()) {
                if (!(m instanceof MiddleFragment)) continue;
                for (Fragment f : m.getChildFragmentManager().getFragments()) { // the page lives and goes with its host
                    if (f instanceof ZyWebView) page[0] = f.getView();
                }
            }
            // Polling stops only once the page's own title view shows the loaded page's title, so
            // the link must really have loaded, not just the fragment attached.
            return page[0] != null && "视频首页".contentEquals(((TextView) page[0].findViewById(R.id.title)).getText());
        }, 5000));
        View middle = main.findViewById(R.id.title_middle);
        assertEquals("影视", ((TextView) middle.findViewById(R.id.title)).getText().toString());
        TextView title = page[0].findViewById(R.id.title);
        ((WebView) page[0].findViewById(R.id.web_view)).loadUrl(X5ActivityTest.page("clip.html", "<title>片段</title>"));
        assertTrue(AppDriver.runUntil(() -> "片段".contentEquals(title.getText()), 5000));
        // The first back press returns to the earlier page in web history. The second, with no
        // history left, only shows the press-again-to-exit toast and leaves the activity running.
        middle.findViewById(R.id.back).performClick();
        assertTrue(AppDriver.runUntil(() -> "视频首页".contentEquals(title.getText()), 5000));
        middle.findViewById(R.id.back).performClick();
        assertTrue(AppDriver.runUntil(() -> "再次点击退出".equals(ShadowToast.getTextOfLatestToast()), 1000));
        assertFalse(main.isFinishing());
    }

    /** The bottom tabs: the last view of the main screen. */
    static RecyclerView bottomTabs(MainActivity main) {
        // Takes the first child of the content frame as the layout root and its last child as the
        // tab bar, so a view added after the tab bar would break this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1).findViewById(R.id.recycler_view);
    }
}
