/*
 * Follows two downloads to their end: a web link answered with an APK, and the image viewer's save
 * for a URL with a query. serve writes seeded random bytes under StandInServer's data folder, so
 * each download can be compared byte for byte. started polls up to 10000 for the next activity the
 * app starts. The APK path ends in an install intent through the app's file provider. The image
 * path is checked on OkDownload's task, found by DownloadInit.createTag of the URL.
 */
package com.ixsatra.easy.download;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;
import com.cydaza.easy.ui.main.ImageActivity;
import com.ixsatra.easy.web.X5Activity;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadInitTest {

    @Test
    public void webLinkAndImageSaveDownloadThenInstallOrReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a web page link answered with an APK: the download starts, and the finished APK is offered for install
        byte[] apk = serve("dl/pack.apk", 20000);
        Intent link = new Intent(app, X5Activity.class).setData(Uri.parse(StandInServer.baseUrl() + "dl/pack.apk"));
        AppDriver.launch(X5Activity.class, link);
        assertTrue(AppDriver.runUntil(() -> "开始下载，请到下载管理中查看".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.cydaza.easy.fileProvider", install.getData().getAuthority());
        // Reading through the content resolver shows that the provider URI leads to the downloaded
        // bytes, not just that an intent was sent.
        assertArrayEquals(apk, StandInServer.readAll(app.getContentResolver().openInputStream(install.getData())));
        // a second start of the finished APK offers it again
        AppDriver.launch(X5Activity.class, link);
        assertEquals(install.getData(), started().getData());

        // the image viewer's save (a link with a query): started, then reported as downloaded
        byte[] png = serve("dl/pic.png", 3000);
        String url = StandInServer.baseUrl() + "dl/pic.png?w=300";
        // Clears the toast left by the APK download, because its text is the same as the toast
        // awaited next.
        ShadowToast.reset();
        Activity image = save(url);
        assertTrue(AppDriver.runUntil(() -> "开始下载，请到下载管理中查看".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Progress progress = OkDownload.getInstance().getTask(DownloadInit.createTag(url)).progress;
        assertTrue(AppDriver.runUntil(() -> progress.status == Progress.FINISH, 10000));
        // The saved name is the tag plus .png, so the ?w=300 query does not reach the extension.
        assertEquals(DownloadInit.createTag(url) + ".png", new File(progress.filePath).getName());
        assertArrayEquals(png, Files.readAllBytes(new File(progress.filePath).toPath()));
        // A second ok tap asks to save the same URL again, and the finished file must now be
        // reported with the other toast.
        image.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppDriver.runUntil(() -> "已下载，请到下载管理中查看".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** The image viewer's save: a tap on the image, then the menu's ok. */
    public static Activity save(String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("imageUrl", url);
        Activity image = AppDriver.launch(ImageActivity.class, intent);
        image.findViewById(R.id.image).performClick();
        // Idles the main looper so the menu opened by the image tap is showing before its ok
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        image.findViewById(R.id.btn_ok).performClick();
        return image;
    }

    public static byte[] serve(String path, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding the generator with size makes the bytes repeatable, and the returned array is
        // what the download must match.
        new Random(size).nextBytes(bytes);
        File file = new File(StandInServer.dataDir(), "files/" + path);
        // Creates folders such as dl the first time a path needs them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    private static Intent started() throws InterruptedException {
        Intent[] next = {null};
        AppDriver.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        return next[0];
    }
}
