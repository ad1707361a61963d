/*
 * Holds menu entries in the order they are added; getList is null until the first addBean, which
 * returns the cell so calls can be chained.
 */
package com.cydaza.easy.model.cell;

import com.cydaza.easy.model.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class MenuCell extends Cell {

    private List<MenuBean> list;

    public List<MenuBean> getList() {
        return list;
    }

    public MenuCell addBean(MenuBean bean) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(bean);
        return this;
    }
}
