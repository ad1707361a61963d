/*
 * Drives the ad holder against the local sample server through a real activity whose content is
 * the ad view. Each test calls show with an id that is sent to the ads/show endpoint. It then
 * waits for the image, the exposure report or the next-ad callback, and moves the main looper's
 * clock to step through the countdown. The nexts counter, bumped by nextListener, records each
 * time the holder hands over to the following ad.
 */
package com.sohu.common.ads.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.cydaza.easy.AppDriver;
import com.sohu.common.ads.display.model.AdItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.AdsHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdHolderTest {
    private Activity activity;
    private AdView view;
    private AdHolder holder;
    /**
     * Incremented by the holder's next listener, so tests can count hand-offs to the next ad.
     */
    private int nexts;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        view = new AdView(activity);
        activity.setContentView(view);
        holder = new AdHolder(view);
        // Turns on the progress-bar countdown that the first test checks.
        holder.showProgress = true;
        holder.nextListener = () -> nexts++;
    }

    private void show(String id) throws Exception {
        // Each call starts the server with its sample data and builds the show endpoint from the
        // returned base URL. The id goes out as a request parameter, and the tests use different
        // ids to get different answers.
        String url = StandInServer.start(StandInServer.sampleData()) + "ads/show";
        // The ad supplies the description text and the click URL that the tests later find in the
        // view and in the started intent.
        AdItem ad = new AdItem(new JSONObject("{\"title\": \"夏季促销\", \"click\": \"http://shop.example/summer\"}"));
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        holder.show(url, params, ad);
    }

    /**
     * Advances the paused main looper's clock, running any delayed messages due in that span, such
     * as countdown ticks.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showLoadsTheImageReportsAndCountsDownToTheNextAd() throws Exception {
        show("b1");
        AppDriver.waitFor(() -> view.imageView.getDrawable() != null);
        // The sample image is expected to decode to 64 pixels wide.
        assertEquals(64, view.imageView.getDrawable().getIntrinsicWidth());
        assertEquals("夏季促销", view.descriptionView.getText().toString());
        // Waits until the server's ads handler has recorded an exposure for b1 with shooting set
        // to 0.
        AppDriver.waitFor(() -> AdsHandler.EXPOSURES.stream().anyMatch(p -> "b1".equals(p.get("id")) && "0".equals(p.get("shooting"))));
        // The full countdown is 5000 ms, so after idling 2000 ms the bar should show about 3000
        // remaining, within 50 of slack.
        assertEquals(5000, view.progressBar.getMax());
        assertEquals(View.VISIBLE, view.progressBar.getVisibility());
        idleFor(2000);
        assertEquals(3000, view.progressBar.getProgress(), 50);
        assertEquals(0, nexts);
        // Another 3100 ms carries the clock past the 5000 ms mark, so the bar resets to 0 and next
        // fires exactly once.
        idleFor(3100);
        assertEquals(0, view.progressBar.getProgress());
        assertEquals(1, nexts);
        // Clicking the ad view opens the ad's click URL, read back from the next started activity.
        view.performClick();
        assertEquals("http://shop.example/summer", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dismissIsOfferedOnceAnAdShowsAndTappingSkipsTheCountdown() throws Exception {
        // Dismiss stays hidden until an ad is shown.
        assertEquals(View.GONE, view.dismissView.getVisibility());
        show("b2");
        // A non-null timer in the holder's views marks that the ad is on screen.
        AppDriver.waitFor(() -> holder.views.timer != null);
        assertEquals(View.VISIBLE, view.dismissView.getVisibility());
        view.dismissView.performClick();
        assertEquals(1, nexts);
        // Letting 6000 ms pass after dismiss must not fire next again, so dismiss ends the
        // countdown instead of merely jumping ahead.
        idleFor(6000);
        assertEquals(1, nexts);
        // Tapping the progress bar also moves on to the next ad.
        view.progressBar.performClick();
        assertEquals(2, nexts);
    }

    @Test
    public void anEmptyShowAnswerMovesOnWithoutShowing() throws Exception {
        show("b3");
        // The answer for b3 carries no ad, so the holder calls next without creating a timer,
        // setting an image or offering dismiss.
        AppDriver.waitFor(() -> nexts == 1);
        assertNull(holder.views.timer);
        assertNull(view.imageView.getDrawable());
        assertEquals(View.GONE, view.dismissView.getVisibility());
    }
}
