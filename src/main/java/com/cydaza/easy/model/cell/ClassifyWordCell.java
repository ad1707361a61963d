/*
 * Cell subclass carrying a list of ClassifyWordBean items. Its setter returns void, so it cannot
 * be chained the way the other cells' setters can.
 */
package com.cydaza.easy.model.cell;

import com.cydaza.easy.model.bean.ClassifyWordBean;

import java.util.List;

public class ClassifyWordCell extends Cell {

    private List<ClassifyWordBean> list;

    /**
     * Returns null until setList is called, and otherwise returns the stored list itself rather
     * than a copy.
     */
    public List<ClassifyWordBean> getList() {
        return list;
    }

    public void setList(List<ClassifyWordBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ClassifyWordCell{" +
                "list=" + list +
                '}';
    }
}
