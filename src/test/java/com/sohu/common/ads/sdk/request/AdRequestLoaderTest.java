/*
 * Checks how the request loader routes results by category. Each load call posts to an ads action
 * on the sample server, and its callback must run exactly once, on the main looper, with the
 * category number that was passed in. Categories 2 and 7 expect a single AdItem, categories 1 and
 * 3 expect a list, and the video slot expects null.
 */
package com.sohu.common.ads.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sohu.common.ads.display.model.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRequestLoaderTest {

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds in all, idling the main looper each
     * round so a result posted there gets delivered. Afterwards exactly one callback must have
     * run.
     */
    private Object load(String action, String params, int category) throws Exception {
        String url = StandInServer.start(StandInServer.sampleData()) + "ads/" + action;
        List<Object> results = new ArrayList<>();
        new AdRequestLoader().load(url, params, (what, data) -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            assertEquals(category, what);
            results.add(data);
        }, category);
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    /**
     * Appends each item's title followed by a semicolon, so three items produce three trailing
     * semicolons.
     */
    private static String titles(Object list) {
        StringBuilder sb = new StringBuilder();
        for (Object item : (List<?>) list) sb.append(((AdItem) item).getTitle()).append(';');
        return sb.toString();
    }

    @Test
    public void eachCategoryReachesTheCallbackOnTheMainThread() throws Exception {
        assertEquals("夏季促销", ((AdItem) load("ad", "slot=banner", 2)).getTitle());
        assertEquals("夏季促销;新品上市;敬请期待;", titles(load("list", "slot=banner", 1)));
        assertEquals("图文推荐;", titles(load("list", "slot=feed", 3)));
        // With no feed data for the video slot, category 3 hands null to the callback rather than
        // a list.
        assertNull(load("list", "slot=video", 3));
        assertEquals("欢迎使用", ((AdItem) load("ad", "slot=start", 7)).getTitle());
        assertNull(load("ad", "slot=video", 7));
    }
}
