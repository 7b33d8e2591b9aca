/*
 * Callback reporting whether a permission request passed or failed.
 */
package com.pelrodex.user.loltask.widget.permission;

/**
 * 权限申请回调
 */

public interface PermissionCallback {
    void onPass();

    void onFail();
}
