/*
 * Result holder with a success flag and a message. The flag defaults to false and the message to
 * null until they are set.
 */
package com.pelrodex.blct.formation.entity;

public class HasPostBean {
    private boolean is_success;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
