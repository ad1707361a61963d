/*
 * Resets both stored versions in DownloadPrefs to 0, then deletes the mylib/lib/rawso file under
 * PlayerLibManager.baseDir.
 */
package com.valsaro.player.download;

import com.valsaro.player.config.DownloadPrefs;

import java.io.File;

/**
 * 已下载的rawso与当前SDK版本不符：删掉它并清除记录的版本，之后重新下载
 */
class RawSoMismatchTask implements Runnable {

    RawSoMismatchTask(PlayerLibManager manager) {
    }

    @Override
    public void run() {
        DownloadPrefs.getInstance().setSdkVersion(0);
        DownloadPrefs.getInstance().setSoVersion(0);
        // baseDir is joined with no separator added, so it must already end with one for the path
        // to fall inside it.
        new File(PlayerLibManager.baseDir + "mylib/lib/rawso").delete();
    }
}
