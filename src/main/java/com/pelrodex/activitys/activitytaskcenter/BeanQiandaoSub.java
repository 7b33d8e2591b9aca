package com.pelrodex.activitys.activitytaskcenter;

import java.io.Serializable;

/**
 * Answer of the BeanQiandaoSub api (see the net helper), as Gson reads it.
 */
public class BeanQiandaoSub implements Serializable {
    private boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }
}
