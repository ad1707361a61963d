/*
 * Starts data and image requests and keeps track of the ones in flight. Each request's URL is
 * checked, image requests first look in the first-level image cache, and the request is recorded
 * in dataRequests or imageRequests before being handed to a pool from RequestPoolFactory together
 * with a callback that holds this manager. initiate must run first so cache directories and pools
 * exist. displayImage links an ImageView to its request through the view tag and
 * pendingImageViews, cancelling an older request on that view for a different URL. abort and the
 * cancelAll methods flag each tracked request as canceled and empty the sets.
 */
package com.sohu.lib.net.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.sohu.lib.common.task.manager.AsyncTaskRunning;
import com.sohu.lib.net.cache.CacheConstants;
import com.sohu.lib.net.cache.DataCache;
import com.sohu.lib.net.cache.DefaultCache;
import com.sohu.lib.net.cache.ImageCache;
import com.sohu.lib.net.parse.ImageParser;
import com.sohu.lib.net.parse.ResultParser;
import com.sohu.lib.net.request.image.ImageSize;
import com.sohu.lib.net.request.listener.DataResponseListener;
import com.sohu.lib.net.request.listener.ImageResponseListener;
import com.sohu.lib.net.request.pool.ImageRequestPool;
import com.sohu.lib.net.request.pool.RequestPoolFactory;
import com.sohu.lib.net.util.ErrorType;
import com.sohu.lib.net.util.HttpLog;
import com.sohu.lib.net.util.SohuImageView;
import com.sohu.lib.utils.LogUtils;
import com.sohu.lib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.WeakHashMap;

public class RequestManager extends AsyncTaskRunning {

    private static final String logTag = "RequestManager";

    /**
     * Data requests handed out and not yet removed; cancelAllDataRequest flags each one as
     * canceled and empties the set.
     */
    private final HashSet dataRequests = new HashSet();

    /**
     * Image requests queued to the image pool; a first-level cache hit is removed again before
     * returning.
     */
    private final HashSet imageRequests = new HashSet();

    /**
     * Maps each ImageView to the ImageRequest whose result it is waiting for; the keys are weak,
     * so a discarded view loses its entry. cancelPotentialWork reads this map and both listener
     * classes remove from it.
     */
    final WeakHashMap pendingImageViews = new WeakHashMap();

    /**
     * Null-tolerant; a request that is not in the set is ignored.
     */
    protected void removeFromImageRequests(DataRequest request) {
        if (request != null) {
            if (imageRequests.contains(request)) {
                imageRequests.remove(request);
            }
        }
    }

