/*
 * Opens the about screen from row 2 of the settings list. Its info line must show the version name
 * until the icon has had 20 taps, then build and channel details.
 */
package com.cydaza.easy.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cydaza.easy.AppDriver;
import com.cydaza.easy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndTheTwentiethIconTapTheChannel() throws Exception {
        RecyclerView rows = SettingActivityTest.settings();
        SettingActivityTest.row(rows, 2).performClick();
        AboutActivity about = (AboutActivity) AppDriver.next();
        TextView info = about.findViewById(R.id.info);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The check comes before each tap, so the version must still show after 19 taps; only the
        // 20th tap switches the text.
        for (int i = 0; i < 20; i++) {
            assertEquals("V" + version, info.getText().toString());
            about.findViewById(R.id.icon).performClick();
            AppDriver.runUntil(() -> true, 0);
        }
        assertEquals("debug=false verCode=1 channel=official", info.getText().toString());
    }
}
