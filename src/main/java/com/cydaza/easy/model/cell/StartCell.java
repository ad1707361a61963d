/*
 * Cell subclass wrapping one StartBean. Its setter returns this so the cell can be built inline.
 */
package com.cydaza.easy.model.cell;

import com.cydaza.easy.model.bean.StartBean;

public class StartCell extends Cell {

    private StartBean startBean;

    /**
     * Returns null until setStartBean stores a bean.
     */
    public StartBean getStartBean() {
        return startBean;
    }

    public StartCell setStartBean(StartBean startBean) {
        this.startBean = startBean;
        return this;
    }

    @Override
    public String toString() {
        return "StartCell{" +
                "startBean=" + startBean +
                '}';
    }
}
