package com.pelrodex.router.entity;

/**
 * Server answer of an action that only reports success.
 */
public class BooleanBean {
    private boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }
}
