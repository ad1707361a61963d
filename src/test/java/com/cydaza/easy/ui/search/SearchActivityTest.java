/*
 * Tests SearchActivity as opened through StartActivityUtils, reading which url each action asked
 * X5Activity to load from Robolectric's queue of started intents. open lets the app build the
 * intent from a throwaway host, replays it through a full SearchActivity lifecycle, and idles so
 * setup completes. opened pops one intent at a time, so tests must consume intents in the order
 * they were started. The cases cover the button's label and target, saved history and the
 * no-history setting, the voice dialog behind a permission request, hot-word chip colours, and an
 * immediate search from a keyword.
 */
package com.cydaza.easy.ui.search;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;
import com.cydaza.easy.ui.view.AutoTextLayout;
import com.ixsatra.easy.net.NetUtil;
import com.ixsatra.easy.utils.Preferences;
import com.ixsatra.easy.web.X5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** The intent the app builds for the search screen (home search bar, web title), started as the host would. */
    private static ActivityController<SearchActivity> open(String keyWord) throws Exception {
        StartActivityUtils.startSearchActivity(Robolectric.setupActivity(Activity.class), keyWord);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup runs create through resume and makes the activity visible.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        // The condition is never true, so this just lets the looper run for 300 ms.
        AppDriver.runUntil(() -> false, 300);
        return controller;
    }

    /** The url of the web screen the app asked for, or null. */
    private static String opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(X5Activity.class.getName(), intent.getComponent().getClassName());
        return intent.getDataString();
    }

    private static void click(View view) throws Exception {
        view.performClick();
        // Lets posted work run for 200 ms after the click before the started-intent queue is read.
        AppDriver.runUntil(() -> false, 200);
    }

    @Test
    public void typingSetsTheButtonAndOpensSearchOrLink() throws Exception {
        Activity activity = open(null).get();
        EditText input = activity.findViewById(R.id.search_input);
        TextView button = activity.findViewById(R.id.search);
        // The button reads cancel while the input is empty, search for plain words, and visit for
        // text that looks like a link.
        assertEquals("取消", button.getText().toString());
        input.setText("天气 北京");
        assertEquals("搜索", button.getText().toString());
        click(button);
        // The typed words are appended to the search prefix, percent-encoded as UTF-8 with the
        // space written as %20.
        assertEquals(NetUtil.SOU_GOU_SEARCH + "%E5%A4%A9%E6%B0%94%20%E5%8C%97%E4%BA%AC", opened());
        input.setText("example.com/a");
        assertEquals("访问", button.getText().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://example.com/a", opened());
        input.setText("");
        // With empty input the button only finishes the screen and opens nothing.
        click(button);
        assertNull(opened());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyIsSavedListedNewestFirstAndCleared() throws Exception {
        ActivityController<SearchActivity> controller = open(null);
        Activity activity = controller.get();
        EditText input = activity.findViewById(R.id.search_input);
        View title = activity.findViewById(R.id.hot_word_title);
        View delete = activity.findViewById(R.id.delete);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, title.getVisibility());
        for (String word : new String[]{"one", "two"}) {
            input.setText(word);
            click(activity.findViewById(R.id.search));
        }
        // With the no-history setting on, the next search runs but is not saved. The list stays
        // empty until the screen resumes and reloads.
        Preferences.getInstance().put("SETTING_NO_HISTORY", true);
        input.setText("secret");
        click(activity.findViewById(R.id.search));
        assertEquals(0, list.getAdapter().getItemCount());
        controller.pause().resume();
        AppDriver.runUntil(() -> false, 300);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // After resume only the two earlier words are listed, newest first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("two", ((TextView) list.getChildAt(0)).getText().toString());
        // Drops the intents from the three searches so the next opened() sees only the history
        // click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Row 1 is the older word, so clicking it searches for "one" again.
        click(list.getChildAt(1));
        assertEquals(NetUtil.SOU_GOU_SEARCH + "one", opened());
        // Clearing the history empties the list and hides both the heading and the delete button.
        click(delete);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void voiceIconOpensTheRecognizerOrClearsTheText() throws Exception {
        Activity activity = open(null).get();
        EditText input = activity.findViewById(R.id.search_input);
        // With the microphone permission denied, the voice icon requests it instead of showing a
        // dialog. AppDriver.next returns the activity that receives the result.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(activity.findViewById(R.id.search_voice));
        assertNull(ShadowDialog.getLatestDialog());
        Activity asker = AppDriver.next();
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((ActivityCompat.OnRequestPermissionsResultCallback) asker).onRequestPermissionsResult(1,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's form holds a text field at index 0 and a confirm control at index 1;
        // confirming with no text opens nothing.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        click(form.getChildAt(1));
        assertNull(opened());
        click(activity.findViewById(R.id.search_voice));
        ((EditText) form.getChildAt(0)).setText("今天天气");
        click(form.getChildAt(1));
        assertFalse(dialog.isShowing());
        assertEquals(NetUtil.SOU_GOU_SEARCH + "%E4%BB%8A%E5%A4%A9%E5%A4%A9%E6%B0%94", opened());
        input.setText("typed");
        // Once the input has text, the voice icon clears it instead, and the button goes back to
        // cancel.
        click(activity.findViewById(R.id.search_voice));
        assertEquals("", input.getText().toString());
        assertEquals("取消", ((TextView) activity.findViewById(R.id.search)).getText().toString());
    }

    @Test
    public void hotWordChipsTakeTheColoursTheLayoutGives() {
        // Builds the layout directly with colour attributes, from which each chip takes its text
        // colour and its background paint colour.
        AutoTextLayout chips = new AutoTextLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textColor, "#ff0000").addAttribute(R.attr.textBgColor, "#00ff00").build());
        // The listener supplies each chip's text by position. One entry gives a first child that
        // is a container holding the single chip.
        chips.setListener((AutoTextLayout.GetTextListener) position -> "天气").setTextList(Collections.singletonList(0));
        TextView chip = (TextView) ((ViewGroup) chips.getChildAt(0)).getChildAt(0);
        // "#ff0000" parses to opaque red, 0xffff0000; "#00ff00" likewise to 0xff00ff00.
        assertEquals(0xffff0000, chip.getCurrentTextColor());
        assertEquals(0xff00ff00, ((ShapeDrawable) chip.getBackground()).getPaint().getColor());
    }

    @Test
    public void keyWordOpensTheWebScreenAtOnce() throws Exception {
        // Given a keyword, the screen starts the search as soon as it is set up.
        open("news");
        assertEquals(NetUtil.SOU_GOU_SEARCH + "news", opened());
    }
}
