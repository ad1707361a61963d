package com.valsaro.player.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.TestEasyApplication;
import com.valsaro.api.SohuAppDataCache;
import com.valsaro.api.ValsaRoSDK;
import com.valsaro.player.config.ConfigLoader;
import com.valsaro.player.sohuvideoapp.VideoAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAppInstallerTest {

	@Test
	public void appDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
		StandInServer.start(StandInServer.sampleData());
		Application app = RuntimeEnvironment.getApplication();
		ValsaRoSDK.init(app);
		TestEasyApplication.onWifi(app);
		ConfigLoader.getInstance().load();
		// The config loads in the background; this waits until VideoAppHelper has a URL and a
		// version before the installer is made.
		AppDriver.waitFor(() -> VideoAppHelper.getUrlAndVersion() != null);

		VideoAppInstaller installer = new VideoAppInstaller(Robolectric.buildActivity(Activity.class).setup().get());
		assertTrue(installer.start());
		assertTrue(installer.progressDialog.isShowing());
		AppDriver.waitFor(() -> !installer.progressDialog.isShowing());
		File apk = new File(VideoAppHelper.getApkDir(), "sohu_video.apk");
		// Max and progress both equal the file's length, so progress counts bytes and reached the
		// full size.
		assertEquals(apk.length(), installer.progressDialog.getMax());
		assertEquals(apk.length(), installer.progressDialog.getProgress());
		installedAndNoticed(app, apk);
		// With the package now installed, start returns false.
		assertFalse(installer.start());
	}

	/** The installer started for apk, then the system's word that the app is installed: the apk goes. */
	public static void installedAndNoticed(Application app, File apk) {
		// The install intent must be the next activity the application started, so no other
		// activity may start between the download and this call.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());

		PackageInfo pkg = new PackageInfo();
		pkg.packageName = SohuAppDataCache.APP_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		// ACTION_PACKAGE_ADDED with the app's package as its data is sent directly, and idling the
		// main looper delivers it to receivers before the apk check.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SohuAppDataCache.APP_PACKAGE)));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk.exists());
	}
}
