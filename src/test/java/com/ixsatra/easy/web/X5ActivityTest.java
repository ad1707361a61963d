/*
 * Tests the web screen end to end against pages that page writes into StandInServer's data folder;
 * page returns the URL each one is served at. Helpers open the screen by intent, wait up to 5000
 * for a toolbar title, read the class of the next started activity, and find a history record by
 * URL. The tests cover launches from outside the app, from the search screen and by new intent,
 * then back and forward, history and bookmarks, and the toolbar and menu actions.
 */
package com.ixsatra.easy.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.ui.local.LocalActivity;
import com.cydaza.easy.ui.main.MainActivity;
import com.cydaza.easy.ui.search.SearchActivity;
import com.ixsatra.easy.R;
import com.ixsatra.easy.db.BookMarkBean;
import com.ixsatra.easy.db.DaoHelper;
import com.ixsatra.easy.db.HistoryRecordBean;
import com.ixsatra.easy.utils.Preferences;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class X5ActivityTest {

    /** A page of the stand-in server, written for the test. */
    public static String page(String name, String html) throws IOException {
        File file = new File(StandInServer.dataDir(), "files/web/" + name);
        file.getParentFile().mkdirs();
        // Files.write replaces an existing file, and toolbarTitleHomeAndTheWebMenu relies on that
        // to change a page before reloading it.
        Files.write(file.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return StandInServer.baseUrl() + "web/" + name;
    }

    /** The web screen as StartActivityUtils.startX5Activity starts it. */
    static X5Activity open(String url) {
        return AppDriver.launch(X5Activity.class, link(url));
    }

    static Intent link(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), X5Activity.class).setData(Uri.parse(url));
    }

    static boolean titleShows(Activity web, String text) throws InterruptedException {
        TextView title = web.findViewById(R.id.title);
        // contentEquals compares the shown CharSequence without a toString, and the result tells
        // whether it matched within 5000.
        return AppDriver.runUntil(() -> text.contentEquals(title.getText()), 5000);
    }

    static String started() {
        // Consumes the next started intent; with none started, the chained calls throw a
        // NullPointerException.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    static HistoryRecordBean history(String url) {
        // Only up to 100 records are scanned, so a URL beyond them reads as absent.
        for (HistoryRecordBean bean : DaoHelper.getHistoryRecords(Long.MAX_VALUE, Long.MAX_VALUE, 100)) {
            if (url.equals(bean.getUrl())) return bean;
        }
        return null;
    }

    @Test
    public void linkGivenToTheAppOpensTheWebScreenWithProgressAndTitle() throws Exception {
        // The latch holds back the server's answer, so the test can see the progress bar while the
        // page is still loading.
        CountDownLatch held = new CountDownLatch(1);
        StandInServer.route("/held/", (ex, params) -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            StandInServer.send(ex, 200, "text/html", "<title>链接页</title>".getBytes(StandardCharsets.UTF_8));
        });
        // An ACTION_VIEW intent given to the app must reach the web screen, and follow waits up to
        // 10000 for it.
        AppDriver.launchApp(new Intent(Intent.ACTION_VIEW, Uri.parse(StandInServer.baseUrl() + "held/page")));
        X5Activity web = AppDriver.follow(X5Activity.class, 10000);
        View bar = web.findViewById(R.id.progress_bar_bottom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        held.countDown();
        assertTrue(titleShows(web, "链接页"));
        // When loading ends, the bar becomes INVISIBLE rather than GONE.
        assertTrue(AppDriver.runUntil(() -> bar.getVisibility() == View.INVISIBLE, 5000));
    }

    @Test
    public void typedLinkOnTheSearchScreenOpensThePageTitledByItsUrl() throws Exception {
        String url = page("bare.html", "<p>无标题</p>");
        SearchActivity search = AppDriver.launch(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ((EditText) search.findViewById(R.id.search_input)).setText(url);
        search.findViewById(R.id.search).performClick();
        // The page has no title element, so the toolbar shows the URL itself.
        assertTrue(titleShows(AppDriver.follow(X5Activity.class, 3000), url));
    }

    @Test
    public void linkForTheOpenWebScreenLoadsThere() throws Exception {
        ActivityController<X5Activity> web = Robolectric.buildActivity(X5Activity.class, link(page("old.html", "<title>旧页</title>"))).setup();
        assertTrue(titleShows(web.get(), "旧页"));
        // newIntent hands a second link to the running screen, which must load it in place.
        web.newIntent(link(page("new.html", "<title>新页</title>")));
        assertTrue(titleShows(web.get(), "新页"));
    }

    @Test
    public void backGoesBackInThePageHistoryThenLeavesAndForwardIsActiveOnlyWithAPageAhead() throws Exception {
        String first = page("first.html", "<title>第一页</title>");
        X5Activity web = open(first);
        assertTrue(titleShows(web, "第一页"));
        ((WebView) web.findViewById(R.id.web_view)).loadUrl(page("second.html", "<title>第二页</title>"));
        assertTrue(titleShows(web, "第二页"));
        ImageView pre = web.findViewById(R.id.pre);
        // With nothing ahead, the forward button shows zy_web_pre_not; after going back it shows
        // zy_web_pre.
        assertEquals(R.drawable.zy_web_pre_not, shadowOf(pre.getDrawable()).getCreatedFromResId());
        web.findViewById(R.id.back).performClick();
        assertTrue(titleShows(web, "第一页"));
        assertEquals(R.drawable.zy_web_pre, shadowOf(pre.getDrawable()).getCreatedFromResId());
        pre.performClick();
        assertTrue(titleShows(web, "第二页"));
        assertEquals(R.drawable.zy_web_pre_not, shadowOf(pre.getDrawable()).getCreatedFromResId());
        // The back key goes back a page while there is history, and only on the first page does it
        // finish the screen.
        pressBack(web);
        assertTrue(titleShows(web, "第一页"));
        assertFalse(web.isFinishing());
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Sends both the press and the release, so a handler on either event sees a whole key
        // press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void titledPagesGoIntoHistoryUnlessFailedOrTheNoHistorySettingIsOn() throws Exception {
        String url = page("history.html", "<title>历史页</title>");
        // Taken before the visit so the saved time can be checked not to be earlier than it.
        long before = System.currentTimeMillis();
        assertTrue(titleShows(open(url), "历史页"));
        HistoryRecordBean saved = history(url);
        assertEquals("历史页", saved.getTitle());
        // The record's icon is the path that LoadWebIcon.createPathName derives from the page URL.
        assertEquals(LoadWebIcon.createPathName(url), saved.getIcon());
        assertTrue(saved.getTime() >= before);
        String missing = StandInServer.baseUrl() + "web/missing.html";
        // A missing page shows its URL as its title and must leave no record.
        assertTrue(titleShows(open(missing), missing));
        assertNull(history(missing));
        // Sets the no-history flag directly in preferences; after this, even a titled page must
        // not be recorded.
        Preferences.getInstance().put("SETTING_NO_HISTORY", true);
        String quiet = page("quiet.html", "<title>无痕</title>");
        assertTrue(titleShows(open(quiet), "无痕"));
        assertNull(history(quiet));
    }

    @Test
    public void pageIconIsSavedAndShownInHistoryAndBookmarks() throws Exception {
        String url = page("icon.html", "<title>图标页</title><link rel=\"icon\" href=\"red.png\">");
        // red.png is copied from the ads folder next to the page, so the relative href finds it.
        Files.copy(new File(StandInServer.dataDir(), "files/ads/red.png").toPath(), new File(StandInServer.dataDir(), "files/web/red.png").toPath());
        assertTrue(titleShows(open(url), "图标页"));
        String icon = LoadWebIcon.createPathName(url);
        // Waits up to 5000 for the icon file to appear at the derived path.
        assertTrue(AppDriver.runUntil(() -> new File(icon).isFile(), 5000));
        // A bookmark with the same title and icon path is inserted directly, so both list screens
        // have a row to check.
        DaoHelper.insert(new BookMarkBean(null, url, "图标页", icon, System.currentTimeMillis()));
        assertTrue(iconShows("HistoryRecord", R.id.record_title, R.id.record_icon));
        assertTrue(iconShows("BookMark", R.id.title, R.id.icon));
    }

    /** The row titled 图标页 on the bookmarks/history screen shows the saved icon, not the placeholder. */
    private static boolean iconShows(String type, int titleId, int iconId) throws InterruptedException {
        Activity local = AppDriver.launch(LocalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalActivity.class).putExtra("type", type));
        // The rows are looked up again on each poll, because the list fills after the screen
        // starts.
        return AppDriver.runUntil(() -> {
            RecyclerView list = local.findViewById(R.id.recycler_view);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if ("图标页".contentEquals(((TextView) row.findViewById(titleId)).getText())
                        && ((ImageView) row.findViewById(iconId)).getDrawable() instanceof BitmapDrawable) return true;
            }
            return false;
        }, 5000);
    }

    @Test
    public void toolbarTitleHomeAndTheWebMenu() throws Exception {
        String url = page("menu.html", "<title>菜单页</title>");
        X5Activity web = open(url);
        assertTrue(titleShows(web, "菜单页"));
        web.findViewById(R.id.title).performClick();
        // The title opens the search screen and home opens the main screen; each check consumes
        // the intent it read.
        assertEquals(SearchActivity.class.getName(), started());
        web.findViewById(R.id.home).performClick();
        assertEquals(MainActivity.class.getName(), started());

        // Menu position 4 adds a bookmark, and the first bookmark returned must hold this URL and
        // title.
        tapMenu(web, 4);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        BookMarkBean mark = DaoHelper.getBookMarks(Long.MAX_VALUE, Long.MAX_VALUE, 1).get(0);
        assertEquals(url, mark.getUrl());
        assertEquals("菜单页", mark.getTitle());
        // Position 5 copies the page URL to the clipboard.
        tapMenu(web, 5);
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The file gets a new title, so only a real reload from position 6 can show it.
        page("menu.html", "<title>已刷新</title>");
        tapMenu(web, 6);
        assertTrue(titleShows(web, "已刷新"));
        tapMenu(web, 7);
        assertTrue(web.isFinishing());
    }

    /** Opens the web menu (8 entries) and taps the entry at position. */
    private static void tapMenu(Activity web, int position) throws InterruptedException {
        web.findViewById(R.id.menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView grid = menu.findViewById(R.id.recycler_view);
        // Waits for all eight entries, because getChildAt indexes only children that are laid out.
        assertTrue(AppDriver.runUntil(() -> grid.getChildCount() == 8, 2000));
        grid.getChildAt(position).performClick();
        // Idles the main looper so the click's work runs, after which the menu dialog must be
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
    }
}
