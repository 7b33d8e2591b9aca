/*
 * Wraps a JavaScript-enabled WebView: page start, progress and finish become send_msg dispatches,
 * page calls go through client.dispatch, and answers are posted to the main thread, since bridge
 * calls arrive on a background thread and evaluateJavascript needs the UI thread. loadGame uses
 * the prepared cache's index.html, falling back to runUrl when there is no cacheUrl or no
 * directory, and onStop destroys the view.
 */
package com.tencent.smtt.gameengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mtt.game.export.IGamePlayerWebViewClient;
import com.tencent.mtt.game.export.IGamePlayerWebViewProxy;

import org.json.JSONObject;

/**
 * Stand-in for the X5 game web view (a host program that can't be had), on the system WebView:
 * runs the game's page (from its offline package when it has one), tells the player how the page
 * loads (ge_load_game_start / ge_loading_progress / ge_load_game_end), and gives the page the
 * object "x5GamePlayer": x5GamePlayer.call(method, json, callbackName) hands the call to the
 * player; the answer comes back as callbackName(answerJson).
 */
public class X5GameWebView implements IGamePlayerWebViewProxy {
    private final WebView webView;
    private final IGamePlayerWebViewClient client;
    private final Handler main = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    X5GameWebView(Context context, IGamePlayerWebViewClient client) {
        this.client = client;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "x5GamePlayer");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                sendMsg("{\"type\":\"ge_load_game_start\"}");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                sendMsg("{\"type\":\"ge_load_game_end\"}");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                sendMsg("{\"type\":\"ge_loading_progress\",\"progress\":\"" + newProgress + "\"}");
            }
        });
    }

    private void sendMsg(String json) {
        client.dispatch("send_msg", json, null);
    }

    /** The page's way to the player. */
    public class Bridge {
        @JavascriptInterface
        public boolean call(final String method, final String json, final String callbackName) {
            return client.dispatch(method, json, callbackName == null || callbackName.isEmpty() ? null : new ValueCallback() {
                @Override
                public void onReceiveValue(final Object answer) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript(callbackName + "(" + answer + ")", null);
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean loadWebEngine() {
        return true;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadGame(final JSONObject game) {
        if (game.optString("cacheUrl").isEmpty()) {
            webView.loadUrl(game.optString("runUrl"));
            return;
        }
        client.prepareGameCache(game, false, new ValueCallback() {
            @Override
            public void onReceiveValue(Object dir) {
                webView.loadUrl(dir == null ? game.optString("runUrl") : "file://" + dir + "/index.html");
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onStop() {
        webView.stopLoading();
        webView.destroy();
    }
}
