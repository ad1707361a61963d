package com.cydaza.easy.model.cell;

import java.io.Serializable;

/**
 * Base of every cell: status 0 failure, 1 data, 2 empty / no more; page as the model counts it.
 */
public class Cell implements Serializable {

    private int status;
    private int page;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
