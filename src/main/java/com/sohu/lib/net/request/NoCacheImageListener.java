/*
 * Applies the result of a displayImageNoCache request to a weakly held ImageView, in the same way
 * as the cached variant. Each outcome first clears the view's pendingImageViews entry. A
 * successful bitmap is used only while the view's tag still matches this listener's URL, so a view
 * reused for a newer URL keeps its newer image. A SohuImageView shows it animated and other views
 * show it directly.
 */
package com.sohu.lib.net.request;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.sohu.lib.net.request.listener.ImageResponseListener;
import com.sohu.lib.net.util.SohuImageView;

import java.lang.ref.WeakReference;

final class NoCacheImageListener implements ImageResponseListener {
    private RequestManager manager;
    private final String url;

    /**
     * Held weakly so a pending download cannot keep the view alive; a collected view reads back as
     * null.
     */
    private final WeakReference viewReference;

    NoCacheImageListener(RequestManager manager, WeakReference imageViewRef, String url) {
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
            // A stale result, for example URL A arriving after the view was re-tagged with URL B,
            // is ignored.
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
