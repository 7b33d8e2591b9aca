/*
 * Event-style holder of whether the signature update succeeded; without an argument it stays
 * false.
 */
package com.pelrodex.user.event;

public class UpdateSignatureBean {
    private boolean success;

    public UpdateSignatureBean(boolean success) {
        this.success = success;
    }

    public UpdateSignatureBean() {
    }

    public boolean isSuccess() {
        return success;
    }
}
