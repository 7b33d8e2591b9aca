/*
 * Receives download status codes; AppDownloadManager sends 33 after launching the installer.
 */
package com.pelrodex.user.download;

public interface DownloadStatusListener {
    void onStatusChanged(int status);
}
