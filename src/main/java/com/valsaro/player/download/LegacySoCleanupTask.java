/*
 * Deletes two library files under the mylib/lib directory of PlayerLibManager.baseDir. File.delete
 * returns false instead of throwing when a file is absent, and the result is ignored.
 */
package com.valsaro.player.download;

import java.io.File;

/**
 * 删除旧版本留下的libtea_codecs库
 */
class LegacySoCleanupTask implements Runnable {

    LegacySoCleanupTask(PlayerLibManager manager) {
    }

    @Override
    public void run() {
        new File(PlayerLibManager.baseDir + "mylib/lib/libtea_codecs_sdk.so").delete();
        new File(PlayerLibManager.baseDir + "mylib/lib/libtea_codecs.so").delete();
    }
}
