/*
 * A read-only bookmark row as DaoHelper reads it. id is the key that delete uses, and time orders
 * and pages the list; insert ignores id, so a new bookmark can pass null.
 */
package com.ixsatra.easy.db;

public class BookMarkBean {
    private Long id;
    private String url;
    private String title;
    private String icon;
    private long time;

    public BookMarkBean(Long id, String url, String title, String icon, long time) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.icon = icon;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public long getTime() {
        return time;
    }
}
