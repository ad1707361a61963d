/*
 * Exercises the download screen's two tabs, DownloadingFragment and DownloadedFragment, against
 * OkDownload tasks started by DownloadInitTest.save on files set up by DownloadInitTest.serve. A
 * /gate/ route on StandInServer sends the first half of a file to a request from byte 0 and holds
 * the rest until the static latch open is counted down. That lets a test catch a task midway, and
 * release() frees any held response after each test. Rows are found by the file name the task gets
 * from its url. Button labels are read before and after taps. The last test binds
 * DownloadingAdapter directly, without the screen.
 */
package com.cydaza.easy.ui.download;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.adapter.DownloadingAdapter;
import com.ixsatra.easy.download.DownloadInit;
import com.ixsatra.easy.utils.ZyFileType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static com.ixsatra.easy.download.DownloadInitTest.save;
import static com.ixsatra.easy.download.DownloadInitTest.serve;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough to show every task the suite leaves
public class DownloadActivityTest {
    /**
     * Every file name and Range header the gate sees, in arrival order. It is written from server
     * threads, hence the copy-on-write list, and it is not cleared between tests.
     */
    private static final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * The current test's latch, static so that release() can reach it.
     */
    private static CountDownLatch open;
    private final Application app = RuntimeEnvironment.getApplication();

