package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;

/**
 * Answer of the SavePlanEvent api (see the net helper), as Gson reads it.
 */
public class SavePlanEvent implements Serializable {
    private boolean success;

    public SavePlanEvent() {
    }

    public SavePlanEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
