package com.pelrodex.view.webview.js;

import android.webkit.WebView;

/** Makes the app's bridge ("androidInterface") reachable in the page under another name too. */
public class JsInjector {

    public static void inject(WebView webView, String name) {
        if (webView == null || name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) return;
        webView.loadUrl("javascript:(function(){if(window.androidInterface){window." + name
                + "=window.androidInterface;}})()");
    }
}
