/*
 * Holder for a single URL fixed at construction.
 */
package com.valsaro.player.entity;

/**
 * 播放器库更新信息
 */
public class UpdateInfo {

    private final String url;

    public UpdateInfo(String url) {
        this.url = url;
    }

    /** rawso的下载地址 */
    public String getUrl() {
        return url;
    }
}
