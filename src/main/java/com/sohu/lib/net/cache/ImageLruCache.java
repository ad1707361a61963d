/*
 * In-memory LRU cache of bitmaps keyed by string and sized in bytes. sizeOf reports each bitmap's
 * memory use, so maxSize is a byte budget, and the least recently used bitmaps are evicted once it
 * is exceeded.
 */
package com.sohu.lib.net.cache;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.sohu.lib.net.util.HttpLog;

public class ImageLruCache extends LruCache<String, Bitmap> {
    
    public ImageLruCache(int maxSize) {
        super(maxSize);
    }
    /**
     * 将图片添加内存缓存
     */
    public void   putBitmap(String key, Bitmap value){
        HttpLog.debug("Added item to Mem Cache");
        put(key,value);    
    }
    public Bitmap getBitmap(String key) {
        HttpLog.debug("Retrieved item from Mem Cache");
        return get(key);
    }
    public void clearCache() {
        HttpLog.debug("Clear mem cache");
        evictAll();
    } 
    
    /**
     * Measure item size in bytes
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
