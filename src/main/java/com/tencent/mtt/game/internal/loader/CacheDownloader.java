/*
 * Streams a URL into one file on a TaskExecutor thread, reporting start, percent progress, success
 * and failure to the CacheLoader given to start. A running flag allows one download per downloader
 * at a time.
 */
package com.tencent.mtt.game.internal.loader;

import com.tencent.mtt.game.base.thread.TaskExecutor;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a game package to its file off the main thread and tells the loader how it went. */
class CacheDownloader {
    private final File file;
    /**
     * Set under the lock in start and cleared in the task's finally block, after success or
     * failure.
     */
    private volatile boolean running;

    CacheDownloader(File file) {
        this.file = file;
    }

    /** false when a download is running already or there is nothing to download. */
    synchronized boolean start(final String url, final String version, final String checksum, final CacheLoader owner) {
        if (running || url == null || url.length() == 0) {
            return false;
        }
        running = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    owner.onDownloadStart();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // This is -1 when the server sends no length; then no progress is reported.
                    long total = conn.getContentLength();
                    in = conn.getInputStream();
                    file.getParentFile().mkdirs();
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // Percent of bytes so far, e.g. 50000 of 200000 bytes gives 25; done
                            // is a long so the product does not overflow for large files.
                            owner.onDownloadProgress((int) (done * 100 / total));
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // The streams are closed before the loader is told, so the file is complete
                    // when onDownloaded checks it.
                    owner.onDownloaded(file, checksum);
                } catch (Exception e) {
                    // Any failure removes the partial file and reports code 21.
                    file.delete();
                    owner.onLoadFailed(21);
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    running = false;
                }
            }
        });
        return true;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
