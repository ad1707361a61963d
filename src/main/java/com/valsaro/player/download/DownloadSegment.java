/*
 * Plain mutable record describing one m3u8 segment for the download code in this package. Nothing
 * is validated, and toString shows only vid, serial and url.
 */
package com.valsaro.player.download;

/**
 * m3u8中的一个切片：地址、时长和本地文件
 */
class DownloadSegment {

    private long vid;
    private int serial;
    private String saveDir;
    private String fileName;
    private String url;
    /**
     * A float, so fractional segment lengths are kept without rounding.
     */
    private float duration;

    long getVid() {
        return vid;
    }

    void setVid(long vid) {
        this.vid = vid;
    }

    int getSerial() {
        return serial;
    }

    void setSerial(int serial) {
        this.serial = serial;
    }

    String getSaveDir() {
        return saveDir;
    }

    void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    String getFileName() {
        return fileName;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    float getDuration() {
        return duration;
    }

    void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "DownloadSegment{vid=" + vid + ", serial=" + serial + ", url=" + url + "}";
    }
}
