/*
 * Carries one page of news rows from NewsModel to the screen; the list stays null on a failed
 * request or an empty page.
 */
package com.cydaza.easy.model.cell;

import com.cydaza.easy.model.bean.NewsBean;

import java.util.List;

public class NewsCell extends Cell {

    private List<NewsBean> list;

    public List<NewsBean> getList() {
        return list;
    }

    public void setList(List<NewsBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "NewsCell{" +
                "page=" + getPage() +
                ", list=" + list +
                '}';
    }
}
