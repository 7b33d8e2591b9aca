package com.pelrodex.router.entity;

/**
 * Server answer of an action: success and the message to show.
 */
public class BooleanMessageBean {
    private boolean is_success;
    private String message;

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
