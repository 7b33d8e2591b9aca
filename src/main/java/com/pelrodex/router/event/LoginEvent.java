/*
 * Carries a single flag saying whether the login attempt succeeded; it stays false until set.
 */
package com.pelrodex.router.event;

/**
 * Posted after a login attempt.
 */
public class LoginEvent {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
