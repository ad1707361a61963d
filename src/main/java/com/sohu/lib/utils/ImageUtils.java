/*
 * Decodes a whole image file into a Bitmap at full size; the result is null if the file cannot be
 * decoded.
 */
package com.sohu.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

    public static Bitmap getBitmapFromFile(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }
}
