/*
 * Resolves the app's root folder on external storage, falling back to the application cache
 * directory. It also formats byte counts as readable sizes using powers of 1024.
 */
package com.ixsatra.easy.utils;

import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

public class ZyFileUtils {

    /**
     * Computed once at class load from the external storage path; it keeps its trailing slash.
     */
    public static final String BASE_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/zyBrowser/";

    public static final String FILE = "file://";

    public static File getRootFile() {
        File file = new File(BASE_DIRECTORY);
        // falls back to the cache dir if the directory can't be created
        return FileUtils.createOrExistsDir(file) ? file : CommonUtils.getApplication().getCacheDir();
    }

    public static String getRootPath() {
        return getRootFile().getAbsolutePath();
    }


    /**
     * Returns def for zero as well as for negative sizes, so a caller can show a placeholder
     * instead of "0.0B".
     */
    public static String byte2B(long size, String def) {
        return size <= 0 ? def : byte2B(size);
    }

    /**
     * Picks the largest unit below the next power of 1024, with one decimal. For example, 1536
     * gives "1.5KB" and 1023 gives "1023.0B". String.format uses the default locale, so the
     * decimal separator can vary.
     */
    public static String byte2B(long size) {
        if (size < 0) {
            return "0.0B";
        } else if (size < Math.pow(2, 10)) {
            return String.format("%.1fB", (double) size);
        } else if (size < Math.pow(2, 20)) {
            return String.format("%.1fKB", (double) size / (Math.pow(2, 10)));
        } else if (size < Math.pow(2, 30)) {
            return String.format("%.1fMB", (double) size / (Math.pow(2, 20)));
        } else {
            return String.format("%.1fGB", (double) size / (Math.pow(2, 30)));
        }
    }
}
