package com.pelrodex.common.download;

/**
 * Progress of a download, called on the main thread.
 */
public interface DownloadCallback {
    void onStart(DownloadInfo info);

    void onComplete(DownloadInfo info);

    void error(String url, int errorCode);
}
