/*
 * Read-only success flag and message; the class never assigns them, so they stay false and null
 * unless filled from outside.
 */
package com.pelrodex.user.mine.entity;

public class CommonSimpleResultBean {
    private boolean is_success;
    private String message;

    public boolean isIs_success() {
        return is_success;
    }

    public String getMessage() {
        return message;
    }
}
