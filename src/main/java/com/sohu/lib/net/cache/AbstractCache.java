/*
 * Base for file caches that keep their files in a named subfolder of the root cache directory from
 * CacheConstants. It also gives subclasses an oldest-first file ordering for cleanup.
 */
package com.sohu.lib.net.cache;

import java.io.File;
import java.util.Comparator;

abstract public class AbstractCache implements DataCache{

    /**
     * 缓存文件夹
     */
    final protected File mCacheDirectory;
    public AbstractCache(String dirName){
        // Resolved once, at construction. It stays null if CacheConstants.initiateDirectory has
        // not set a root by then.
        mCacheDirectory=getCacheDir(dirName);
    }
    
    /**
     * 缓存实现类返回其缓存目录，默认为sd cache最外层文件夹下，增加子文件夹dirName
     * 如果sd卡不存在，则返回null
     * @param dirName 子文件夹名
     * @return 缓存目录
     */
    public File getCacheDir(String dirName) {
        if (CacheConstants.getRootCacheDir() == null) {
            return null;
        }
        File cacheDir = new File(CacheConstants.getRootCacheDir(), dirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Share removed once a limit is passed: 40% of the file count in DefaultCache and of the total
     * bytes in ImageCache.
     */
    public static final float RATE_TO_REMOVE_WHEN_OVER_MAX = 0.4f;

    /**
     * 按最后修改时间比较两个文件的顺序，用于文件清理
     */
    protected static class FileLastModifySort implements Comparator<File> {

        /**
         * Sorts in ascending order of modified time, so the oldest file lands at index 0.
         */
        public int compare(File file1, File file2) {
            if (file1.lastModified() > file2.lastModified()) {
                return 1;
            } else if (file1.lastModified() == file2.lastModified()) {
                return 0;
            } else {
                return -1;
            } 
        }

    }

}
