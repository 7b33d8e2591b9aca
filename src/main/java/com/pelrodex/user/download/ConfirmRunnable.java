/*
 * Runs the deferred download start for a confirmed dialog, passing the listener's stored arguments
 * unchanged to startDownloadTask().
 */
package com.pelrodex.user.download;

class ConfirmRunnable implements Runnable {

    final ConfirmClickListener listener;

    ConfirmRunnable(ConfirmClickListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.manager.startDownloadTask(listener.url, listener.name, listener.packageName, listener.statusListener, listener.pkgName);
    }
}
