/*
 * Drives the app through Robolectric against JSON tables that each test writes into its own
 * temporary folder, and points the "droi.store.dir" system property at that folder for the test.
 * The property's earlier value is put back afterward. Each test writes one table (Start,
 * Configurable, Button or Together) and launches the screen that reads it. It then checks which
 * records show, in what order, and which screen a tap opens. Waiting uses either
 * AppDriver.runUntil or settle, which idles the main looper in real time. Intents started by taps
 * are read back from the application shadow, and opened reduces each one to a short "Screen what"
 * string.
 */
package com.cydaza.easy.model;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.fragment.MiddleFragment;
import com.cydaza.easy.ui.main.MainActivity;
import com.cydaza.easy.ui.main.StartUpActivity;
import com.cydaza.easy.ui.search.SearchActivity;
import com.cydaza.easy.ui.together.TogetherActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.ixsatra.easy.utils.CommonUtils;
import com.ixsatra.easy.utils.Preferences;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs fed by the cloud store (stand-in), each on records the test writes into a store of its own. */
@RunWith(RobolectricTestRunner.class)
public class CloudStoreJobsTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it after, so one test's tables
     * never reach another.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Value the property had before the test, as returned by System.setProperty; restoreStore
     * writes it back.
     */
    private String storeDir;
    /**
     * Absolute URL of the article page on StandInServer; records substitutes it for every PAGE.
     */
    private String page;

    @Before
    public void useOwnStore() {
        storeDir = System.setProperty("droi.store.dir", store.getRoot().getPath());
        page = StandInServer.baseUrl() + "files/news/article.html";
    }

    @After
    public void restoreStore() {
        System.setProperty("droi.store.dir", storeDir);
    }

    /** Writes a table; single quotes stand for double ones, PAGE for the stand-in's web page. */
    private void records(String table, String json) throws Exception {
        // Writes <table>.json at the folder root in UTF-8 so the Chinese titles survive. For
        // example, records("Start", "[{'url':'PAGE'}]") writes [{"url":"<page>"}] to Start.json.
        // The quote swap runs before the PAGE replacement, and both replace every occurrence.
        Files.write(new File(store.getRoot(), table + ".json").toPath(),
                json.replace('\'', '"').replace("PAGE", page).getBytes(StandardCharsets.UTF_8));
    }

    /** The screen an intent opens and what it shows there (its data, else its one extra). */
    private static String opened(Intent intent) {
        // Prefers the data URI; otherwise it takes the value under the first key of the extras, so
        // every intent checked here must carry either data or at least one extra.
        Object what = intent.getData() != null ? intent.getDataString() : intent.getExtras().get(intent.getExtras().keySet().iterator().next());
        // The greedy regex strips everything up to the last dot of the class name, so an
        // X5Activity intent whose data is the page becomes "X5Activity " followed by the page URL.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + what;
    }

    /** Waits in real time without moving the looper clock, so the splash's 3 s close can't fire meanwhile. */
    private static boolean settle(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s of wall time, and the condition is checked
        // before each round.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Runs the main-looper tasks that are due, so work posted from other threads can land
            // between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks once more, so a condition met during the last sleep still counts.
        return done.getAsBoolean();
    }

    @Test
    public void splashShowsTheFirstOnlineStartEntryCountsDownAndOpensIt() throws Exception {
        // Only the online records at orders 1 and 2 qualify. The settings checked below and the
        // ImageActivity opened on the second launch come from the type 3 record, the only one that
        // carries custom, number, middle and link.
        records("Start", "[{'online':false,'order':0,'type':1,'icon':'btn1.png','url':'PAGE'},"
                + "{'online':true,'order':1,'type':1,'icon':'btn2.png','url':'PAGE'},"
                + "{'online':true,'order':2,'type':3,'icon':'start.png','url':'PAGE?pic','custom':'客服QQ','number':'10000',"
                + "'middle':'直播','link':'PAGE'}]");
        StartUpActivity splash = (StartUpActivity) AppDriver.launchApp(null);
        TextView close = splash.findViewById(R.id.close);
        assertTrue(settle(() -> "关闭 5".equals(close.getText().toString())));
        assertEquals("客服QQ", Preferences.getInstance().getString("SETTING_CUSTOM"));
        assertEquals("10000", Preferences.getInstance().getString("SETTING_NUMBER"));
        assertEquals("直播", Preferences.getInstance().getString("MIDDLE_TITLE"));
        // follow waits up to 20 s for the splash to move on to MainActivity. The label then reads
        // 关闭 1, so the countdown ran from 5 down to 1 before leaving.
        MainActivity main = AppDriver.follow(MainActivity.class, 20000);
        assertEquals("关闭 1", close.getText().toString());
        // When main is opened by the countdown it gets no bundleExtra; when it is opened by
        // tapping the picture on the second launch below, it gets one.
        assertNull(main.getIntent().getBundleExtra("bundleExtra"));
        // The bottom tab bar is the last child of the content root, and its second tab shows the
        // MIDDLE_TITLE value.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView tabs = root.getChildAt(root.getChildCount() - 1).findViewById(R.id.recycler_view);
        assertEquals("直播", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_title)).getText().toString());
        // Fragment 1 is the middle tab's page. It shows the same title and loads the record's
        // link, PAGE, into its web view.
        Fragment middle = main.getSupportFragmentManager().getFragments().get(1);
        assertTrue(middle instanceof MiddleFragment);
        assertEquals("直播", ((TextView) middle.getView().findViewById(R.id.title)).getText().toString());
        WebView web = middle.getView().findViewById(R.id.web_view);
        assertTrue(AppDriver.runUntil(() -> page.equals(web.getUrl()), 5000));

        // The store has not changed, so a second launch reads the same entry; its close label
        // becoming visible shows the entry was loaded.
        StartUpActivity again = (StartUpActivity) AppDriver.launchApp(null);
        assertTrue(settle(() -> again.findViewById(R.id.close).getVisibility() == View.VISIBLE));
        // Tapping the picture starts a screen whose intent carries a bundleExtra, and next an
        // ImageActivity with the record's url, PAGE?pic.
        again.findViewById(R.id.image).performClick();
        assertNotNull(AppDriver.next().getIntent().getBundleExtra("bundleExtra"));
        assertEquals("ImageActivity " + page + "?pic", opened(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void splashMovesOnAfterThreeSecondsWhenTheStoreCannotBeRead() throws Exception {
        // Invalid JSON leaves the table unreadable; the splash must still move on after its fixed
        // delay.
        records("Start", "not a table");
        StartUpActivity splash = (StartUpActivity) AppDriver.launchApp(null);
        // Nothing may start within 2800 ms, yet main must start within 400 ms more, which pins the
        // move to between 2.8 and 3.2 s.
        assertFalse(AppDriver.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 2800));
        assertNotNull(AppDriver.follow(MainActivity.class, 400));
        // With no entry loaded, the close label stays hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.close).getVisibility());
    }

    @Test
    public void homeSpecialButtonsShowOnlineRecordsInOrderAndActByType() throws Exception {
        // The offline 下线 record is dropped, which leaves five. The grid is expected from the
        // highest order down: 网页(5), 下载(4), 图片(3), 合集(2), 天气(1).
        records("Configurable", "[{'online':true,'order':1,'type':9,'title':'天气','url':''},"
                + "{'online':true,'order':5,'type':1,'title':'网页','icon':'btn1.png','url':'PAGE'},"
                + "{'online':false,'order':0,'type':1,'title':'下线','icon':'btn1.png','url':'PAGE'},"
                + "{'online':true,'order':3,'type':3,'title':'图片','icon':'btn3.png','url':'PAGE?pic'},"
                + "{'online':true,'order':4,'type':2,'title':'下载','icon':'btn2.png','url':'PAGE?apk'},"
                + "{'online':true,'order':2,'type':4,'title':'合集','icon':'btn4.png','url':'7'}]");
        StartActivityUtils.startMainActivity(app, null, null);
        Activity main = AppDriver.next();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        assertTrue(AppDriver.runUntil(() -> grid.getChildCount() == 5, 3000));
        String[] titles = {"网页", "下载", "图片", "合集", "天气"};
        // Expected result of each tap, by type. Type 1 opens X5Activity on the url. Type 2 starts
        // a download, so it has no intent to check (null) and is checked by the toast instead.
        // Type 3 opens ImageActivity. Type 4 opens TogetherActivity with 7 as its one extra. Type
        // 9 with an empty url opens X5Activity on CommonUtils.makeUrl of the title.
        String[] opens = {"X5Activity " + page, null, "ImageActivity " + page + "?pic", "TogetherActivity 7",
                "X5Activity " + CommonUtils.makeUrl("天气")};
        for (int i = 0; i < titles.length; i++) {
            View item = grid.getChildAt(i);
            assertEquals(titles[i], ((TextView) item.findViewById(R.id.title)).getText().toString());
            AppDriver.runUntil(() -> false, 500);
            item.performClick();
            // getNextStartedActivity pops the oldest started intent, so each check consumes the
            // intent of the screen it expects.
            if (opens[i] != null) assertEquals(opens[i], opened(shadowOf(app).getNextStartedActivity()));
        }
        // The type 2 tap is checked only through this toast, which is read after all taps.
        assertEquals("开始下载，请到下载管理中查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotWordsShowOnlineRecordsInOrderAndEachTapOpensOneScreen() throws Exception {
        // Chips follow the same highest-order-first rule: 网页(4), 图片(3), 合集(2), 天气(1). The offline
        // record is dropped, and type 0 with an empty url behaves like type 9 on the home grid.
        records("Button", "[{'online':true,'order':1,'type':0,'title':'天气','url':''},"
                + "{'online':true,'order':3,'type':3,'title':'图片','url':'PAGE?pic'},"
                + "{'online':false,'order':0,'type':1,'title':'下线','url':'PAGE'},"
                + "{'online':true,'order':4,'type':1,'title':'网页','url':'PAGE'},"
                + "{'online':true,'order':2,'type':4,'title':'合集','url':'7'}]");
        Activity search = AppDriver.launch(SearchActivity.class, new Intent(app, SearchActivity.class));
        ViewGroup chips = search.findViewById(R.id.auto_text_layout);
        assertTrue(AppDriver.runUntil(() -> chips.getChildCount() > 0, 3000));
        // Each row of the chip layout is a child ViewGroup, and all four words fit on the first
        // one.
        ViewGroup row = (ViewGroup) chips.getChildAt(0);
        String[] words = {"网页", "图片", "合集", "天气"};
        String[] opens = {"X5Activity " + page, "ImageActivity " + page + "?pic", "TogetherActivity 7",
                "X5Activity " + CommonUtils.makeUrl("天气")};
        for (int i = 0; i < words.length; i++) {
            TextView chip = (TextView) row.getChildAt(i);
            assertEquals(words[i], chip.getText().toString());
            chip.performClick();
            assertEquals(opens[i], opened(shadowOf(app).getNextStartedActivity()));
            // Once this tap's intent is popped, the queue must be empty, so each tap opens exactly
            // one screen.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as on a device
    public void aLastHotWordThatDoesNotFitTheRowShowsOnANewRowAndOpens() throws Exception {
        // Sorted from the highest order down, 天气预报, 网页, 图片 and 合集 fill the first row, and 今日新闻头条
        // (order 1) is too wide to join them, so it wraps alone onto a second row.
        records("Button", "[{'online':true,'order':5,'type':0,'title':'天气预报','url':''},{'online':true,'order':4,'type':0,'title':'网页','url':''},"
                + "{'online':true,'order':3,'type':0,'title':'图片','url':''},{'online':true,'order':2,'type':0,'title':'合集','url':''},"
                + "{'online':true,'order':1,'type':1,'title':'今日新闻头条','url':'PAGE'}]");
        Activity search = AppDriver.launch(SearchActivity.class, new Intent(app, SearchActivity.class));
        ViewGroup chips = search.findViewById(R.id.auto_text_layout);
        assertTrue(AppDriver.runUntil(() -> chips.getChildCount() > 0, 3000));
        assertEquals(2, chips.getChildCount());
        assertEquals(4, ((ViewGroup) chips.getChildAt(0)).getChildCount());
        TextView last = (TextView) ((ViewGroup) chips.getChildAt(1)).getChildAt(0);
        assertEquals("今日新闻头条", last.getText().toString());
        last.performClick();
        assertEquals("X5Activity " + page, opened(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void togetherScreenHasOneWebTabPerOnlineRecordOfItsTypeAndBackGoesBackInThePageFirst() throws Exception {
        // Only online records whose type is the string '7' become tabs; the offline one and the
        // type '8' one are dropped. They are ordered highest first, so 第一 (order 2) comes before
        // 第二 (order 1).
        records("Together", "[{'online':true,'order':1,'type':'7','title':'第二','url':'PAGE?2'},"
                + "{'online':true,'order':2,'type':'7','title':'第一','url':'PAGE'},"
                + "{'online':false,'order':0,'type':'7','title':'下线','url':'PAGE'},"
                + "{'online':true,'order':0,'type':'8','title':'别类','url':'PAGE'}]");
        TogetherActivity together = AppDriver.launch(TogetherActivity.class, new Intent(app, TogetherActivity.class).putExtra("type", "7"));
        SlidingTabLayout tabs = together.findViewById(R.id.tab_layout);
        assertTrue(AppDriver.runUntil(() -> tabs.getTabCount() == 2, 3000));
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals("第一", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("第二", ((TextView) strip.getChildAt(1)).getText().toString());
        WebView web = together.findViewById(R.id.web_view);
        // The web view first loads the top tab's url, PAGE. Waiting for its title as well makes
        // sure the page has loaded before the test navigates on.
        assertTrue(AppDriver.runUntil(() -> page.equals(web.getUrl()) && "新闻".equals(web.getTitle()), 5000));
        // A second page gives the web view history to go back through.
        web.loadUrl(page + "?next");
        assertTrue(AppDriver.runUntil(web::canGoBack, 5000));
        // The screen's back button steps back inside the web view while it can go back, and it
        // leaves the screen open.
        together.findViewById(R.id.back).performClick();
        assertTrue(AppDriver.runUntil(() -> page.equals(web.getUrl()), 5000));
        assertFalse(together.isFinishing());
        // With the web view back on its first page, system back finishes the screen.
        together.onBackPressed();
        assertTrue(together.isFinishing());
    }
}
