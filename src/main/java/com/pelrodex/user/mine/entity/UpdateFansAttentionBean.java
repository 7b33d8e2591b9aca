/*
 * Immutable success flag: it is set only through the constructor, and there is no setter and no
 * no-argument constructor.
 */
package com.pelrodex.user.mine.entity;

public class UpdateFansAttentionBean {
    private boolean success;

    public UpdateFansAttentionBean(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
