/*
 * Starts MainActivity and checks its home fragment against StandInServer. The static
 * AppHandler.down flag is switched on for the server-down cases and reset after each test. Tests
 * wait for the loading view to hide, then read the channel tab strip and the news RecyclerView of
 * the pager's current page. They drive pull-to-refresh and load-more by sending raw touch events
 * to the list's parent. Tapping the first bottom tab reaches 首页.
 */
package com.cydaza.easy.ui.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.adapter.NewsAdapter;
import com.cydaza.easy.ui.main.MainActivity;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.web.X5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.AppHandler;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The home channel tabs and their news lists as MainActivity shows them, against the stand-in app server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Set by start(); every helper reads its views from it.
     */
    private MainActivity main;

    @After
    public void serverUp() {
        // The flag is static, so it is reset even when a test fails midway.
        AppHandler.down = false;
    }

    @Test
    public void offlineViewShowsWhileServerIsDownAndRefreshLoadsChannelTabs() throws Exception {
        AppHandler.down = true;
        start();
        View offline = main.findViewById(R.id.offline);
        // The failed load may take up to 20 s to show the offline view, and the loading view stays
        // visible meanwhile.
        assertTrue(AppDriver.runUntil(() -> offline.getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading).getVisibility());
        tapHome(); // a re-tap of 首页 before the tabs exist does nothing
        AppHandler.down = false;
        main.findViewById(R.id.refresh).performClick();
        waitLoaded();
        assertEquals(View.GONE, offline.getVisibility());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home().findViewById(R.id.tab_layout)).getChildAt(0);
        // Two channels from the server give two tabs, in the server's order.
        assertEquals(2, tabs.getChildCount());
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("科技", ((TextView) tabs.getChildAt(1)).getText());
    }

    @Test
    public void newsListShowsByTypeRefreshesToPageOneAndLoadsMoreUntilTheEnd() throws Exception {
        startLoaded();
        RecyclerView list = list();
        // The info line is the source, two spaces, then the formatted time. The server's seconds
        // are turned into milliseconds, and the 1000L keeps the product in long, since 1700003600
        // times 1000 overflows int.
        assertEquals("新闻社  " + CommonUtils.timeFormat(1700003600 * 1000L),
                ((TextView) list.getChildAt(0).findViewById(R.id.news_single_info)).getText());
        // Positions 0 to 3 use four different item layouts, each with its own title id.
        int[] titles = {R.id.news_single_title, R.id.news_big_title, R.id.news_three_title, R.id.news_none_title};
        String[] texts = {"早间新闻", "城市天气", "体育快讯", "财经观察"};
        for (int i = 0; i < 4; i++) {
            int p = i;
            // Each position is scrolled into view first, since findViewHolderForAdapterPosition
            // returns null for positions not laid out.
            list.scrollToPosition(p);
            assertTrue(AppDriver.runUntil(() -> list.findViewHolderForAdapterPosition(p) != null, 2000));
            assertEquals(texts[p], ((TextView) list.findViewHolderForAdapterPosition(p).itemView.findViewById(titles[p])).getText());
        }
        // Scrolling to the end loads the next page, so the 5 items become 7.
        list.scrollBy(0, 100000);
        assertTrue(AppDriver.runUntil(() -> list.getAdapter().getItemCount() == 7, 10000));
        list.scrollBy(0, 100000);
        // At the end, a 300 px upward drag no longer lifts the list, which shows there are no more
        // pages.
        assertTrue(AppDriver.runUntil(() -> pull(-300) == 0, 10000));
        list.scrollToPosition(0);
        assertTrue(AppDriver.runUntil(() -> !list.canScrollVertically(-1), 2000));
        // At the top, a downward drag refreshes back to page one's 5 items.
        pull(300);
        assertTrue(AppDriver.runUntil(() -> list.getAdapter().getItemCount() == 5, 10000));
        list.scrollBy(0, 100000); // the refresh lets more pages load again
        assertTrue(AppDriver.runUntil(() -> list.getAdapter().getItemCount() == 7, 10000));
    }

    @Test
    public void tappingANewsItemOpensItsPageAndGreysItsTitle() throws Exception {
        startLoaded();
        View item = list().getChildAt(0);
        item.performClick();
        X5Activity web = (X5Activity) AppDriver.next();
        assertEquals(StandInServer.baseUrl() + "news/article.html?nid=1", web.getIntent().getDataString());
        // A tapped title turns to the hint colour.
        assertEquals(main.getResources().getColor(R.color.colorHintText),
                ((TextView) item.findViewById(R.id.news_single_title)).getCurrentTextColor());
    }

    @Test
    public void reTappingHomeScrollsTheListToTopThenRefreshesIt() throws Exception {
        startLoaded();
        RecyclerView list = list();
        list.scrollBy(0, 300);
        assertTrue(list.canScrollVertically(-1));
        // The adapter's list object is compared by identity to tell a refresh, which brings a new
        // list, from a scroll.
        List<?> shown = ((NewsAdapter) list.getAdapter()).getData();
        tapHome();
        // The first re-tap only scrolls to the top, and the data list stays the same object.
        assertTrue(AppDriver.runUntil(() -> !list.canScrollVertically(-1), 3000));
        assertSame(shown, ((NewsAdapter) list.getAdapter()).getData());
        // A second re-tap, now at the top, refreshes and replaces the list object.
        tapHome();
        assertTrue(AppDriver.runUntil(() -> shown != ((NewsAdapter) list.getAdapter()).getData(), 10000));
    }

    @Test
    public void aFailedNewsRefreshShowsTheOfflineViewAndItsRefreshRebuildsTheTabs() throws Exception {
        startLoaded();
        AppHandler.down = true;
        // A refresh while the server is down brings back the offline view.
        pull(300);
        View offline = main.findViewById(R.id.offline);
        assertTrue(AppDriver.runUntil(() -> offline.getVisibility() == View.VISIBLE, 20000));
        AppHandler.down = false;
        main.findViewById(R.id.refresh).performClick();
        assertTrue(AppDriver.runUntil(() -> offline.getVisibility() == View.GONE, 10000));
    }

    private void start() throws Exception {
        StartActivityUtils.startMainActivity(RuntimeEnvironment.getApplication(), null, null);
        // next() returns the activity that startMainActivity started.
        main = (MainActivity) AppDriver.next();
    }

    private void startLoaded() throws Exception {
        start();
        waitLoaded();
    }

    private void waitLoaded() throws Exception {
        assertTrue(AppDriver.runUntil(() -> main.findViewById(R.id.loading).getVisibility() == View.GONE, 20000));
    }

    private View home() {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private RecyclerView list() {
        ViewPager pager = home().findViewById(R.id.view_pager);
        // Takes the pager child at the current item's index as that page's view.
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.recycler_view);
    }

    private void tapHome() {
        // Same lookup as the bottom tabs: the last child of the content root, then its first tab,
        // 首页.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
    }

    /** Drags the current list's refresh layout by dy (down at the top refreshes, up at the end loads more); returns how far it lifted the list. */
    private float pull(float dy) {
        RecyclerView list = list();
        float lift = 0;
        // Sends a down at y=100, two moves to 100+dy and an up, all at x=100 and time 0, to the
        // list's parent, the refresh layout.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            ((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100, a == MotionEvent.ACTION_DOWN ? 100 : 100 + dy, 0));
            // Keeps the list's translationY after the down and each move, and skips the up, so the
            // result is the lift while dragging.
            lift = a == MotionEvent.ACTION_UP ? lift : list.getTranslationY();
        }
        return lift;
    }
}
