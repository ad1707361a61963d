/*
 * Stores network responses on disk as Java-serialized NetworkResponse objects, one file per
 * request URL with its query string, in the DATACACHE folder. saveData stamps each response with
 * the current time and the validity period, strips the parsed object and writes the response.
 * loadLocalData reads it back and returns it when the device is offline or the response is not
 * expired. Before each save, reduceSizeIfRequired deletes the oldest 40% of files once more than
 * 200 exist. Reads and writes go through static synchronized methods, so they are serialized on
 * the class lock across every instance.
 */
package com.sohu.lib.net.cache;

import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.NetworkResponse;
import com.sohu.lib.net.util.HttpLog;
import com.sohu.lib.utils.FileUtils;
import com.sohu.lib.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultCache extends AbstractCache{

    
    /**
     * The limit is checked against the number of files, not their bytes.
     */
    public static final int DATA_CACHE_MAX_COUNT = 200; //最多存储200条缓存
    
    /**
     * The default validity is 1200 seconds, i.e. 20 minutes, applied to every saved response.
     */
    private int expiredTimeSeconds=20*60;
    /**
     * Static, so only one cleanup runs at a time across all DefaultCache instances. Other callers
     * return at once instead of waiting.
     */
    private static AtomicBoolean isReducing=new AtomicBoolean(false);    
    
    private static String dataFileSuffix=".dch";
    public DefaultCache(){
        super(CacheConstants.DEFAULT_DATA_CACHE_DIR);
    }
    
    public File getDataCacheDir() {
        // Recomputed on every call, unlike mCacheDirectory. It returns null while the root is
        // unset and recreates the folder if it was deleted.
        return getCacheDir(CacheConstants.DEFAULT_DATA_CACHE_DIR);
    }

    @Override
    public CacheReturnData loadLocalData(DataRequest request) {
        CacheReturnData queryReturn=new CacheReturnData();
        HttpLog.debug(request, "use DefaultCacheListener to read data");

        File cacheFile=getCacheFile(request);
        if (cacheFile == null) {
            HttpLog.debug(request, "do not get sd cache file, sd card may be not exists");
            queryReturn.setSuccess(false);
            return queryReturn;
        }
        NetworkResponse cacheResponse;
        Object objCache;
        // A missing or unreadable file makes the read return null, which is handled as a cache
        // miss.
        objCache = readSerObjectFromFile(cacheFile);
        if (objCache == null) {
            HttpLog.debug(request, "no cache, getting from net");
        } else {
            cacheResponse=(NetworkResponse)objCache;
            // When offline, the cached response is returned even if it has expired.
            if (!NetworkUtils.isOnline(CacheConstants.getContext())) {
                HttpLog.debug(request, "net is not available");
                queryReturn.setData(cacheResponse);
                queryReturn.setSuccess(true);
                return queryReturn;
            }
            if (cacheResponse.isExpired()) {
                HttpLog.debug(request, "data expired, get getting from net");
            } else {
                HttpLog.debug(request, "data get from cache success");
                queryReturn.setData(cacheResponse);
                queryReturn.setSuccess(true);
                return queryReturn;
            }
        }
        // Reached on a miss, or when the entry has expired while the device is online. success
        // false tells the caller there is no usable cache entry.
        queryReturn.setSuccess(false);
        return queryReturn;
    }
    private File getCacheFile(DataRequest request) {
        File dataCacheDir = getDataCacheDir();
        if (dataCacheDir == null) {
            return null;
        }
        // The name comes from the full URL with its query string, so requests that differ only in
        // query parameters get separate files.
        File cacheFile = new File(dataCacheDir, FileUtils.getFilenameForKey(request.getUrlWithQueryString(), dataFileSuffix));
        HttpLog.debug(request, "get cache file : " + cacheFile.getAbsolutePath());
        return cacheFile;
    }
    
    public static synchronized Object readSerObjectFromFile(File fileCache) {
        return readSerObjectFromFile(fileCache.getPath());
    }


    /**
     * Any exception, such as a missing file or a class mismatch, is logged and yields null. The
     * stream is closed whenever it was opened.
     */
    public static synchronized Object readSerObjectFromFile(String filePathCache) {
        ObjectInputStream inputStream = null;
        Object obj = null;
        try {
            inputStream = new ObjectInputStream(new FileInputStream(filePathCache));
            obj = inputStream.readObject();
        } catch (Exception e) {
            HttpLog.debug(e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HttpLog.debug(e.getMessage());
                }
            }
        }

        return obj;
    }

    public void setExpiredTimeInSeconds(int seconds){
        if(seconds<=0)
            return;
        // Zero or negative values are ignored and the previous period is kept. A new value affects
        // only later saves.
        this.expiredTimeSeconds=seconds;
                
    }

    public static void removeDataCacheIfOverMaxCount() {
        
    }
    public static synchronized void saveSerObjectToFile(Object object,File cachePath) {
        if(object==null||cachePath==null)
            return;
        ObjectOutputStream outputStream = null;
        try {
            outputStream = new ObjectOutputStream(new FileOutputStream(cachePath));
            outputStream.writeObject(object);
        } catch (FileNotFoundException e) {
            HttpLog.error(e);
        } catch (IOException e) {
            HttpLog.debug(e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    HttpLog.debug(e.getMessage());
                }
            }
        }
        
    }
    @Override
    public void reduceSizeIfRequired() {
        if (isReducing.compareAndSet(false, true) == false) {
            return;
        }
        try {
            if (mCacheDirectory == null) {
                return;
            }
            File[] caches = mCacheDirectory.listFiles();
            if (caches == null) {
                return;
            }
            int count = caches.length;
            HttpLog.debug("current data cache size is : " + count);
            if (count > DATA_CACHE_MAX_COUNT) {
                // Example: 250 files gives (int)(250 * 0.4) = 100 files deleted; 201 files gives
                // 80. The sort below puts the oldest first, so those are the ones removed.
                int removeCount = (int) (count * RATE_TO_REMOVE_WHEN_OVER_MAX); // 删除最前的40%缓存文件
                Arrays.sort(caches, new FileLastModifySort()); //根据文件最后修改时间排序
                for (int i = 0; i < removeCount; i++) {
                    if (i < caches.length) {
                        caches[i].delete();
                    }
                }
            }

        } finally {
        // Released in finally, so an early return or an exception cannot leave the flag set and
        // block every later cleanup.
        isReducing.set(false);
        }
        
    }

    @Override
    public void saveData(DataRequest request, NetworkResponse response) {
        HttpLog.debug(request, "save data to cache, expiredTime is " + expiredTimeSeconds + "s");
        // Cleanup runs before the new file is written, so the count it checks does not include
        // this response.
        reduceSizeIfRequired();        
        File cacheFile = getCacheFile(request);        
        response.setSaveTime(Calendar.getInstance().getTimeInMillis());
        response.setValidInterval(expiredTimeSeconds);
        response.setParsedData(null); // 缓存的数据不需要解析出来的对象
        // When the cache folder is unavailable, cacheFile is null and saveSerObjectToFile skips
        // the write.
        saveSerObjectToFile(response, cacheFile);
        HttpLog.debug(request, "data saved");
        
    }
}
