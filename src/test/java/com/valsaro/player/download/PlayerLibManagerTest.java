/*
 * Tests PlayerLibManager as it checks, downloads and loads a native library file named rawso, with
 * its versions kept in DownloadPrefs. started() drops the singleton so that each call acts like a
 * fresh app start. A listener records each callback along with isSoLoaded at the time of loading,
 * and waitFor polls for up to 500 times 10 ms before asserting.
 */
package com.valsaro.player.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydaza.easy.TestEasyApplication;
import com.sohu.player.SDKUpdateLib;
import com.valsaro.api.ValsaRoSDK;
import com.valsaro.player.config.DownloadPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerLibManagerTest {

	/**
	 * Thread-safe because download callbacks arrive off the test thread.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private final LibLoadListener listener = new LibLoadListener() {
		// Records both the reported flag and the manager's own state, which are expected to agree.
		@Override public void onLibLoaded(boolean loaded) { events.add("loaded " + loaded + " " + PlayerLibManager.getInstance().isSoLoaded()); }
		@Override public void onAskForDownload(LibLoadHandler handler) { events.add("ask"); }
		@Override public void onDownloadProgress(long downloaded, long total) { events.add("progress " + downloaded + "/" + total); }
		@Override public void onDownloadComplete() { events.add("complete"); }
		@Override public void onDownloadFailed() { events.add("failed"); }
		@Override public void onDownloadCanceled() { events.add("canceled"); }
	};
	private File rawso;

	@Before
	public void setUp() throws Exception {
		StandInServer.start(StandInServer.sampleData());
		ValsaRoSDK.init(RuntimeEnvironment.getApplication());
		TestEasyApplication.onWifi(RuntimeEnvironment.getApplication());
		rawso = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "mylib/lib/rawso");
	}

	/** The manager as the SDK finds it when the app starts. */
	private static PlayerLibManager started() throws Exception {
		Field instance = PlayerLibManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return PlayerLibManager.getInstance();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void loadsTheLibraryOnlyWithItsVersionsStored() throws Exception {
		// With no file yet the manager asks for a download.
		started().setLoadListener(listener);
		rawso.getParentFile().mkdirs();
		Files.write(rawso.toPath(), new byte[16]);
		// A file with no versions stored is asked about again and then deleted, as the wait below
		// shows.
		started().setLoadListener(listener);
		waitFor(() -> !rawso.exists());
		Files.write(rawso.toPath(), new byte[16]);
		// Once an SDK version 13 and a library version 1 are stored, the same 16-byte file loads
		// without asking.
		DownloadPrefs.getInstance().setSdkVersion(13);
		DownloadPrefs.getInstance().setSoVersion(1);
		started().setLoadListener(listener);
		assertEquals(Arrays.asList("ask", "ask", "loaded true true"), events);
	}

	@Test
	public void downloadsTheLibrary() throws Exception {
		PlayerLibManager manager = started();
		manager.setLoadListener(listener);
		// The expected order shows downloadSo(false) reporting the library as not loaded without
		// fetching, while downloadSo(true) fetches 1024 bytes and loads them.
		manager.downloadSo(false);
		manager.downloadSo(true);
		waitFor(() -> events.contains("loaded true true"));
		assertEquals(Arrays.asList("ask", "loaded false false", "progress 1024/1024", "complete", "loaded true true"), events);
		// A finished download stores library version 1.
		assertEquals(1, DownloadPrefs.getInstance().getSoVersion());
		assertEquals(1024, rawso.length());
		manager.downloadSo(true);
		// Cancelling right after a new start ends in canceled; 200 ms gives that callback time to
		// arrive.
		manager.cancelDownload();
		Thread.sleep(200);
		assertEquals("canceled", events.get(events.size() - 1));
		// With x86 as the only supported ABI the download ends in failed.
		ShadowBuild.setSupportedAbis(new String[]{"x86"});
		manager.downloadSo(true);
		waitFor(() -> events.contains("failed"));
	}

	@Test
	public void aLibraryInAGivenFolderIsTheOneChecked() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "player");
		dir.mkdirs();
		Files.write(new File(dir, "libDecRes_sdk.so").toPath(), new byte[16]);
		Files.write(new File(dir, "rawso").toPath(), new byte[16]);
		PlayerLibManager manager = started();
		manager.setSdkPath(dir.getPath());
		// The SDK path is handed on to SDKUpdateLib with a trailing slash.
		assertEquals(dir.getPath() + "/", SDKUpdateLib.getLibPath());
		// Naming a file that does not exist leaves the library unloaded.
		manager.setExternalSo(dir.getPath(), "missing");
		assertFalse(manager.isSoLoaded());
		manager.setSoPath(dir.getPath(), "rawso");
		manager.checkSo();
		assertTrue(manager.isSoLoaded());
		manager = started();
		// A fresh manager loads an existing external file straight away, with no checkSo call.
		manager.setExternalSo(dir.getPath(), "rawso");
		assertTrue(manager.isSoLoaded());
	}
}
