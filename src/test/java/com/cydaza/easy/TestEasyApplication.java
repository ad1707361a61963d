package com.cydaza.easy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The host's part before the app starts (robolectric.properties names it): the stand-in servers run on a copy of the
 * sample data on one mounted external storage, the device is on Wi-Fi, and the user has granted the permissions the manifest
 * asks for.
 */
public class TestEasyApplication extends EasyApplication {
    /** One external storage for the whole run, as on a device: the app keeps its download folder in statics. */
    private static Path sdcard;

    @Override
    public void onCreate() {
        try {
            StandInServer.start(copy(StandInServer.sampleData().toPath()));
            if (sdcard == null) sdcard = Files.createTempDirectory("sdcard");
            ShadowEnvironment.setExternalStorageDirectory(sdcard);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            Shadows.shadowOf(this).grantPermissions(info.requestedPermissions);
            onWifi(this);
            // a tap whose re-enable post died with the last test's looper must not block this test's taps
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (IOException | ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** The device is on Wi-Fi (also for the SDK tests, which run on a plain Application). */
    public static void onWifi(Context context) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    private static File copy(Path from) throws IOException {
        Path to = Files.createTempDirectory("standin");
        try (Stream<Path> paths = Files.walk(from)) {
            paths.forEach(p -> {
                try {
                    Path t = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(t);
                    else Files.copy(p, t);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        return to.toFile();
    }
}
