/*
 * Reply to a commit: whether it succeeded, and its message.
 */
package com.pelrodex.user.setting.entity;

public class CommitSuccessBean {
    private boolean is_success;
    private String message;

    public boolean isIs_success() {
        return is_success;
    }

    public String getMessage() {
        return message;
    }
}
