package com.ixsatra.easy.utils;

public class SettingUtils {

    /**
     * 无痕模式: the switch SettingAdapter stores; when on, no history or search word is saved.
     */
    public static boolean isNoHistory() {
        return Preferences.getInstance().getBoolean("SETTING_NO_HISTORY", false);
    }
}
