package com.pelrodex.base.callback;

/**
 * Result of a runtime permission request.
 */
public interface PermissionCallback {
    void onPermissionResult(boolean granted);
}
