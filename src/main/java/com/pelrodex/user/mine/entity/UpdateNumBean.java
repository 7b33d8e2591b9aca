/*
 * Mutable success flag with a getter and setter; false until set.
 */
package com.pelrodex.user.mine.entity;

public class UpdateNumBean {
    private boolean is_success;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }
}
