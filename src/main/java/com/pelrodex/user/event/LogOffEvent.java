/*
 * Event carrying whether logging off succeeded; the no-argument constructor leaves it false.
 */
package com.pelrodex.user.event;

public class LogOffEvent {
    private boolean success;

    public LogOffEvent(boolean success) {
        this.success = success;
    }

    public LogOffEvent() {
    }

    public boolean isSuccess() {
        return success;
    }
}
