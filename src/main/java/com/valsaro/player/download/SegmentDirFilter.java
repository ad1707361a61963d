/*
 * Accepts regular files whose whole name is the task's save file name, taken literally, then an
 * underscore and digits: for save name v.m3u8, v.m3u8_12 passes but v.m3u8_ and v.m3u8_1x do not.
 */
package com.valsaro.player.download;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 任务目录中的切片文件：<saveFileName>_<序号>
 */
class SegmentDirFilter implements FileFilter {

    final M3u8DownloadTask task;

    SegmentDirFilter(M3u8DownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().matches(Pattern.quote(task.downloadInfo.getSaveFileName()) + "_\\d+");
    }
}
