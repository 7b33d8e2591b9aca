/*
 * Compares each package-added broadcast with the single name set through setPackageName and, on a
 * match, notifies the listener. The name and the listener can be replaced at any time, and until a
 * name is set no broadcast matches.
 */
package com.pelrodex.user.loltask.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrodex.user.download.DownloadStatusListener;

/**
 * Waits for the package that a task asked to install: when it is added, the listener gets
 * status 34.
 */
public class AppInstallReceiver extends BroadcastReceiver {
    public static final int STATUS_INSTALLED = 34;
    private DownloadStatusListener statusListener;
    private String packageName;

    public AppInstallReceiver(DownloadStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setStatusListener(DownloadStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and intents without a data URI, are dropped before the package name is
        // read.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        // For package broadcasts the data is a "package:" URI, whose scheme-specific part is the
        // bare package name.
        String added = intent.getData().getSchemeSpecificPart();
        // A null packageName never matches, because equals(null) is false; with no listener the
        // event is dropped.
        if (added != null && added.equals(packageName) && statusListener != null) {
            statusListener.onStatusChanged(STATUS_INSTALLED);
        }
    }
}
