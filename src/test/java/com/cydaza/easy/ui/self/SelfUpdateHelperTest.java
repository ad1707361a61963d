/*
 * Drives the app's update check from the main screen against files in StandInServer's data folder.
 * publish writes an update.json for version 2.0 that names a 256 KiB APK. unpublish copies the
 * sample update.json back over it after each test here, and SettingActivityTest does the same, so
 * later tests see no newer version. startMain launches the main screen and waits up to 2000 for
 * any dialog. The tests then check the change log, the cancel button of a forced update, and a
 * full download that ends in an install request.
 */
package com.cydaza.easy.ui.self;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.StartActivityUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateHelperTest {

    /** Puts version 2.0 and its APK on the stand-in update server. */
    public static void publish(int force) throws Exception {
        File dir = new File(StandInServer.dataDir(), "files/update");
        // The APK body is 262144 zero bytes; the tests check its download and the install request,
        // not its content.
        Files.write(new File(dir, "easy2.apk").toPath(), new byte[256 * 1024]);
        // force goes straight into forceUpdate: with 0 the cancel button stays visible, with 1 it
        // is hidden, as the tests assert.
        Files.write(new File(dir, "update.json").toPath(), ("{\"versionCode\": 2, \"versionName\": \"2.0\", \"changeLog\": \"1. 新功能\","
                + " \"appUrl\": \"easy2.apk\", \"forceUpdate\": " + force + "}").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void restore() throws Exception {
        unpublish();
    }

    public static void unpublish() throws Exception {
        Files.copy(new File(StandInServer.sampleData(), "files/update/update.json").toPath(),
                new File(StandInServer.dataDir(), "files/update/update.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static Dialog startMain() throws Exception {
        StartActivityUtils.startMainActivity(RuntimeEnvironment.getApplication(), null, null);
        AppDriver.next();
        // This returns null when no dialog appears within 2000, and noNewerVersionShowsNothing
        // relies on that.
        AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsChangeLogAndUpdateDownloadsThenInstalls() throws Exception {
        publish(0);
        Dialog dialog = startMain();
        assertEquals("1. 新功能", ((TextView) dialog.findViewById(R.id.self_content)).getText().toString());
        View update = dialog.findViewById(R.id.self_update);
        TextView progress = dialog.findViewById(R.id.self_progress_text);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.self_cancel).getVisibility());
        // the tap is debounced on the clock, which restarts with each test: tap until it is taken
        AppDriver.runUntil(() -> {
            update.performClick();
            return progress.length() > 0;
        }, 30000);
        // A one-element array lets the lambda keep the intent it polls for, because a lambda can
        // only capture effectively final locals.
        Intent[] install = {null};
        assertTrue(AppDriver.runUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Once the install intent has been sent, the progress text must show the full 100%.
        assertEquals("升级中 100%", progress.getText().toString());
    }

    @Test
    public void forcedUpdateHidesCancel() throws Exception {
        publish(1);
        Dialog dialog = startMain();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.self_cancel).getVisibility());
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        assertNull(startMain());
    }
}
