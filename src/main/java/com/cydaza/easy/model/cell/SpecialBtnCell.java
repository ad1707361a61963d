/*
 * Cell subclass holding SpecialBtnBean items, filled by a chaining setList or by repeated addBean
 * calls.
 */
package com.cydaza.easy.model.cell;

import com.cydaza.easy.model.bean.SpecialBtnBean;

import java.util.ArrayList;
import java.util.List;

public class SpecialBtnCell extends Cell {

    private List<SpecialBtnBean> list;

    public List<SpecialBtnBean> getList() {
        return list;
    }

    public SpecialBtnCell setList(List<SpecialBtnBean> list) {
        this.list = list;
        return this;
    }

    public SpecialBtnCell addBean(SpecialBtnBean bean) {
        // The list is created lazily, so addBean works on a new cell. After setList, appends
        // change the list the caller passed in.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(bean);
        return this;
    }

    @Override
    public String toString() {
        return "SpecialBtnCell{" +
                "list=" + list +
                '}';
    }
}
