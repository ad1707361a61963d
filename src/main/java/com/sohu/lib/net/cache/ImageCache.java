/*
 * Keeps decoded bitmaps on disk as PNG files named from each request's cache key, in the IMAGE
 * folder or a chosen subfolder. saveData writes only a Bitmap parsed object, and only while at
 * least 10 MB of external storage is free. loadLocalData decodes the file back into a Bitmap. A
 * file that already exists is not rewritten; its modified time is refreshed instead, so the
 * oldest-first cleanup treats it as recently used. Cleanup runs before each save and frees about
 * 40% of the cache once it passes 100 MB or free space drops below 10 MB.
 */
package com.sohu.lib.net.cache;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.sohu.lib.net.request.DataRequest;
import com.sohu.lib.net.request.NetworkResponse;
import com.sohu.lib.net.util.HttpLog;
import com.sohu.lib.utils.FileUtils;
import com.sohu.lib.utils.ImageUtils;
import com.sohu.lib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageCache extends AbstractCache {
    public static final String IMAGE_FILE_EXT = ".ich";
    /**
     * 100 * 1,048,576 = 104,857,600 bytes.
     */
    public static final int IMAGE_CACHE_SIZE = 100 * CacheConstants.MB; //最大缓存大小 100M
    
    /**
     * Static, so only one cleanup runs across all ImageCache instances. Concurrent callers skip
     * rather than wait.
     */
    private static AtomicBoolean isReducing = new AtomicBoolean(false);

    private static String imageFileSuffix = IMAGE_FILE_EXT;

    public ImageCache() {
        super(CacheConstants.DEFAULT_IMAGE_CACHE_DIR);
    }

    /**
     * 
     * @param subDirName 子文件夹名
     */
    public ImageCache(String subDirName) {
        super(subDirName);
    }

    private static int getAvailableStorageBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        double sdAvailSize = (double) statFs.getAvailableBlocks()
                * statFs.getBlockSize();
        // Narrowing the double to int clamps values above Integer.MAX_VALUE. Any free space over
        // about 2 GB therefore reads as that maximum, which still passes the 10 MB checks.
        return (int) sdAvailSize;
    }

    public File getImageCacheDir() {        
        return mCacheDirectory;
            
        
    }
    @Override
    public CacheReturnData loadLocalData(DataRequest queryParams) {
        CacheReturnData queryReturn = new CacheReturnData();
        HttpLog.debug(queryParams, "use ImageCacheListener to read data");
        String cacheKey = queryParams.getCacheKey();
        // A blank key skips the lookup and falls through to the miss result below.
        if (StringUtils.isBlank(cacheKey)) {
            HttpLog.debug("cacheKey is blank!!!");
        } else {
            Bitmap bitmap=null;

            // A null file means there is no cache directory, and the request is treated as a miss.
            File localFile = getFileForKey(cacheKey);
            if (localFile != null) {
                if (localFile.exists()) {
                    bitmap = ImageUtils.getBitmapFromFile(localFile);
                    if (bitmap == null) {
                        HttpLog.debug("no bitmap in local");
                    } else {
                        HttpLog.debug("get bitmap from local");
                    }
                } else {
                    HttpLog.debug("no bitmap in local");
                }

                // A file that exists but fails to decode also ends as a miss.
                if (bitmap != null) {
                    HttpLog.debug(queryParams,"data get from cache success");
                    queryReturn.setData(bitmap);
                    queryReturn.setSuccess(true);
                    queryReturn.setOriginalData(false);
                    return queryReturn;
                }
            }
        }
        HttpLog.debug(queryParams, "no cache, getting from net");
        queryReturn.setSuccess(false);
        return queryReturn;
    }
    
    private boolean saveBitmap(Bitmap bitmap, String cacheKey){
        if(StringUtils.isBlank(cacheKey)){
            HttpLog.debug("cacheKey is blank!!!");
            return false;
        }
        File localFile = getFileForKey(cacheKey);
        if (bitmap == null || localFile == null) {
            return false;
        }
        if (StringUtils.isBlank(localFile.getAbsolutePath())) {
            return false;
        }

        // 至少保留10M的可用空间
        if (10 * CacheConstants.MB <= getAvailableStorageBytes()) {
            if (localFile == null) {
                return false;
            }
            // A zero-length file is deleted so the write below replaces it, instead of the empty
            // file being kept.
            if (localFile.length() == 0) {
                localFile.delete();
            }
            if (localFile.exists()) {
                // An existing file is only touched. Its newer modified time moves it toward the
                // end of the oldest-first cleanup order, and false reports that nothing was
                // written.
                localFile.setLastModified(System.currentTimeMillis());
                return false;
            } else {
                OutputStream localOutputStream = null;
                try {
                    // Creates any missing parent folders before the stream is opened.
                    FileUtils.makeDIRAndCreateFile(localFile.getPath());
                    localOutputStream = new FileOutputStream(localFile);
                    // PNG is lossless, so the quality value 90 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, localOutputStream);
                } catch (IOException e) {
                    HttpLog.error(e);
                    return false;
                } finally {
                    if (localOutputStream != null) {
                        try {
                            localOutputStream.flush();
                            localOutputStream.close();
                        } catch (IOException e) {
                            HttpLog.error(e);
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }
    /**
     * 获得一个图片的缓存文件
     */
    public File getFileForKey(String key) {
        File imageCacheDir=getImageCacheDir();
        if(imageCacheDir==null){
            return null;
        }
        return new File(imageCacheDir, FileUtils.getFilenameForKey(key, imageFileSuffix));
    }

    public File getImageFileForKey(String key) {
        File imageCacheDir=getImageCacheDir();
        if(imageCacheDir==null){
            return null;
        }
        // While imageFileSuffix keeps its initial value IMAGE_FILE_EXT, this builds the same path
        // as getFileForKey.
        return new File(imageCacheDir, FileUtils.getFilenameForKey(key, IMAGE_FILE_EXT));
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

            // Total bytes of all entries listed in the cache folder.
            int currentSize = 0;
            for (int i = 0; i < caches.length; i++) {
                currentSize += caches[i].length();
            }
            HttpLog.debug("current image cache size is : " + currentSize);
            if (currentSize > IMAGE_CACHE_SIZE
                    || 10 * CacheConstants.MB > getAvailableStorageBytes()) {
                // Example: a 120 MB cache (125,829,120 bytes) gives a target of about 50,331,649
                // bytes, roughly 48 MB. The +1 keeps the target above zero, so when storage is low
                // even a near-empty folder loses its oldest file.
                int bytesToFree = (int) (currentSize * RATE_TO_REMOVE_WHEN_OVER_MAX + 1.0f);

                Arrays.sort(caches, new FileLastModifySort()); 

                for (int i = 0; i < caches.length; i++) {
                    int fileSize = (int) caches[i].length();
                    long lastModify = caches[i].lastModified();
                    // Only successful deletions count toward the target. Files go oldest first,
                    // and the loop stops as soon as the freed bytes reach the target.
                    if (caches[i].delete()) {
                        bytesToFree -= fileSize;
                        HttpLog.debug("file removed, lastModify time is:" + lastModify);
                    }
                    if (bytesToFree <= 0) {
                        break;
                    }
                }
            }

        } finally {
            isReducing.set(false);
        }
    }

    @Override
    public void saveData(DataRequest queryParams, NetworkResponse data) {
        // Cleanup runs before the parsed object is checked, so it happens even when nothing ends
        // up saved.
        reduceSizeIfRequired();
        Object obj=data.getParsedData();
        if(obj==null){
            return;
        }
        // Other parsed types are ignored, and the raw response is never stored by this cache.
        if(obj instanceof Bitmap){
            saveBitmap((Bitmap) obj,queryParams.getCacheKey());
        }
        
    }

}
