/*
 * Wraps a single has_message flag, which is false until set.
 */
package com.pelrodex.blct.entity;

/**
 *有无新消息
 */

public class HasMessageBooleanBean {
    private boolean has_message;

    public boolean isHas_message() {
        return has_message;
    }

    public void setHas_message(boolean has_message) {
        this.has_message = has_message;
    }
}