    /** /gate/<path> serves files/<path>; a request from byte 0 gets the first half, the rest once open is counted down. */
    @Before
    public void gate() {
        // The route keeps this test's latch in a local, so a handler still held from an earlier
        // test waits only on its own latch.
        CountDownLatch latch = open = new CountDownLatch(1);
        StandInServer.route("/gate/", (ex, params) -> {
            // substring(6) drops the six characters of "/gate/", so /gate/dl/slow.mp4 reads
            // files/dl/slow.mp4 under the data folder.
            File file = new File(StandInServer.dataDir(), "files/" + ex.getRequestURI().getPath().substring(6));
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(file.getName() + " " + range);
            // Any other Range, such as the resume bytes=32768- or no header at all (null), goes to
            // StandInServer.sendFile.
            if (!"bytes=0-".equals(range)) {
                StandInServer.sendFile(ex, file);
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            // Declares the full length but sends only the first half; for 65536 bytes that is
            // 32768 now.
            ex.sendResponseHeaders(200, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes, 0, bytes.length / 2);
            out.flush();
            try {
                // Holds for at most 20 s, and on timeout sends the rest anyway.
                latch.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // If interrupted, the handler returns with the body unfinished.
                return;
            }
            out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
            out.close();
        });
    }

    @After
    public void release() {
        // Frees any handler still holding. A test may already have counted down, and a second
        // countDown on a zero latch does nothing.
        open.countDown();
    }

    @Test
    public void downloadingRowsShowProgressAndTheirButtonActsUntilTheyMoveToDownloaded() throws Exception {
        // later.txt is not served yet, so its download ends in ERROR; it is served and retried at
        // the end.
        String later = StandInServer.baseUrl() + "dl/later.txt";
        save(later);
        assertTrue(AppDriver.runUntil(() -> progress(later).status == Progress.ERROR, 10000));
        // three loads held half way take the pool's three threads, so a fourth waits
        byte[] video = serve("dl/slow.mp4", 65536);
        serve("dl/hold.zip", 2000);
        serve("dl/hold.mp3", 2000);
        String slow = StandInServer.baseUrl() + "gate/dl/slow.mp4", queued = StandInServer.baseUrl() + "gate/dl/queued.apk";
        for (String path : new String[]{"slow.mp4", "hold.zip", "hold.mp3"}) save(StandInServer.baseUrl() + "gate/dl/" + path);
        // 32768 is half of 65536, so the slow load is now held at the gate.
        assertTrue(AppDriver.runUntil(() -> progress(slow).currentSize == 32768, 10000));
        save(queued);

        DownloadActivity screen = AppDriver.launch(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        assertTrue(AppDriver.runUntil(() -> row(screen, DownloadingFragment.class, slow) != null, 10000));
        View row = row(screen, DownloadingFragment.class, slow);
        // An .mp4 row shows the video icon.
        assertEquals(R.drawable.zy_file_video, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        // Half done reads 5000, so the bar runs from 0 to 10000.
        assertEquals(5000, ((ProgressBar) row.findViewById(R.id.download_progress)).getProgress());
        // 32768 bytes shows as 32.0KB and 65536 as 64.0KB.
        assertEquals("32.0KB", text(row, R.id.download_size));
        assertEquals("64.0KB", text(row, R.id.download_all_size));
        assertTrue(text(row, R.id.download_speed).endsWith("/S"));
        // The waiting task reads 等待中 before the tap and 继续 after it, the same label the slow task
        // shows once paused below.
        assertEquals("等待中", tap(screen, queued));
        assertEquals("继续", text(row(screen, DownloadingFragment.class, queued), R.id.download));
        // paused, then resumed from where it stopped, it ends in 已下载
        assertEquals("暂停", tap(screen, slow));
        assertEquals("继续", tap(screen, slow));
        assertTrue(AppDriver.runUntil(() -> row(screen, DownloadedFragment.class, slow) != null, 10000));
        // The resume asked for bytes=32768-, which the gate passes straight through, and the
        // finished file must still equal the served bytes.
        assertTrue(ranges.contains("slow.mp4 bytes=32768-"));
        assertArrayEquals(video, Files.readAllBytes(new File(progress(slow).filePath).toPath()));
        // a failed one retries
        serve("dl/later.txt", 100);
        // A failed task's button reads 重试, and tapping it runs the download again now that the
        // file exists.
        assertEquals("重试", tap(screen, later));
        assertTrue(AppDriver.runUntil(() -> row(screen, DownloadedFragment.class, later) != null, 10000));
        // Once finished, the row leaves the downloading tab.
        assertNull(row(screen, DownloadingFragment.class, later));
    }

    @Test
    public void downloadedFileOpensWithItsMimeThroughTheProviderAndAnApkInTheInstaller() throws Exception {
        // 1500 bytes shows as 1.5KB below.
        byte[] text = serve("dl/open.txt", 1500);
        serve("dl/open.apk", 1500);
        String txt = StandInServer.baseUrl() + "dl/open.txt", apk = StandInServer.baseUrl() + "dl/open.apk";
        save(txt);
        save(apk);
        assertTrue(AppDriver.runUntil(() -> progress(txt).status == Progress.FINISH && progress(apk).status == Progress.FINISH, 10000));
        // Drops intents left from earlier work, so the next intent read is the one started by the
        // row tap.
        shadowOf(app).clearNextStartedActivities();

        DownloadActivity screen = AppDriver.launch(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        assertTrue(AppDriver.runUntil(() -> row(screen, DownloadedFragment.class, txt) != null, 10000));
        View row = row(screen, DownloadedFragment.class, txt);
        assertEquals("1.5KB", text(row, R.id.size));
        assertEquals(R.drawable.zy_file_document, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        row.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file goes out as a content URI of the app's FileProvider authority with read
        // permission granted, and reading it through the resolver must give the served bytes.
        assertEquals("com.cydaza.easy.fileProvider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(text, StandInServer.readAll(app.getContentResolver().openInputStream(view.getData())));
        row(screen, DownloadedFragment.class, apk).performClick();
        // An apk opens with the package-installer MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void deleteAsksFirstThenOkRemovesTaskAndFileAndCancelResumes() throws Exception {
        byte[] kept = serve("dl/keep.mp4", 4096);
        serve("dl/drop.mp4", 4096);
        serve("dl/done.txt", 100);
        String keep = StandInServer.baseUrl() + "gate/dl/keep.mp4", drop = StandInServer.baseUrl() + "gate/dl/drop.mp4";
        String done = StandInServer.baseUrl() + "dl/done.txt";
        save(keep);
        save(drop);
        save(done);
        // keep and drop are gated and stop at 2048 of 4096 bytes, while done is not gated and
        // finishes.
        assertTrue(AppDriver.runUntil(() -> progress(keep).currentSize == 2048 && progress(drop).currentSize == 2048
                && progress(done).status == Progress.FINISH, 10000));
        // Paths are taken while the tasks exist, since deleting removes the task along with its
        // progress.
        File dropFile = new File(progress(drop).filePath), doneFile = new File(progress(done).filePath);
        DownloadActivity screen = AppDriver.launch(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        assertTrue(AppDriver.runUntil(() -> row(screen, DownloadingFragment.class, drop) != null, 10000));

        // 下载中: asking pauses the task, cancel resumes it to its end
        row(screen, DownloadingFragment.class, keep).findViewById(R.id.delete).performClick();
        // The dialog names the task by its file name: the url's tag plus its suffix.
        assertEquals("您正在删除【" + name(keep) + "】下载任务", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip)).getText().toString());
        AppDriver.runUntil(() -> false, 200);
        assertEquals("继续", text(row(screen, DownloadingFragment.class, keep), R.id.download));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // After cancel, keep resumes and finishes, and its file matches the served bytes.
        assertTrue(AppDriver.runUntil(() -> row(screen, DownloadedFragment.class, keep) != null, 10000));
        assertArrayEquals(kept, Files.readAllBytes(new File(progress(keep).filePath).toPath()));
        // ok removes the task, its row and its partial file
        row(screen, DownloadingFragment.class, drop).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(AppDriver.runUntil(() -> row(screen, DownloadingFragment.class, drop) == null, 2000));
        // The task is gone from OkDownload as well as from the list.
        assertNull(OkDownload.getInstance().getTask(DownloadInit.createTag(drop)));
        assertFalse(dropFile.exists());

        // 已下载: cancel keeps the file, ok removes it
        row(screen, DownloadedFragment.class, done).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(doneFile.exists());
        assertNotNull(row(screen, DownloadedFragment.class, done));
        row(screen, DownloadedFragment.class, done).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(AppDriver.runUntil(() -> row(screen, DownloadedFragment.class, done) == null, 2000));
        assertFalse(doneFile.exists());
    }

    @Test
    public void aDownloadFinishingAfterTheScreenIsLeftShowsInDownloadedWhenOpenedAgain() throws Exception {
        serve("dl/left.zip", 2000);
        String left = StandInServer.baseUrl() + "gate/dl/left.zip";
        save(left);
        // buildActivity is used here instead of AppDriver.launch so the test can drive the
        // lifecycle down to destroy.
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)).setup();
        assertTrue(AppDriver.runUntil(() -> row(screen.get(), DownloadingFragment.class, left) != null, 10000));
        // The screen is destroyed while left.zip is still held halfway.
        screen.pause().stop().destroy();
        // Releasing the gate lets the download finish with no screen open.
        open.countDown();
        assertTrue(AppDriver.runUntil(() -> progress(left).status == Progress.FINISH, 10000));
        DownloadActivity again = AppDriver.launch(DownloadActivity.class, new Intent(app, DownloadActivity.class));
        assertTrue(AppDriver.runUntil(() -> row(again, DownloadedFragment.class, left) != null, 10000));
    }

    @Test
    public void aRowBoundAgainShowsItsNewTaskOnly() {
        // Two tasks with their progress set by hand: one loading at 0.5, one paused at 0.75.
        DownloadTask before = task("before.zip", Progress.LOADING, 0.5f), after = task("after.zip", Progress.PAUSE, 0.75f);
        DownloadingAdapter adapter = new DownloadingAdapter();
        adapter.setNewData(new ArrayList<>(Arrays.asList(before, after)));
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1); // as when scrolling recycles it
        // A change on the row's first task must not reach it. After the main looper runs any
        // posted update, the bar still shows 0.75 as 7500.
        before.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7500, ((ProgressBar) row.getView(R.id.download_progress)).getProgress());
    }

    private static DownloadTask task(String name, int status, float fraction) {
        DownloadTask task = new DownloadTask(name, OkGo.get(StandInServer.baseUrl() + name)).fileName(name);
        task.progress.status = status;
        task.progress.fraction = fraction;
        return task;
    }

    private static Progress progress(String url) {
        // Uses the same tag that save gives the url, so the url must have been saved first.
        return OkDownload.getInstance().getTask(DownloadInit.createTag(url)).progress;
    }

    /** A download saved from the image viewer is named after its url's md5. */
    private static String name(String url) {
        return DownloadInit.createTag(url) + "." + ZyFileType.getSuffix(url);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's button; returns what it read before. */
    private static String tap(DownloadActivity screen, String url) throws InterruptedException {
        View button = row(screen, DownloadingFragment.class, url).findViewById(R.id.download);
        String before = ((TextView) button).getText().toString();
        button.performClick();
        // 200 ms lets the task's new state reach the label before the caller reads it again.
        AppDriver.runUntil(() -> false, 200);
        return before;
    }

    /**
     * Searches only fragments of the given tab class, and only rows currently laid out, which the
     * tall h1200dp screen keeps to every row. Returns null when no title matches, and tests use
     * that to see a row leave.
     */
    private static View row(DownloadActivity screen, Class<?> tab, String url) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (!tab.isInstance(fragment)) continue;
            RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name(url).equals(text(list.getChildAt(i), R.id.title))) return list.getChildAt(i);
            }
        }
        return null;
    }
}
