/*
 * Routes WebView file-chooser requests to the game center fragment, handing it the multi-file
 * callback and the first accepted type, or an empty string when the page lists none, while keeping
 * the inherited progress-bar behaviour.
 */
package com.pelrodex.user.main.ui.activitygamecenter;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

class FileChooserChromeClient extends GameCenterFragment.ProgressChromeClient {
    final GameCenterFragment webViewFragment;

    FileChooserChromeClient(GameCenterFragment fragment) {
        // ProgressChromeClient is a non-static inner class, so its constructor needs the enclosing
        // fragment instance, given here with the qualified super call.
        fragment.super();
        this.webViewFragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null && acceptTypes.length > 0) {
            this.webViewFragment.setUploadCallbacks((ValueCallback) null, filePathCallback, acceptTypes[0]);
        } else {
            this.webViewFragment.setUploadCallbacks((ValueCallback) null, filePathCallback, "");
        }

        return true;
    }
}
