/*
 * Cell subclass holding the SearchHotBean items. They can be set as a whole list or appended one
 * at a time, and both paths return this for chaining.
 */
package com.cydaza.easy.model.cell;

import com.cydaza.easy.model.bean.SearchHotBean;

import java.util.ArrayList;
import java.util.List;

public class SearchHotCell extends Cell {

    private List<SearchHotBean> list;

    public List<SearchHotBean> getList() {
        return list;
    }

    public SearchHotCell setList(List<SearchHotBean> list) {
        this.list = list;
        return this;
    }

    public SearchHotCell addBean(SearchHotBean bean) {
        // The list is created lazily on the first addBean, so a fresh cell can be filled without
        // setList. After setList, adds go into the caller's own list.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(bean);
        return this;
    }

    @Override
    public String toString() {
        return "SearchHotCell{" +
                "list=" + list +
                '}';
    }
}
