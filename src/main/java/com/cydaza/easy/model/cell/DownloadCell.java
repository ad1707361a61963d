/*
 * Cell subclass that carries a list of DownloadTask objects for display.
 */
package com.cydaza.easy.model.cell;

import com.lzy.okserver.download.DownloadTask;

import java.util.List;

public class DownloadCell extends Cell {

    private List<DownloadTask> list;

    public List<DownloadTask> getList() {
        return list;
    }

    /**
     * Returns this so a cell can be built and filled in one expression. The caller's list is kept
     * by reference, so later changes to it show here.
     */
    public DownloadCell setList(List<DownloadTask> list) {
        this.list = list;
        return this;
    }

    @Override
    public String toString() {
        return "DownloadCell{" +
                "list=" + list +
                '}';
    }
}
