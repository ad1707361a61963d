/*
 * Cell subclass holding SettingBean rows. Its chaining setList replaces the list, and addBean
 * appends to it.
 */
package com.cydaza.easy.model.cell;

import com.cydaza.easy.model.bean.SettingBean;

import java.util.ArrayList;
import java.util.List;

public class SettingCell extends Cell {

    private List<SettingBean> list;

    public List<SettingBean> getList() {
        return list;
    }

    public SettingCell setList(List<SettingBean> list) {
        this.list = list;
        return this;
    }

    public SettingCell addBean(SettingBean bean) {
        // The ArrayList is created lazily on the first add. If setList ran first, the bean is
        // appended to that caller-supplied list object.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(bean);
        return this;
    }

    @Override
    public String toString() {
        return "SettingCell{" +
                "list=" + list +
                '}';
    }
}
