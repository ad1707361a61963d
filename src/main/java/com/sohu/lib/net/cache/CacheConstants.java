/*
 * Holds the shared root directory for all on-disk caches and the Context used to reach it;
 * initiateDirectory sets both. The root is the app's external files directory. When external
 * storage is unavailable the root stays null, and caches built afterwards get no directory.
 */
package com.sohu.lib.net.cache;

import android.content.Context;

import com.sohu.lib.net.util.HttpLog;

import java.io.File;

public class CacheConstants {
    private static File rootCacheDir;
    private static Context context;

    public final static String DEFAULT_DATA_CACHE_DIR = "DATACACHE";
    public final static String DEFAULT_IMAGE_CACHE_DIR = "IMAGE";
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    public static final int MB = 1024 * 1024;

    public static File getRootCacheDir() {
        return rootCacheDir;
    }
    /**
     * 初始化缓存文件所在目录
     * 做缓存时，必须初始化该目录
     * @param context context
     */
    public static void initiateDirectory(Context context) {
        // The context is stored even when no directory is found, because DefaultCache uses it for
        // its online check.
        CacheConstants.context=context;
        rootCacheDir=getAppSdcardCacheDir(context);
        if (rootCacheDir == null) {
            HttpLog.debug("sd card may not exists");
            return;
        }
        if (!rootCacheDir.exists()) {
            rootCacheDir.mkdirs();
        }
        
    }
    /**
     * 获得应用程序缓存文件的总目录。在sdcard未挂载时，返回null
     * 
     * @return 应用程序缓存文件的总目录
     */
    protected static File getAppSdcardCacheDir(Context context) {
        final File externalFileDirs = context.getExternalFilesDir(null);
        if(externalFileDirs == null){
          return null;
        }
        HttpLog.debug("externalFileDirs  is : " + externalFileDirs.getAbsolutePath());
        
        
        if(!externalFileDirs.exists() && !externalFileDirs.mkdirs()){
            HttpLog.debug("Unable to create external cache directory");
            return null;
        }
        
        return externalFileDirs;
    }
    public static Context getContext() {
        return context;
    }
}
