package com.cydaza.easy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as its host does: runs the main looper and starts each activity the app asks for. */
public final class AppDriver {

    private AppDriver() {
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher intent of the manifest, started as the launcher would. */
    public static Activity launchApp(Intent extra) throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (extra != null) intent.fillIn(extra, Intent.FILL_IN_DATA | Intent.FILL_IN_ACTION);
        return start(intent);
    }

    /** Starts the next activity the app asked for, or returns null when it asked for none. */
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main looper (and lets background work land) for up to ms of looper time, until done says so. */
    public static boolean runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits up to 5 s for background work, running what it posts to the main looper but not moving its clock on. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Follows the activities the app starts until one of the given type shows; returns it, or null. */
    public static <T extends Activity> T follow(Class<T> type, long ms) throws Exception {
        Activity[] last = {null};
        runUntil(() -> {
            try {
                for (Activity a; (a = next()) != null; ) last[0] = a;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return type.isInstance(last[0]);
        }, ms);
        return type.isInstance(last[0]) ? type.cast(last[0]) : null;
    }
}
