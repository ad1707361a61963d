/*
 * Cell subclass holding TogetherBean items, filled either through a chaining setList or one at a
 * time with addBean.
 */
package com.cydaza.easy.model.cell;

import com.cydaza.easy.model.bean.TogetherBean;

import java.util.ArrayList;
import java.util.List;

public class TogetherCell extends Cell {

    private List<TogetherBean> list;

    public List<TogetherBean> getList() {
        return list;
    }

    public TogetherCell setList(List<TogetherBean> list) {
        this.list = list;
        return this;
    }

    public TogetherCell addBean(TogetherBean bean) {
        // The list is created lazily on the first addBean. After setList, beans are appended into
        // the caller's list object.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(bean);
        return this;
    }

    @Override
    public String toString() {
        return "TogetherCell{" +
                "list=" + list +
                '}';
    }
}
