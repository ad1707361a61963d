package com.sohu.lib.net.request;

/**
 * 图片请求, decoded to at most width x height (0 = full size).
 */
public class ImageRequest extends DataRequest {

    private int width;

    private int height;

    public ImageRequest(String url) {
        super(url);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The caches hold decoded bitmaps, so the size is part of the key.
     */
    @Override
    public String getCacheKey() {
        return super.getCacheKey() + "#" + width + "x" + height;
    }
}
