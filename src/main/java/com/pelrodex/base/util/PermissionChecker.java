package com.pelrodex.base.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.util.SparseLongArray;

/**
 * Limits how often the user may post, per kind of post (1 comment, 2 reply): not while one is
 * being sent, and not again within ten seconds of the last one that went through.
 */
public class PermissionChecker {
    private static final long INTERVAL = 10 * 1000L;
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private final SparseBooleanArray requesting = new SparseBooleanArray();
    private final SparseLongArray lastSuccess = new SparseLongArray();

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasPermission(int type) {
        if (requesting.get(type)) {
            return false;
        }
        long last = lastSuccess.get(type, -1);
        return last < 0 || SystemClock.elapsedRealtime() - last >= INTERVAL;
    }

    public synchronized void setRequesting(int type, boolean isRequesting) {
        requesting.put(type, isRequesting);
    }

    public synchronized void recordSuccess(int type) {
        requesting.put(type, false);
        lastSuccess.put(type, SystemClock.elapsedRealtime());
    }

    public void showNoPermissionTip(Context context) {
        ToastUtil.show(context, "操作太频繁了，请稍后再试");
    }
}
