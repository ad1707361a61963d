/*
 * Checks the logger's level gate under Robolectric. While the debug_mode flag is unset in the
 * dev_config preferences, only warning and error messages reach the log. Once the flag is
 * committed as true, a verbose message is logged as well. ShadowLog captures the output, so the
 * test compares the messages for one tag in the order they were logged.
 */
package com.ixvirex.sdk.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DroiLogTest {

    @Test
    public void debugModeLogsEveryLevelOtherwiseOnlyWarningsAndErrors() {
        // This runs before the flag exists, so the expected list shows that d is dropped at that
        // point while w and e pass through.
        DroiLog.d("probe", "debug off");
        DroiLog.w("probe", "warning");
        DroiLog.e("probe", "error");
        RuntimeEnvironment.getApplication().getSharedPreferences("dev_config", Context.MODE_PRIVATE)
                .edit().putBoolean("debug_mode", true).commit();
        DroiLog.v("probe", "verbose on");

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("probe")) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList("warning", "error", "verbose on"), logged);
    }
}
