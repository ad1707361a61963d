/*
 * One saved search word; DaoHelper's insert stores only word and time and lets the table assign
 * id, and getSearchWords fills all three.
 */
package com.ixsatra.easy.db;

public class SearchWordBean {
    private Long id;
    private String word;
    private long time;

    public SearchWordBean(Long id, String word, long time) {
        this.id = id;
        this.word = word;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public long getTime() {
        return time;
    }
}
