package com.sohu.lib.net.parse;

import android.graphics.BitmapFactory;

import com.sohu.lib.net.request.ImageRequest;
import com.sohu.lib.net.request.NetworkResponse;

/**
 * Decodes the body into a Bitmap, sampled down by powers of two while it stays at least the
 * requested width and height (a size of 0 keeps it whole).
 */
public class ImageParser implements ResultParser {

    private final ImageRequest request;

    public ImageParser(ImageRequest request) {
        this.request = request;
    }

    @Override
    public Object parse(NetworkResponse response, String body) {
        byte[] data = response.data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int width = request.getWidth();
        int height = request.getHeight();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
