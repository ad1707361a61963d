/*
 * Checks LocalModel's paging of local database tables through its callback. The request helper
 * reads the delivered LocalCell right after requestData returns, so the callback is expected to
 * have fired by then. Bookmarks come highest value first in pages of 20, with page numbers and
 * status codes that tell more from end. History rows are grouped under one heading per day, and
 * those headings start over on a refresh.
 */
package com.cydaza.easy.model;

import com.cydaza.easy.model.cell.LocalCell;
import com.ixsatra.easy.db.BookMarkBean;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.db.HistoryRecordBean;
import com.ixsatra.easy.db.SearchWordBean;
import com.ixsatra.easy.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalModelTest {
    private final LocalModel model = new LocalModel();
    /**
     * Read once per test, and every history time below is set relative to it.
     */
    private final long today = CommonUtils.getTodayNewMillis();

    private LocalCell request(String type, boolean refresh) {
        // A one-slot array lets the lambda store the cell; it stays null if the callback has not
        // fired.
        LocalCell[] cell = new LocalCell[1];
        model.setCallBack(c -> cell[0] = c);
        model.requestData(Collections.singletonMap("type", type), refresh);
        return cell[0];
    }

    @Test
    public void pagesOfTwentyFromPageZeroUnshiftedByDeletesUntilEmpty() {
        // Bookmark i carries i as its last field, and M25 heads the first page, so rows come
        // highest value first.
        for (int i = 1; i <= 25; i++) {
            DaoHelper.insert(new BookMarkBean(null, "http://" + i + ".test/", "M" + i, null, i));
        }
        // A refresh starts at page 0, and a page with rows has status 1.
        LocalCell first = request("BookMark", true);
        assertEquals(0, first.getPage());
        assertEquals(1, first.getStatus());
        List<BookMarkBean> rows = first.getLocalBean().getBmList();
        assertEquals(20, rows.size());
        assertEquals("M25", rows.get(0).getTitle());
        // Deleting a shown row must not shift the next page. Page 1 still holds M5 down to M1,
        // five rows, as if the deleted M25 were still counted.
        DaoHelper.delete(rows.get(0));
        LocalCell second = request("BookMark", false);
        assertEquals(1, second.getPage());
        assertEquals(5, second.getLocalBean().getBmList().size());
        assertEquals("M5", second.getLocalBean().getBmList().get(0).getTitle());
        // A request past the last rows gives page 2 with status 2.
        LocalCell end = request("BookMark", false);
        assertEquals(2, end.getPage());
        assertEquals(2, end.getStatus());

        for (int i = 1; i <= 25; i++) {
            DaoHelper.insert(new SearchWordBean(null, "w" + i, i));
        }
        // SearchWord is not cut to 20: all 25 come back on one refresh.
        assertEquals(25, request("SearchWord", true).getLocalBean().getSwList().size());
    }

    @Test
    public void historyGetsOneHeadingPerDayAcrossPagesAgainAfterRefresh() {
        // Sorted newest first, the rows run H21 to H1, then Y, then O. The first page takes H21 to
        // H2 plus a 今天 heading in front, which makes 21 entries.
        for (int i = 1; i <= 21; i++) {
            DaoHelper.insert(new HistoryRecordBean(null, "http://" + i + ".test/", "H" + i, null, today + i));
        }
        DaoHelper.insert(new HistoryRecordBean(null, "http://y.test/", "Y", null, today - 1));
        DaoHelper.insert(new HistoryRecordBean(null, "http://o.test/", "O", null, today - 2 * 24 * 60 * 60 * 1000L));
        List<HistoryRecordBean> first = request("HistoryRecord", true).getLocalBean().getHrList();
        assertEquals(21, first.size());
        assertEquals(1, first.get(0).getType());
        assertEquals("今天", first.get(0).getSubTitle());
        // The second page starts with H1 and no new 今天 heading, since its day already has one. Y
        // follows a 昨天 heading and O follows a heading made by millis2Date, which makes 5 entries.
        List<HistoryRecordBean> next = request("HistoryRecord", false).getLocalBean().getHrList();
        assertEquals("H1", next.get(0).getTitle());
        assertEquals("昨天", next.get(1).getSubTitle());
        assertEquals("Y", next.get(2).getTitle());
        assertEquals(CommonUtils.millis2Date(today - 2 * 24 * 60 * 60 * 1000L, null), next.get(3).getSubTitle());
        assertEquals(5, next.size());
        // A refresh forgets the headings already given, so 今天 heads page 0 again.
        assertEquals("今天", request("HistoryRecord", true).getLocalBean().getHrList().get(0).getSubTitle());
    }
}
