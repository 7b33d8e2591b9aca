/*
 * Runs every download on one background thread, so downloads happen one after another in call
 * order. Each result is posted to the main thread through MainThreadScheduler, and the listener
 * gets back the same ad bean that was passed in.
 */
package com.valretix.adx.download;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.listener.NativeDownloadListener;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Fetches an ad's image into the image cache before the ad is shown. */
public class NativeDownloadManager {
    private static final NativeDownloadManager instance = new NativeDownloadManager();
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static NativeDownloadManager getInstance() {
        return instance;
    }

    public void download(final Context context, final String url, final NativeAdBean ad, final NativeDownloadListener listener) {
        executor.execute(() -> {
            boolean ok;
            FutureTarget<File> target = null;
            try {
                // get() blocks the worker until the file is fetched; any exception, an interrupted
                // wait included, is counted as failure.
                target = Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit();
                ok = target.get() != null;
            } catch (Exception e) {
                ok = false;
            } finally {
                if (target != null) {
                    // Clearing the target in finally releases the request whether or not the
                    // download worked.
                    Glide.with(context.getApplicationContext()).clear(target);
                }
            }
            // Copied to a final local because the lambda below can capture only effectively final
            // values.
            final boolean done = ok;
            MainThreadScheduler.post(() -> {
                if (done) {
                    listener.onDownloadSucceeded(ad);
                } else {
                    listener.onDownloadFailed(ad);
                }
            });
        });
    }
}