    /**
     * 检测URL格式是否合法
     * 
     * @param url
     * @return
     */
    private static boolean isValidUrl(String url) {
        // Blank input is rejected before parsing.
        if (StringUtils.isBlank(url)) {
            return false;
        }

        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            LogUtils.e(e);
        }
        if (uri == null || StringUtils.isBlank(uri.getHost())) {
            return false;
        }
        return true;
    }

    /**
     * 程序初始化时请调用此方法
     * 
     * @param context
     */
    public static void initiate(Context context) {
        // Cache directories and the factory are set up before the pools are fetched; the two
        // getter calls are made here only for their effect, and their results are discarded.
        CacheConstants.initiateDirectory(context);
        RequestPoolFactory.initialize(context);

        RequestPoolFactory.getDataRequestPool();
        RequestPoolFactory.getImageRequestPool();

    }

    @Override
    public boolean abort() {
        // Cancels everything and always reports success.
        cancelAllRequest();
        return true;
    }

    /**
     * Overloads without a size pass 0 for width and height.
     */
    protected ImageRequest buildRequest(String url, int width, int height) {
        ImageRequest request = new ImageRequest(url);
        request.setWidth(width);
        request.setHeight(height);
        return request;
    }

    public void cancelAllDataRequest() {
        // Null entries are skipped; clear() afterwards empties the set either way.
        if (!dataRequests.isEmpty()) {
            for (Iterator i = dataRequests.iterator(); i.hasNext();) {
                DataRequest request = (DataRequest) i.next();
                if (request != null) {
                    request.setCanceled();
                }
            }
        }
        dataRequests.clear();
    }

    public void cancelAllImageRequest() {
        if (!imageRequests.isEmpty()) {
            for (Iterator i = imageRequests.iterator(); i.hasNext();) {
                DataRequest request = (DataRequest) i.next();
                if (request != null) {
                    request.setCanceled();
                }
            }
        }
        imageRequests.clear();
    }

    public void cancelAllRequest() {
        cancelAllDataRequest();
        cancelAllImageRequest();
        // Both logged sizes are 0 here, since each cancel method clears its set.
        HttpLog.debug("dataRequests.size is  : " + dataRequests.size());
        HttpLog.debug("imageRequests.size is  : " + imageRequests.size());
    }

    public void cancelDataRequest(DataRequest request) {
        if (request != null) {
            request.setCanceled();
            removeFromDataRequests(request);
        }
    }

    /**
     * 取消指定的下载请求
     * 
     * @param url
     */
    public void cancelImageRequest(String url) {
        // Blank URLs are ignored. Every tracked request for the URL is flagged and dropped.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Iterator.remove lets matching entries be dropped during the loop without a
        // ConcurrentModificationException.
        for (Iterator i = imageRequests.iterator(); i.hasNext();) {
            DataRequest request = (DataRequest) i.next();
            if (url.equals(request.getUrl())) {
                request.setCanceled();
                i.remove();
            }
        }
    }

    public boolean cancelPotentialWork(String url, ImageView imageView,
            ImageRequestPool imageRequestPool) {
        // Returns false only when the view's last request is still processing for the same URL, so
        // the caller leaves that download to finish. If it is processing a different URL, that
        // request is flagged canceled and the method returns true. With no entry or no active
        // processing it also returns true.
        ImageRequest bitmapWorkerTask = (ImageRequest) pendingImageViews.get(imageView);

        if (bitmapWorkerTask != null && imageRequestPool.isRequestInProcessing(bitmapWorkerTask)) {
            if (StringUtils.isEquals(url, bitmapWorkerTask.getUrl())) {
                // 发现正在下载的图片和在请求列表中的图片url是同一个，则不不继续
                return false;
            } else {
                // 根据ImageView找到对应的任务，取消之
                bitmapWorkerTask.setCanceled();
            }
        }
        return true;
    }

    public void displayImage(String url, ImageView imageView, Bitmap defaultImage) {
        if (imageView == null) {
            return;
        }
        // The target size is taken from the view itself.
        ImageSize size = ImageSize.getImageSize(imageView);
        // 根据ImageView的尺寸显示图片
        displayImage(url, imageView, defaultImage, size.getWidth(), size.getHeight());
    }

    public void displayImage(String url, ImageView imageView, Bitmap defaultImage, final int width,
            final int height) {
        if (imageView == null) {
            return;
        }

        if (StringUtils.isBlank(url)) {
            return;
        }

        // A false result means the same URL is already loading for this view, so nothing new is
        // started.
        if (!cancelPotentialWork(url, imageView, RequestPoolFactory.getImageRequestPool())) {
            LogUtils.d(logTag, "!cancelPotentialWork imageView?" + imageView + "|url?" + url);
            return;
        }
        // The tag is set before the request starts because CachedImageListener compares it with
        // its URL when the result arrives.
        imageView.setTag(url);

        final WeakReference imageViewRef = new WeakReference(imageView);
        final ImageRequest request = buildRequest(url, width, height);
        // Returns a first-level cache hit at once; otherwise the request is queued with caching on
        // and null comes back.
        Bitmap bitmap = startImageRequestAsync(request, new CachedImageListener(this, imageViewRef,
                url), true);

        // On a cache hit the image is shown without animation, and no pending entry is made.
        if (bitmap != null) {
            // 有从一级缓存拿出来图片，直接显示
            imageView.setScaleType(ScaleType.FIT_XY);
            if (imageView instanceof SohuImageView) {
                ((SohuImageView) imageView).setDisplayImage(bitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            // On a miss the view is recorded so a later call for the same view can find or cancel
            // this request. The default image is shown centered until the listener replaces it
            // with FIT_XY.
            this.pendingImageViews.put(imageView, request);
            if (defaultImage != null) {
                imageView.setScaleType(ScaleType.CENTER_INSIDE);
                imageView.setImageBitmap(defaultImage);
            }
        }
    }

    public void displayImageNoCache(String url, ImageView imageView, Bitmap defaultImage) {
        if (imageView == null) {
            return;
        }
        ImageSize size = ImageSize.getImageSize(imageView);
        // 根据ImageView的尺寸显示图片
        displayImageNoCache(url, imageView, defaultImage, size.getWidth(), size.getHeight());
    }

    public void displayImageNoCache(String url, ImageView imageView, Bitmap defaultImage, int width,
            int height) {
        if (imageView == null) {
            return;
        }

        if (StringUtils.isBlank(url)) {
            return;
        }

        // The same duplicate check as displayImage, although requests started here are never put
        // in pendingImageViews.
        if (!cancelPotentialWork(url, imageView, RequestPoolFactory.getImageRequestPool())) {
            LogUtils.d(logTag, "!cancelPotentialWork imageView?" + imageView + "|url?" + url);
            return;
        }

        imageView.setTag(url);

        final WeakReference imageViewRef = new WeakReference(imageView);
        final ImageRequest request = buildRequest(url, width, height);
        // With caching off this never returns a bitmap, so nothing is shown until
        // NoCacheImageListener runs, and no default image is set.
        startImageRequestAsync(request, new NoCacheImageListener(this, imageViewRef, url), false);

    }

    protected void removeFromDataRequests(DataRequest request) {
        if (request != null) {
            if (dataRequests.contains(request)) {
                dataRequests.remove(request);
            }
        }
    }

    /**
     * Requests that are null or have no result parser are dropped silently; isNeedCache chooses
     * between a new DefaultCache and no cache.
     */
    public void startDataRequestAsync(DataRequest request, DataResponseListener listener) {
        if (request == null) {
            return;
        }
        if (request.getResultParser() == null) {
            return;
        }
        if (request.isNeedCache()) {
            DefaultCache cache = new DefaultCache();
            startDataRequestAsync(request, listener, request.getResultParser(), cache);
        } else {
            startDataRequestAsync(request, listener, request.getResultParser(), null);
        }
    }

    /**
     * 业务异步调用接口
     * 
     * @param request
     * @param listener
     * @param parser 返回结果解析类
     * @param cache 缓存，可为空
     */
    public void startDataRequestAsync(DataRequest request, final DataResponseListener listener,
            final ResultParser parser, DataCache cache) {
        LogUtils.d(logTag, "request.getUrlWithQueryString()? " + request.getUrlWithQueryString());
        // url 非法，不请求
        if (!isValidUrl(request.getUrl())) {
            HttpLog.debug(request, "request " + request + " failed");
            if (listener != null) {
                listener.onFailure(ErrorType.ERROR_CLIENT_PARAM_INVALID);
            }
            return;
        }

        // Tracked before queueing, so cancelAllDataRequest can flag it while it waits in the pool.
        dataRequests.add(request);

        RequestPoolFactory.getDataRequestPool().addTask(request,
                new DataRequestCallback(this, request, listener), parser, cache, false);
    }

    public void startDataRequestAsync(DataRequest request, DataResponseListener listener,
            ResultParser parser, boolean needCache) {
        DataCache cache = null;
        if (needCache) {
            // A new DefaultCache is created for each call that asks for caching.
            cache = new DefaultCache();
        }
        startDataRequestAsync(request, listener, parser, cache);
    }

    /**
     * 业务主动同步调用接口，返回字符串
     * 
     * @param request
     * @return
     */
    public String startDataRequestSync(DataRequest request) {
        return startDataRequestSync(request, null);
    }

    /**
     * 业务主动同步调用接口，返回字符串
     * 
     * @param request
     * @param cache
     * @return
     */
    public String startDataRequestSync(DataRequest request, DataCache cache) {
        // An invalid URL returns null without reaching the pool.
        if (!isValidUrl(request.getUrl())) {
            return null;
        }

        // The request is tracked only while the blocking call runs and is removed right after,
        // whatever it returns.
        dataRequests.add(request);
        String response = RequestPoolFactory.getDataRequestPool().startSyncRequest(request, cache);
        removeFromDataRequests(request);
        HttpLog.debug(request, "sync response is : " + response);

        return response;
    }

    protected Bitmap startImageRequestAsync(final ImageRequest request,
            final ImageResponseListener imageListener, boolean needCache) {

        final ImageRequestPool imageRequestPool = RequestPoolFactory.getImageRequestPool();
        // 是否需要判断地址由 imageRequestPool 控制
        if (imageRequestPool.needCheckUrl()) {
            if (!isValidUrl(request.getUrl()))
                return null;
        }

        if (StringUtils.isBlank(request.getUrlWithQueryString()) || request.getWidth() < 0
                || request.getHeight() < 0) {
            HttpLog.error(new NullPointerException("url is null or width < 0 or height < 0"));
            return null;
        }

        // 1.查找一级缓存，如果命中，直接返回
        if (needCache) {
            // First-level lookup happens only when caching is requested; a hit returns before
            // anything is queued.
            String id = request.getCacheKey();
            Bitmap bitmap = RequestPoolFactory.getImageRequestPool().getImageFromL1Cache(id);
            if (bitmap != null) {
                HttpLog.debug(request, "get bitmap from 1cache, return immediately");
                removeFromImageRequests(request);
                return bitmap;
            }
        }
        // Also reached when caching is off.
        HttpLog.debug(request, "no bitmap in 1cache ");

        ImageCache cacheListener = null;
        if (needCache) {
            // When caching is off the pool gets a null cache.
            cacheListener = new ImageCache();
        }
        ImageParser parser = new ImageParser(request);
        // Only a cache miss is tracked, just before it is queued.
        imageRequests.add(request);
        imageRequestPool.addTask(request, new ImageRequestCallback(this,
                request, imageListener), parser, cacheListener, false);

        // Null means the request was queued, or rejected above; a queued result arrives through
        // the callback.
        return null;
    }

    /**
     * 业务异步下载缩略图接口
     * 
     * @param imageUrl
     * @param imageListener
     */
    public Bitmap startImageRequestAsync(String imageUrl, int width, int height,
            ImageResponseListener imageListener) {
        ImageRequest request = buildRequest(imageUrl, width, height);
        return startImageRequestAsync(request, imageListener, true);
    }

    /**
     * 业务异步下载缩略图接口，使用指定的缓存
     * 
     * @param imageUrl
     * @param imageListener
     */
    public Bitmap startImageRequestAsync(String imageUrl, int width, int height,
            ImageResponseListener imageListener, DataCache listener) {
        // Unlike the protected variant, this one always does the first-level lookup, uses the
        // caller's cache and a CustomCacheImageRequestCallback, and tracks the request before the
        // lookup.
        ImageRequest request = buildRequest(imageUrl, width, height);

        final ImageRequestPool imageRequestPool = RequestPoolFactory.getImageRequestPool();

        // 是否需要判断地址由 imageRequestPool 控制
        if (imageRequestPool.needCheckUrl()) {
            if (!isValidUrl(request.getUrl()))
                return null;
        }

        if (StringUtils.isBlank(request.getUrlWithQueryString()) || request.getWidth() < 0
                || request.getHeight() < 0) {
            HttpLog.error(new NullPointerException("url is null or width < 0 or height < 0"));
            return null;
        }

        imageRequests.add(request);
        // 1.查找一级缓存，如果命中，直接返回
        String id = request.getCacheKey();
        Bitmap bitmap = RequestPoolFactory.getImageRequestPool().getImageFromL1Cache(id);
        if (bitmap != null) {
            HttpLog.debug(request, "get bitmap from 1cache, return immediately");
            // Tracking is undone on a hit because nothing is queued.
            removeFromImageRequests(request);
            return bitmap;
        } else {
            HttpLog.debug(request, "no bitmap in 1cache ");
        }

        ImageParser parser = new ImageParser(request);
        imageRequestPool.addTask(request, new CustomCacheImageRequestCallback(this,
                request, imageListener), parser, listener, false);

        return null;
    }

    /**
     * 业务异步下载图片接口，使用指定的缓存
     * 
     * @param imageUrl
     * @param imageListener
     */
    public Bitmap startImageRequestAsync(String imageUrl, ImageResponseListener imageListener,
            DataCache listener) {
        // A size of 0 by 0 is passed for a full-size request.
        return startImageRequestAsync(imageUrl, 0, 0, imageListener, listener);
    }

    /**
     * 业务异步下载缩略图接口(无缓存直接请求）
     * 
     * @param imageUrl
     * @param imageListener
     */
    public Bitmap startImageRequestAsyncNoCache(String imageUrl, int width, int height,
            ImageResponseListener imageListener) {
        ImageRequest request = buildRequest(imageUrl, width, height);
        return startImageRequestAsync(request, imageListener, false);
    }

    /**
     * 业务异步下载缩略图接口(无缓存直接请求）
     * 
     * @param imageUrl
     * @param imageListener
     */
    public Bitmap startImageRequestAsyncNoCache(String imageUrl, ImageResponseListener imageListener) {
        // A size of 0 by 0 with no cache at all.
        ImageRequest request = buildRequest(imageUrl, 0, 0);
        return startImageRequestAsync(request, imageListener, false);
    }

    /**
     * 从缓存拿出图片，不请求网络
     * 
     * @param imageUrl
     * @param width
     * @param height
     * @param listener
     * @return
     */
    public Bitmap startImageRequestFromCacheOnlySyc(String imageUrl, int width, int height,
            DataCache listener) {
        // Size and blank-URL checks run before the request is built, ahead of the optional URL
        // validation.
        if (StringUtils.isBlank(imageUrl) || width < 0 || height < 0) {
            HttpLog.error(new NullPointerException("url is null or width < 0 or height < 0"));
            return null;
        }

        ImageRequest request = buildRequest(imageUrl, width, height);

        final ImageRequestPool imageRequestPool = RequestPoolFactory.getImageRequestPool();

        // 是否需要判断地址由 imageRequestPool 控制
        if (imageRequestPool.needCheckUrl()) {
            if (!isValidUrl(request.getUrl()))
                return null;
        }

        // Tracked only during this lookup; both return paths below remove it.
        imageRequests.add(request);
        // 1.查找一级缓存，如果命中，直接返回
        String id = request.getCacheKey();
        Bitmap bitmap = imageRequestPool.getImageFromL1Cache(id);
        if (bitmap != null) {
            removeFromImageRequests(request);
            return bitmap;
        }

        // 2.读取二级缓存
        Object o = listener.loadLocalData(request).getData();
        removeFromImageRequests(request);
        if (o instanceof Bitmap) {
            bitmap = (Bitmap) o;
            if (bitmap == null) {
                return null;
            }
            // A second-level hit is promoted into the first-level cache under the same key, so the
            // next call returns at the first step.
            imageRequestPool.putImageInL1Cache(request.getCacheKey(), bitmap);
            return bitmap;
        }

        // Data that is not a Bitmap, including null data, gives null.
        return null;
    }

    public Bitmap startImageRequestFromCacheOnlySyc(String imageUrl, DataCache listener) {
        // Looks up the 0 by 0 cache entry for the URL.
        return startImageRequestFromCacheOnlySyc(imageUrl, 0, 0, listener);
    }

}
