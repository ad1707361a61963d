/*
 * Keeps page icons in memory keyed by the string given to put, and writes them as JPEG files into
 * a webIconCash folder under the app root path. A single shared instance is created lazily through
 * a holder class. put stores a soft reference in a concurrent map. save walks the map on a new
 * thread, writes each bitmap still alive, and passes each successfully written key to the listener
 * on the main thread.
 */
package com.ixsatra.easy.web;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.ixsatra.easy.utils.ZyFileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 缓存网页图标并保存到本地
 **/

public class LoadWebIcon {
    /**
     * Resolved once when the class loads; getRootPath may create the base folder or fall back to
     * the cache directory.
     */
    private final static String PATH = ZyFileUtils.getRootPath() + "/webIconCash/";
    /**
     * Soft references let the garbage collector free bitmaps under memory pressure; save skips
     * entries whose bitmap is gone or recycled.
     */
    private Map<String, SoftReference<Bitmap>> webIcons = new ConcurrentHashMap<>();
    private OnSaveListener onSaveListener;

    private LoadWebIcon() {
    }

    /**
     * Holder class idiom: INSTANCE is built on the first get() call, and JVM class initialization
     * ensures it is built once.
     */
    private static class Instance {
        private static LoadWebIcon INSTANCE = new LoadWebIcon();
    }

    public static LoadWebIcon get() {
        return Instance.INSTANCE;
    }

    /**
     * Prefixes "cash_" to the MD5 hex of the URL, so the same URL always yields the same name.
     */
    public static String createName(String url) {
        return "cash_" + EncryptUtils.encryptMD5ToString(url);
    }

    public static String createPathName(String url) {
        return PATH + createName(url);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one. It returns this for
     * chaining.
     */
    public LoadWebIcon setListener(OnSaveListener faviconListener) {
        this.onSaveListener = faviconListener;
        return this;
    }

    /**
     * Ignores an empty URL or a missing or recycled bitmap. Putting the same URL again replaces
     * its reference.
     */
    public LoadWebIcon put(String url, Bitmap bitmap) {
        if (TextUtils.isEmpty(url) || bitmap == null || bitmap.isRecycled()) {
            return this;
        }
        webIcons.put(url, new SoftReference<Bitmap>(bitmap));
        return this;
    }

    /**
     * Entries are never removed from the map, so each call writes every live icon again.
     */
    public void save() {
        if (webIcons == null || webIcons.size() == 0) {
            return;
        }

        // The work runs on a new thread because of subscribeOn, and results are delivered on the
        // Android main thread because of observeOn, so onSave runs on the UI thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Without mounted external storage it completes at once and emits nothing.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    e.onComplete();
                    return;
                }
                File file = new File(PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }

                Bitmap bitmap = null;
                for (Map.Entry<String, SoftReference<Bitmap>> entry : webIcons.entrySet()) {
                    String key = entry.getKey();
                    SoftReference<Bitmap> value = entry.getValue();
                    if (value != null) {
                        bitmap = value.get();
                    }
                    if (TextUtils.isEmpty(key) || bitmap == null || bitmap.isRecycled()) {
                        continue;
                    }
                    // The file is named by the map key itself, the string passed to put.
                    File favicon = new File(PATH, key);
                    // Only keys whose file was written are emitted to the listener.
                    if (saveFile(favicon, bitmap)) {
                        e.onNext(key);
                    }
                }
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The listener is read when each item arrives, so one set after save
                        // starts still receives later items.
                        if (onSaveListener != null) {
                            onSaveListener.onSave(s);
                        }
                    }

                    // An exception thrown inside subscribe ends the sequence and arrives here,
                    // where it is ignored.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing any existing file. It returns false if
     * the file can't be opened or the stream fails.
     */
    private boolean saveFile(File file, Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Receives the key of each icon written to disk.
     */
    public interface OnSaveListener {
        void onSave(String url);
    }
}
