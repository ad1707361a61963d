// Stand-in for blankj utilcode's FileUtils: makes a folder unless it is there.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }
}
