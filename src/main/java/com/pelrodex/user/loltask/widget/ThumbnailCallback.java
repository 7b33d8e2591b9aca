/*
 * Runs on the loader handler's thread and hands the view, the decoded bitmap and imagePath to the
 * callback.
 */
package com.pelrodex.user.loltask.widget;

class ThumbnailCallback implements Runnable {
    final LoadThread loadThread;

    ThumbnailCallback(LoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        loadThread.callback.onLoaded(loadThread.view, loadThread.bitmap, loadThread.imagePath);
    }
}
