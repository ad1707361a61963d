package com.ixsatra.easy.db;

/**
 * A visited page. type and subTitle are not stored: LocalModel sets type 1 and the day text on the
 * heading rows it puts between days.
 */
public class HistoryRecordBean {
    private Long id;
    private String url;
    private String title;
    private String icon;
    private long time;
    private int type;
    private String subTitle;

    public HistoryRecordBean(Long id, String url, String title, String icon, long time) {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
