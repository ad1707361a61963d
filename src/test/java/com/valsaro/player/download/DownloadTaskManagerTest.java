/*
 * Robolectric tests for DownloadTaskManager and M3u8DownloadTask fetching HLS playlists and their
 * segments from the local server into a folder under the app's external files dir. setUp wraps the
 * segment route so each request is recorded by file name and can run a one-shot action just before
 * it is answered. It also resets the manager singleton by reflection and installs a listener that
 * leaves one result string per vid, which await waits for and takes out. Tests check the files
 * written, the rewritten playlist, progress, pause, resume and delete, error codes, playlist
 * parsing and the app download.
 */
package com.valsaro.player.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.TestEasyApplication;
import com.valsaro.api.DownloadInfo;
import com.valsaro.api.SohuAppDataCache;
import com.valsaro.api.ValsaRoSDK;
import com.valsaro.player.config.ConfigLoader;
import com.valsaro.player.config.Constants;
import com.valsaro.player.net.HttpEngine;
import com.valsaro.player.playback.VideoAppInstallerTest;
import com.valsaro.player.sohuvideoapp.VideoAppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DownloadHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskManagerTest {

    /**
     * At most one pending result per vid; await removes it so a later result for the same vid can
     * be awaited.
     */
    private final Map<Long, String> results = new ConcurrentHashMap<>();
    private final List<String> segmentHits = new CopyOnWriteArrayList<>();
    /**
     * Actions keyed by full request path; each is removed when used, so it runs once even if the
     * segment is fetched again.
     */
    private final Map<String, Runnable> onSegment = new ConcurrentHashMap<>();
    private Application app;
    private File root;
    private DownloadTaskManager manager;

    @Before
    public void setUp() throws Exception {
        StandInServer.start(StandInServer.sampleData());
        // counts segment requests and lets a test act just before one is answered
        StandInServer.route("/download/seg/", (ex, params) -> {
            String path = ex.getRequestURI().getPath();
            // Keeps only the last path part, e.g. "2.ts", so repeated fetches show up as
            // duplicates in the list.
            segmentHits.add(path.substring(path.lastIndexOf('/') + 1));
            Runnable action = onSegment.remove(path);
            if (action != null) action.run();
            // The action has run by now, so a pause or delete it makes lands before the segment's
            // bytes are sent.
            new DownloadHandler().handle(ex, params);
        });
        app = RuntimeEnvironment.getApplication();
        ValsaRoSDK.init(app);
        root = new File(app.getExternalFilesDir(null), "valsaro_download");
        // Registered block counts leave ample free space; failuresReachTheManagerAsCodes lowers
        // them to trigger the space error.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 100000, 100000);
        Field instance = DownloadTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the singleton makes getInstance build a fresh manager with no tasks or listener
        // left from earlier tests.
        instance.set(null, null);
        manager = DownloadTaskManager.getInstance();
        manager.setListener(new DownloadTaskManager.Listener() {
            @Override public void onCompleted(DownloadInfo info) { results.put(info.getVid(), "done"); }
            @Override public void onError(DownloadInfo info, int code) { results.put(info.getVid(), "error " + code); }
            @Override public void onRemoved(DownloadInfo info) { results.put(info.getVid(), "removed"); }
        });
    }

    @After
    public void tearDown() {
        // Resets the flag that videoAppIsDownloadedInstalledAndNoticed turns on, so other tests do
        // not download the app.
        Constants.DOWNLOAD_VIDEO_APP = false;
    }

    private String await(long vid) throws InterruptedException {
        AppDriver.waitFor(() -> results.containsKey(vid));
        return results.remove(vid);
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] segment(int serial) throws Exception {
        return read(new File(StandInServer.dataDir(), "download/clip/" + serial + ".ts"));
    }

    private File dir(DownloadInfo info) {
        return new File(info.getSaveDir(), info.getSaveFileName());
    }

    /**
     * Checks segments 1 to 3 byte for byte against the server's clips, checks that the local
     * playlist lists each file by full path, and checks the finished state 7 with progress 1.0.
     */
    private void assertDownloaded(DownloadInfo info) throws Exception {
        List<String> local = Files.readAllLines(new File(dir(info), info.getSaveFileName() + ".m3u8").toPath());
        for (int i = 1; i <= 3; i++) {
            File file = new File(dir(info), info.getSaveFileName() + "_" + i);
            assertArrayEquals(segment(i), read(file));
            assertTrue(local.contains(file.getPath()));
        }
        assertEquals(7, info.getDownloadState());
        assertEquals(1.0f, info.getDownloadProgress(), 0f);
    }

    @Test
    public void addedVideoIsDownloadedInTheFallbackDefinition() throws Exception {
        // Arrays let the lambda, which runs on the download thread, reach the info set only after
        // add returns.
        DownloadInfo[] info0 = new DownloadInfo[1];
        float[] progress = new float[1];
        onSegment.put("/download/seg/clip/2.ts", () -> progress[0] = info0[0].getDownloadProgress());
        DownloadInfo info = info0[0] = manager.add(2001, 1, 3);
        assertEquals("done", await(2001));
        // progress counts the durations up to the segment being fetched: (10 + 10) / 25
        assertEquals(0.8f, progress[0], 0.001f);
        // Definition 3 was requested, but the task downloads in definition 1.
        assertEquals(1, info.getDefinition());
        assertEquals(3000, info.getTotalFileSize());
        assertEquals("山间小路", info.getTitle());
        assertEquals(root.getPath(), info.getSaveDir());
        assertDownloaded(info);
        // segment 2 is listed behind a redirect
        List<String> link = Files.readAllLines(new File(dir(info), "2001_1.link").toPath());
        assertTrue(link.get(5).endsWith("/download/moved/clip/2.ts"));
        // The file named by the tv name holds the same lines as the local playlist.
        assertEquals(Files.readAllLines(new File(dir(info), "2001_1.m3u8").toPath()),
                Files.readAllLines(new File(dir(info), info.getSohuTvName()).toPath()));
        assertEquals("山间小路_1_25_2_601_2001.sohutv", info.getSohuTvName());
        // Even the redirected segment ends on the counted route, so each segment is hit once.
        assertEquals(Arrays.asList("1.ts", "2.ts", "3.ts"), segmentHits);
    }

    @Test
    public void pausedTaskResumesAfterTheLastCompleteSegmentAndDeleteRemovesIt() throws Exception {
        DownloadInfo[] info = new DownloadInfo[1];
        // The pause lands just as segment 2 is requested; the wait is for state 3 with two hits
        // recorded.
        onSegment.put("/download/seg/clip/2.ts", () -> manager.pause(info[0]));
        info[0] = manager.add(2001, 1, 1);
        AppDriver.waitFor(() -> info[0].getDownloadState() == 3 && segmentHits.size() == 2);
        manager.resume(info[0]);
        assertEquals("done", await(2001));
        assertDownloaded(info[0]);
        // Segment 1 is kept and segment 2 fetched again, so 2.ts appears twice before 3.ts.
        assertEquals(Arrays.asList("1.ts", "2.ts", "2.ts", "3.ts"), segmentHits);

        // Deleting a finished task reports removed and removes its folder.
        manager.delete(info[0]);
        assertEquals("removed", await(2001));
        assertFalse(dir(info[0]).exists());
        // deleting while a segment downloads: the task removes its folder
        onSegment.put("/download/seg/clip/2.ts", () -> manager.delete(info[0]));
        info[0] = manager.add(2001, 1, 1);
        assertEquals("removed", await(2001));
        assertFalse(dir(info[0]).exists());
        // A task deleted mid-download is gone from the task list as well.
        assertTrue(manager.getTasks().isEmpty());
    }

    @Test
    public void failuresReachTheManagerAsCodes() throws Exception {
        // All four vids are queued before any result is awaited; their sample entries fail with
        // codes 5, 6, 6 and 18.
        for (long vid : new long[]{2999, 2003, 2004, 2005}) {
            manager.add(vid, 1, 1);
        }
        assertEquals("error 5", await(2999));
        assertEquals("error 6", await(2003));
        assertEquals("error 6", await(2004));
        assertEquals("error 18", await(2005));
        // With only 100 blocks free the next download fails with code 13 and the task is left in
        // state 8.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 100, 100);
        DownloadInfo info = manager.add(2001, 1, 1);
        assertEquals("error 13", await(2001));
        assertEquals(8, info.getDownloadState());
    }

    @Test
    public void fileLengthIsAskedAgainAndAgain() throws Exception {
        // more times than the pool holds connections to one host
        List<Long> lengths = new CopyOnWriteArrayList<>();
        Thread asking = new Thread(() -> {
            for (int i = 0; i < 3; i++) {
                lengths.add(HttpEngine.getInstance(app).getFileLength(StandInServer.baseUrl() + "lib/armeabi-v7a/rawso"));
            }
        });
        asking.setDaemon(true);
        asking.start();
        // The join is bounded at 5 s; a call that hangs leaves fewer than three lengths and the
        // assertion fails.
        asking.join(5000);
        assertEquals(Arrays.asList(1024L, 1024L, 1024L), lengths);
    }

    @Test
    public void encryptedPlaylistIsDecrypted() throws Exception {
        DownloadInfo info = manager.add(2002, 1, 2);
        assertEquals("done", await(2002));
        // What the server sends for this playlist begins with the isenc header, yet the downloaded
        // segments match the plain clips.
        try (InputStream in = new URL(info.getDownloadUrl()).openStream()) {
            assertEquals("isenc08ZGVtbw==", new String(StandInServer.readAll(in), "UTF-8").substring(0, 15));
        }
        assertDownloaded(info);
    }

    @Test
    public void videoAppIsDownloadedInstalledAndNoticed() throws Exception {
        TestEasyApplication.onWifi(app);
        Constants.DOWNLOAD_VIDEO_APP = true;
        // With the flag on and wifi set, loading the config supplies the app's url and version,
        // which must be known before the video is added.
        ConfigLoader.getInstance().load();
        AppDriver.waitFor(() -> VideoAppHelper.getUrlAndVersion() != null);
        manager.add(2001, 1, 1);
        assertEquals("done", await(2001));
        // Finishing the video download also leaves the app package in the apk folder, identical to
        // the server's file.
        File apk = new File(VideoAppHelper.getApkDir(), "sohu_video.apk");
        assertArrayEquals(read(new File(StandInServer.dataDir(), "files/apk/video_app.apk")), read(apk));
        VideoAppInstallerTest.installedAndNoticed(app, apk);
        assertTrue(SohuAppDataCache.getInstance().isAppInstalled());
    }

    /**
     * Serves the given text at /test/vid, builds the task info by hand and runs the task on the
     * test thread, so the result is already stored when run returns.
     */
    private String runPlaylist(long vid, String tvName, String playlist) throws Exception {
        StandInServer.route("/test/" + vid, (ex, params) -> StandInServer.send(ex, 200, "text/plain", playlist.getBytes("UTF-8")));
        DownloadInfo info = new DownloadInfo();
        info.setTaskId("t" + vid);
        info.setVid(vid);
        info.setSaveDir(root.getPath());
        info.setSaveFileName("t" + vid);
        info.setSohuTvName(tvName);
        info.setDownloadUrl(StandInServer.baseUrl() + "test/" + vid);
        info.setTotalFileSize(1);
        new M3u8DownloadTask(info, manager, true).run();
        return results.remove(vid);
    }

    @Test
    public void playlistParsingRules() throws Exception {
        String seg = StandInServer.baseUrl() + "download/seg/clip/";
        // The blank line is dropped and segments are renamed t1_1 and t1_2 in order, so t1_2 holds
        // the bytes of clip 3.
        assertEquals("done", runPlaylist(1, "t1.sohutv", "#EXTM3U\n\n#EXT-X-VERSION:3\n#EXTINF:4.0,\n" + seg + "1.ts\n#EXTINF:6.5,\n" + seg + "3.ts\n#EXT-X-ENDLIST\n"));
        File dir = new File(root, "t1");
        assertEquals(Arrays.asList("#EXTM3U", "#EXT-X-VERSION:3", "#EXTINF:4.0,", dir + "/t1_1", "#EXTINF:6.5,", dir + "/t1_2", "#EXT-X-ENDLIST"),
                Files.readAllLines(new File(dir, "t1.m3u8").toPath()));
        assertArrayEquals(segment(3), read(new File(dir, "t1_2")));
        // a url row needs its own #EXTINF; a title after the duration, no segment, a bad isenc header or a tv name
        // outside the folder make the playlist unusable
        assertEquals("error 5", runPlaylist(2, "t2.sohutv", "#EXTM3U\n" + seg + "1.ts\n"));
        assertEquals("error 5", runPlaylist(3, "t3.sohutv", "#EXTINF:4.0,\n" + seg + "1.ts\n" + seg + "2.ts\n"));
        assertEquals("error 5", runPlaylist(4, "t4.sohutv", "#EXTINF:4.0,title\n" + seg + "1.ts\n"));
        assertEquals("error 5", runPlaylist(5, "t5.sohutv", "#EXTM3U\n#EXT-X-ENDLIST\n"));
        assertEquals("error 5", runPlaylist(6, "t6.sohutv", "isencXX"));
        // A tv name that climbs out of the folder fails, and nothing is written beside the folder.
        assertEquals("error 5", runPlaylist(7, "../t7.sohutv", "#EXTINF:4.0,\n" + seg + "1.ts\n"));
        assertFalse(new File(root, "t7.sohutv").exists());
    }
}
