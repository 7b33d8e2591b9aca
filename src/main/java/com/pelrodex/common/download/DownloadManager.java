/*
 * Singleton that downloads a URL into a file under the app's image folder, on a new thread for
 * each call, using one shared OkHttpClient. Callbacks run on the main thread: onStart first, then
 * either onComplete after a media scanner broadcast or error with a code. fetch returns 0 on
 * success or one of the two error codes.
 */
package com.pelrodex.common.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.base.util.FileNameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files (such as images the user saves) into the app's image folder, on a background
 * thread; the saved file is announced to the gallery.
 */
public class DownloadManager {
    /** Error codes given to DownloadCallback.error. */
    public static final int ERROR_NETWORK = 1;
    /**
     * fetch returns this for a non-2xx reply or an empty body; ERROR_NETWORK covers any exception,
     * including failures while writing the file.
     */
    public static final int ERROR_HTTP = 2;

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final DownloadCallback callback) {
        File dir = new File(AppConfig.imagePath);
        // A relative imagePath is resolved under the app's external files directory.
        if (!dir.isAbsolute()) {
            dir = new File(BaseApplication.appContext.getExternalFilesDir(null), AppConfig.imagePath);
        }
        final File file = new File(dir, FileNameUtil.encodeFileName(url));
        final DownloadInfo info = new DownloadInfo(url, file.getAbsolutePath());
        // onStart is posted rather than run, so even a caller on the main thread gets it after
        // download returns. It is queued before the thread starts, and the handler runs posts in
        // order, so onStart always comes before the result.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(info);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int error = fetch(url, file);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == 0) {
                            // The scan broadcast is sent only on success, so that the gallery
                            // picks up the new file.
                            BaseApplication.appContext.sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            callback.onComplete(info);
                        } else {
                            callback.error(url, error);
                        }
                    }
                });
            }
        }, "download").start();
    }

    private int fetch(String url, File file) {
        // try-with-resources closes the response, which releases the connection, on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return ERROR_HTTP;
            }
            // The folder is created just before writing; the result of mkdirs is not checked, so a
            // failure surfaces as an exception from FileOutputStream.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return 0;
        } catch (Exception e) {
            // A partly written file is deleted. An HTTP error returns before the file is opened,
            // so any earlier copy stays.
            file.delete();
            return ERROR_NETWORK;
        }
    }
}
