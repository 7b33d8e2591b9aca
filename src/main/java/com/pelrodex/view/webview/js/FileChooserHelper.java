/*
 * Connects a WebView file input to the system content picker. showFileChooser stores the page's
 * callback and starts the picker under REQUEST_CODE. The hosting activity must forward its
 * onActivityResult here, which hands over the picked URIs and clears the callback, so at most one
 * request waits at a time.
 */
package com.pelrodex.view.webview.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Lets a page's file input pick files through the system picker. */
public class FileChooserHelper {
    public static final int REQUEST_CODE = 0x1f11;
    private final Activity activity;
    /**
     * Holds the page's callback while it waits for a result. Each callback is answered once, with
     * null meaning no file was chosen.
     */
    private ValueCallback<Uri[]> pendingCallback;

    public FileChooserHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean showFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // An earlier request that was never answered is answered with null first.
        if (pendingCallback != null) pendingCallback.onReceiveValue(null);
        pendingCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = params == null ? null : params.getAcceptTypes();
        // Only the first accepted MIME type is used; an empty list or an empty first entry falls
        // back to any type.
        intent.setType(types != null && types.length > 0 && !types[0].isEmpty() ? types[0] : "*/*");
        if (params != null && params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
        } catch (Exception e) {
            // If no picker can start, the callback is answered at once with null and false is
            // returned.
            pendingCallback = null;
            callback.onReceiveValue(null);
            return false;
        }
        return true;
    }

    /** Hands the picked files (none when cancelled) to the page. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no request pending, are ignored.
        if (requestCode != REQUEST_CODE || pendingCallback == null) return;
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Several picked files arrive as clip data, so it is checked before the single data
            // URI.
            if (data.getClipData() != null) {
                result = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) result[i] = data.getClipData().getItemAt(i).getUri();
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        pendingCallback.onReceiveValue(result);
        pendingCallback = null;
    }
}
