/*
 * Exercises LocalActivity in its bookmark and history modes, with records seeded directly through
 * DaoHelper. Each screen is opened the way the app opens it, through StartActivityUtils from a
 * plain host activity. open captures the launched activity with AppDriver.next and idles so the
 * list can load. rows, text and assertOpens read what the list shows and which web intent a click
 * produced. The tests cover newest-first order, day headings, long-press deletion, the empty tip,
 * and paging with pull-to-refresh.
 */
package com.cydaza.easy.ui.local;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;
import com.ixsatra.easy.db.BookMarkBean;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.db.HistoryRecordBean;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.web.X5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {
    /**
     * One day in milliseconds; records are placed relative to today so they land under today,
     * yesterday or an older date.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Acts as the boundary between yesterday and today for the headings: today + 1000 shows under
     * today and today - 1000 under yesterday.
     */
    private final long today = CommonUtils.getTodayNewMillis();
    /**
     * Plain host activity used only as the context that StartActivityUtils starts from.
     */
    private final Activity menu = Robolectric.setupActivity(Activity.class);

    private LocalActivity open(boolean bookMarks) throws Exception {
        if (bookMarks) {
            StartActivityUtils.startBookMark(menu);
        } else {
            StartActivityUtils.startHistoryRecord(menu);
        }
        // AppDriver.next returns the activity the start call just launched, so it must follow the
        // start call directly.
        LocalActivity activity = (LocalActivity) AppDriver.next();
        idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        // The condition is never true, so this simply lets the main looper run for 300 ms while
        // asynchronous loads and deletions settle.
        AppDriver.runUntil(() -> false, 300);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each history row as shown: a heading's text, or a record's title. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Headings and records share one row layout: a heading shows R.id.title, otherwise the
            // record's title view is read.
            rows.add(text(row, row.findViewById(R.id.title).getVisibility() == View.VISIBLE ? R.id.title : R.id.record_title));
        }
        return rows;
    }

    private static Intent nextStarted() {
        // Pops the next queued started-activity intent; null means the click launched nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(String url) {
        Intent web = nextStarted();
        assertEquals(X5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getDataString());
    }

    @Test
    public void bookMarksNewestFirstOpenAndEmptyTip() throws Exception {
        LocalActivity empty = open(true);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nothing).getVisibility());
        assertEquals("暂无收藏书签", text(empty.findViewById(R.id.nothing), R.id.nothing_tip));

        // Inserted oldest first, so the newest-first order checked below does not simply follow
        // insertion order.
        DaoHelper.insert(new BookMarkBean(null, "http://old.test/", "Old", null, today - 3 * DAY));
        DaoHelper.insert(new BookMarkBean(null, "http://new.test/", "New", null, today + 1000));
        LocalActivity activity = open(true);
        assertEquals(View.GONE, activity.findViewById(R.id.nothing).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        assertEquals("New", text(list.getChildAt(0), R.id.title));
        // A bookmark dated today shows a today label, while the older one shows the date formatted
        // by millis2Date.
        assertEquals("今天", text(list.getChildAt(0), R.id.time));
        assertEquals("Old", text(list.getChildAt(1), R.id.title));
        assertEquals(CommonUtils.millis2Date(today - 3 * DAY, null), text(list.getChildAt(1), R.id.time));
        list.getChildAt(1).performClick();
        assertOpens("http://old.test/");
    }

    @Test
    public void historyUnderDayHeadingsOpenAndEmptyTip() throws Exception {
        LocalActivity empty = open(false);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nothing).getVisibility());
        assertEquals("暂无历史记录", text(empty.findViewById(R.id.nothing), R.id.nothing_tip));

        DaoHelper.insert(new HistoryRecordBean(null, "http://a.test/", "A", null, today + 1000));
        DaoHelper.insert(new HistoryRecordBean(null, "http://b.test/", "B", null, today + 2000));
        DaoHelper.insert(new HistoryRecordBean(null, "http://y.test/", "Y", null, today - 1000));
        DaoHelper.insert(new HistoryRecordBean(null, "http://o.test/", "O", null, today - 5 * DAY));
        RecyclerView list = open(false).findViewById(R.id.recycler_view);
        // One heading per day, then that day's records newest first. B (+2000) comes before A
        // (+1000), and Y, one second before the boundary, falls under the yesterday heading.
        assertEquals(Arrays.asList("今天", "B", "A", "昨天", "Y", CommonUtils.millis2Date(today - 5 * DAY, null), "O"), rows(list));
        list.getChildAt(0).performClick();
        // Clicking a heading opens nothing; position 4 is Y because headings take list positions
        // too.
        assertNull(nextStarted());
        list.getChildAt(4).performClick();
        assertOpens("http://y.test/");
    }

    @Test
    public void longPressDeletesOrCancelsAndLastRowReloadsEmpty() throws Exception {
        DaoHelper.insert(new HistoryRecordBean(null, "http://a.test/", "A", null, today + 1000));
        DaoHelper.insert(new HistoryRecordBean(null, "http://b.test/", "B", null, today + 2000));
        LocalActivity activity = open(false);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View delParent = activity.findViewById(R.id.del_parent);

        // Long-pressing a heading does nothing. Long-pressing a record shows the delete bar, and
        // while the bar shows, clicking that record opens nothing.
        list.getChildAt(0).performLongClick();
        assertEquals(View.GONE, delParent.getVisibility());
        list.getChildAt(1).performLongClick();
        assertEquals(View.VISIBLE, delParent.getVisibility());
        list.getChildAt(1).performClick();
        assertNull(nextStarted());
        // Clicking the bar's background hides it and restores normal clicks.
        delParent.performClick();
        assertEquals(View.GONE, delParent.getVisibility());
        list.getChildAt(1).performClick();
        assertOpens("http://b.test/");

        list.getChildAt(1).performLongClick();
        activity.findViewById(R.id.del).performClick();
        idle();
        assertEquals(Arrays.asList("今天", "A"), rows(list));
        // Checks the stored records as well as the list, so the delete reached the database.
        assertEquals(1, DaoHelper.getHistoryRecords(Long.MAX_VALUE, 0, 20).size());
        list.getChildAt(1).performLongClick();
        activity.findViewById(R.id.del).performClick();
        idle();
        // Deleting the last record removes its day heading too, which leaves the adapter empty and
        // brings back the empty tip.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nothing).getVisibility());
        assertEquals(0, DaoHelper.getHistoryRecords(Long.MAX_VALUE, 0, 20).size());

        // Bookmarks use the same delete path; the single bookmark is row 0 because bookmarks have
        // no headings.
        DaoHelper.insert(new BookMarkBean(null, "http://m.test/", "M", null, today));
        activity = open(true);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performLongClick();
        activity.findViewById(R.id.del).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nothing).getVisibility());
        assertEquals(0, DaoHelper.getBookMarks(Long.MAX_VALUE, 0, 20).size());
    }

    private static void drag(View view, int fromY, int toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Builds one vertical drag: a down at fromY, two moves to toY and an up, all at x 50 with
        // a single timestamp.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        idle();
    }

    @Test
    public void pullRefreshesAndLoadMorePagesToTheEnd() throws Exception {
        // 25 bookmarks with rising times, so a first page of 20 is followed by a second page of 5.
        for (int i = 1; i <= 25; i++) {
            DaoHelper.insert(new BookMarkBean(null, "http://" + i + ".test/", "M" + i, null, today + i));
        }
        LocalActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling far past the end loads the next page; the second such scroll finds nothing
        // more to load.
        list.scrollBy(0, 100000);
        idle();
        assertEquals(25, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        idle();
        // M0 is the oldest record, so a refresh would reset the list to 20. The count staying at
        // 25 shows that an upward drag at the bottom does not refresh.
        DaoHelper.insert(new BookMarkBean(null, "http://0.test/", "M0", null, today));
        View refresh = activity.findViewById(R.id.refresh_layout);
        drag(refresh, 300, 10);
        assertEquals(25, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        idle();
        DaoHelper.insert(new BookMarkBean(null, "http://26.test/", "M26", null, today + 26));
        // A downward pull at the top does refresh: the list drops back to the first page of 20,
        // and the newly inserted M26, now the newest, is first.
        drag(refresh, 10, 300);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("M26", text(list.getChildAt(0), R.id.title));
    }
}
