/*
 * Receives progress for the current download; start() precedes each onProgress(sofar, total).
 */
package com.pelrodex.user.download;

public interface ProgressCallback {
    void onProgress(int sofar, int total);
    void start();
}
