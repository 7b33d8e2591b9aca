package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;

/**
 * Answer of the SyncBean api (see the net helper), as Gson reads it.
 */
public class SyncBean implements Serializable {
    private boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }
}
