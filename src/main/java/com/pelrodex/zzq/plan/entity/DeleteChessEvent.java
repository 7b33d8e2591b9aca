package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;

/**
 * Answer of the DeleteChessEvent api (see the net helper), as Gson reads it.
 */
public class DeleteChessEvent implements Serializable {
    private boolean success;

    public DeleteChessEvent() {
    }

    public DeleteChessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
