package com.pelrodex.base.entity;

/**
 * Posted when a push tells that there are new messages to fetch.
 */
public class UpdateMessageBean {
    private boolean update;

    public UpdateMessageBean(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
