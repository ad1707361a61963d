/*
 * Cell subclass wrapping a single LocalBean.
 */
package com.cydaza.easy.model.cell;

import com.cydaza.easy.model.bean.LocalBean;

public class LocalCell extends Cell {

    private LocalBean localBean;

    /**
     * Returns null until setLocalBean has been called; no default bean is created.
     */
    public LocalBean getLocalBean() {
        return localBean;
    }

    public void setLocalBean(LocalBean localBean) {
        this.localBean = localBean;
    }

    @Override
    public String toString() {
        return "LocalCell{" +
                "localBean=" + localBean +
                '}';
    }
}
