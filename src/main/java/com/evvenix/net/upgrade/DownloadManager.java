/*
 * Hands an app package download to the system download service, which shows it in a notification
 * and saves it in the app's external Downloads folder.
 */
package com.evvenix.net.upgrade;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/**
 * Hands a file download (an app package) to the system download service, titled for its
 * notification; the finished package opens from there.
 */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * Neither constructor keeps any state; download receives its context as an argument.
     */
    public DownloadManager() {
    }

    public DownloadManager(Context context) {
    }

    /**
     * Created lazily on the first call and shared after that.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public long download(Context context, String url, String title) {
        android.app.DownloadManager dm = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        // The notification is shown while the file downloads and stays after it completes.
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is guessed from the URL.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
        // Returns the id the system assigns to this download, which identifies it for later
        // queries or removal.
        return dm.enqueue(request);
    }
}
