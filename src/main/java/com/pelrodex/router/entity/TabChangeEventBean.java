package com.pelrodex.router.entity;

/**
 * Posted when the followed game tabs have changed.
 */
public class TabChangeEventBean {
    private boolean changed;

    public TabChangeEventBean(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
