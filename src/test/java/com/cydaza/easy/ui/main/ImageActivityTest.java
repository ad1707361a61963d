/*
 * Checks ImageActivity against image files served by StandInServer. The loading view gives way to
 * the image, and a tap opens a menu whose confirm button starts an OkDownload task. Back closes
 * that menu without finishing the screen. A missing file shows an offline view until a refresh
 * finds it. open only creates the activity, so each test drives the rest of the lifecycle itself
 * before loading can finish.
 */
package com.cydaza.easy.ui.main;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.ixsatra.easy.download.DownloadInit;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    /** Creates the screen as the app's intent starts it; the image waits for the first layout. */
    private static ActivityController<ImageActivity> open(String path) {
        return Robolectric.buildActivity(ImageActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("imageUrl", StandInServer.baseUrl() + path)).create();
    }

    @Test
    public void loadsWithLoadingViewThenTapOpensMenuWhereSaveDownloadsAndBackClosesItFirst() throws Exception {
        ActivityController<ImageActivity> controller = open("files/droi/start.png");
        ImageActivity activity = controller.get();
        View loading = activity.findViewById(R.id.loading), menu = activity.findViewById(R.id.menu);
        ImageView image = activity.findViewById(R.id.image);
        // Checked while the activity is only created, before anything has loaded.
        assertEquals(View.VISIBLE, loading.getVisibility());
        controller.start().postCreate(null).resume().visible();
        assertTrue(AppDriver.runUntil(() -> loading.getVisibility() == View.GONE && image.getDrawable() != null, 5000));

        image.performClick();
        // A true condition with zero timeout just drains the work the click posted before the menu
        // is checked.
        AppDriver.runUntil(() -> true, 0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppDriver.runUntil(() -> menu.getVisibility() == View.GONE, 2000));
        assertEquals("开始下载，请到下载管理中查看", ShadowToast.getTextOfLatestToast());
        // The task is looked up by the tag DownloadInit builds from the full image url, so this
        // url must match the one given to open.
        Progress saved = OkDownload.getInstance().getTask(DownloadInit.createTag(StandInServer.baseUrl() + "files/droi/start.png")).progress;
        // Waits for the task's own progress to reach FINISH, so the file must actually be fetched,
        // not just queued.
        assertTrue(AppDriver.runUntil(() -> saved.status == Progress.FINISH, 5000));

        image.performClick();
        AppDriver.runUntil(() -> true, 0);
        // Back while the menu is open only closes it and keeps the activity alive.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertTrue(AppDriver.runUntil(() -> menu.getVisibility() == View.GONE, 2000));
    }

    @Test
    public void offlineViewUntilRefreshFindsTheImage() throws Exception {
        ImageActivity activity = open("files/news/late.png").start().postCreate(null).resume().visible().get();
        View offline = activity.findViewById(R.id.offline);
        assertTrue(AppDriver.runUntil(() -> offline.getVisibility() == View.VISIBLE, 5000));
        // Copies a known image into the missing path under the server's data directory, so the
        // next request succeeds. Files.copy throws if the target already exists, so late.png must
        // be absent when the test starts.
        Files.copy(new File(StandInServer.dataDir(), "files/droi/start.png").toPath(), new File(StandInServer.dataDir(), "files/news/late.png").toPath());
        activity.findViewById(R.id.refresh).performClick();
        assertTrue(AppDriver.runUntil(() -> offline.getVisibility() == View.GONE, 5000));
    }
}
