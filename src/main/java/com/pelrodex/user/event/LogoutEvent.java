/*
 * Event carrying whether logging out succeeded; the no-argument constructor leaves it false.
 */
package com.pelrodex.user.event;

public class LogoutEvent {
    private boolean success;

    public LogoutEvent(boolean success) {
        this.success = success;
    }

    public LogoutEvent() {
    }

    public boolean isSuccess() {
        return success;
    }
}
