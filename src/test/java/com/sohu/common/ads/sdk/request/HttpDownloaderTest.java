/*
 * Exercises the shared downloader against the sample server. openStream must return the response
 * body for a 2xx answer and null otherwise, tested through both the form that takes extra headers
 * and the two-argument form. download must write the file into the target directory and leave an
 * existing file of the same length untouched. It must also report false when the URL does not
 * exist.
 */
package com.sohu.common.ads.sdk.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final HttpDownloader downloader = HttpDownloader.getInstance();

    @Test
    public void openStreamGivesTheBodyFor2xxOnly() throws Exception {
        String base = StandInServer.start(StandInServer.sampleData());
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Ad-Slot", "feed");
        // The query carries spaces around the equals sign and an X-Ad-Slot header is added; the
        // body is still expected to contain the feed item's title.
        try (InputStream in = downloader.openStream(base + "ads/list", "slot = feed", headers)) {
            assertTrue(new String(StandInServer.readAll(in), StandardCharsets.UTF_8).contains("图文推荐"));
        }
        // The video slot under ads/ad is expected to answer outside 2xx, so no stream is handed
        // back.
        assertNull(downloader.openStream(base + "ads/ad", "slot=video"));
    }

    @Test
    public void downloadWritesTheFileAndSkipsOneOfTheSameSize() throws Exception {
        String url = StandInServer.start(StandInServer.sampleData()) + "files/ads/red.png";
        File dir = tmp.getRoot();
        File file = new File(dir, "red.png");
        assertTrue(downloader.download(url, dir, "red.png"));
        assertArrayEquals(Files.readAllBytes(new File(StandInServer.dataDir(), "files/ads/red.png").toPath()), Files.readAllBytes(file.toPath()));
        // Overwrites the downloaded file with zeros of the same length. The second download must
        // still return true and leave these zeros in place, which shows that a file of matching
        // size counts as already present.
        byte[] same = new byte[(int) file.length()];
        Files.write(file.toPath(), same);
        assertTrue(downloader.download(url, dir, "red.png"));
        assertArrayEquals(same, Files.readAllBytes(file.toPath()));
        // A path the server does not have makes download return false.
        assertFalse(downloader.download(url + ".missing", dir, "none.png"));
    }
}
