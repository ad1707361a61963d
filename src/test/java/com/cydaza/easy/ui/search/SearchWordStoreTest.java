/*
 * Checks that stored search words appear on the search screen once each, newest first, and that
 * the delete button empties both the list and the database, then hides the title and the delete
 * button itself.
 */
package com.cydaza.easy.ui.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.db.SearchWordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchWordStoreTest {

    @Test
    public void storedWordsListNewestFirstAndDeleteClearsThem() throws Exception {
        DaoHelper.insert(new SearchWordBean(null, "old", 1000));
        DaoHelper.insert(new SearchWordBean(null, "new", 2000));
        // This second "old" has the latest time, 3000, so the list should show it once, ahead of
        // "new" at 2000; that is why three inserts give two rows.
        DaoHelper.insert(new SearchWordBean(null, "old", 3000));
        StartActivityUtils.startSearchActivity(Robolectric.setupActivity(Activity.class));
        Activity search = AppDriver.next();
        // The condition never holds, so the call runs out its whole 300 limit and the list has
        // time to fill.
        AppDriver.runUntil(() -> false, 300);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        assertEquals("old", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("new", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.hot_word_title).getVisibility());

        search.findViewById(R.id.delete).performClick();
        AppDriver.runUntil(() -> false, 300);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, DaoHelper.getSearchWords().size());
        assertEquals(View.GONE, search.findViewById(R.id.hot_word_title).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.delete).getVisibility());
    }
}
