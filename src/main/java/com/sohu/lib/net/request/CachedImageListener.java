/*
 * Takes the result of an image request started by displayImage and applies it to an ImageView that
 * it holds only weakly. Both callbacks first remove the view from the manager's pendingImageViews
 * map. On success, the bitmap is shown only if the view's tag still equals the URL this listener
 * was created for. A SohuImageView gets the animated display and any other view gets a plain
 * bitmap.
 */
package com.sohu.lib.net.request;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.sohu.lib.net.request.listener.ImageResponseListener;
import com.sohu.lib.net.util.SohuImageView;

import java.lang.ref.WeakReference;

final class CachedImageListener implements ImageResponseListener {
    private RequestManager manager;
    private final String url;

    /**
     * A weak reference, so a pending request does not keep the view alive; get() returns null once
     * the view has been collected.
     */
    private final WeakReference viewReference;

    CachedImageListener(RequestManager manager, WeakReference imageViewRef, String url) {
        this.manager = manager;
        this.viewReference = imageViewRef;
        this.url = url;
    }

    @Override
    public final void onFailure() {
        ImageView imageView = (ImageView) this.viewReference.get();

        manager.pendingImageViews.remove(imageView);
    }

    @Override
    public final void onSuccess(Bitmap bitmap, boolean isCache) {
        ImageView imageView = (ImageView) this.viewReference.get();

        manager.pendingImageViews.remove(imageView);

        // set image bitmap
        if (imageView != null) {
            // The tag check drops stale results: if the view was first asked for URL A and then
            // URL B, its tag is B, so a late result for A returns here without touching the view.
            if (imageView.getTag() == null || !imageView.getTag().equals(url)) {
                return;
            }
            imageView.setScaleType(ScaleType.FIT_XY);
            if (imageView instanceof SohuImageView) {
                ((SohuImageView) imageView).setDisplayImageInAnimation(bitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
