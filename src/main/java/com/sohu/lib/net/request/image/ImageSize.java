package com.sohu.lib.net.request.image;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Width and height of an image view.
 */
public class ImageSize {
	private final int width;
	private final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public String toString() {
		return String.format("%sx%s", width, height);
	}

	/**
	 * A null view gives 0x0. Layout params come first; missing ones or a non-positive one (such as
	 * MATCH_PARENT or WRAP_CONTENT) fall back to the measured size.
	 */
	public static ImageSize getImageSize(ImageView iv) {
		if (iv == null) {
			return new ImageSize(0, 0);
		}
		// calulate using layout params
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		int width = params == null ? 0 : params.width;
		int height = params == null ? 0 : params.height;
		if (width <= 0 || height <= 0) {
			// calculate using measured size
			width = iv.getMeasuredWidth();
			height = iv.getMeasuredHeight();
		}
		// If either side is still negative, both become zero, so 100x-1 yields 0x0.
		if (width < 0 || height < 0) {
			width = height = 0;
		}
		return new ImageSize(width, height);
	}
}
