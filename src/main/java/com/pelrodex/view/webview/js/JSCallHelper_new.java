/*
 * Decodes JSON calls from a web page and routes each to an overridable handler. Each handler
 * returns a result code, and when the call names a callback, the page's JavaScript function is
 * invoked with that code. The base handlers return -1, except onShowImage and handleStartH5Game,
 * which return 0. Login is the one asynchronous call: its callback is parked in a static map keyed
 * by call type until notifyCallback answers it, so only one login callback can wait at a time.
 */
package com.pelrodex.view.webview.js;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.pelrodex.base.entity.ShareBaseBean;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.view.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge a page reaches as window.androidInterface. The page calls
 * androidInterface.callNative('{"method":"setTitle","params":{...},"callback":"fn"}'); the method
 * runs on the main thread and, when a callback is named, the page's fn(code, data) gets the
 * result (0 done, -1 failed, -2 bad parameters, -3 unknown method).
 */
public class JSCallHelper_new {
    public enum JSCallType {
        NATIVE_LOGIN
    }

    private static final Gson GSON = new Gson();
    /**
     * All bridge calls are handled on the main thread, where WebView methods must be used.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Callbacks that wait for a later answer, such as the login's. */
    private static final Map<JSCallType, PendingCallback> PENDING = new EnumMap<>(JSCallType.class);

    protected final Context context;
    protected final WebView webView;
    protected JSCallFeature.FeatureType featureType = JSCallFeature.FeatureType.TYPE_NORMAL;

    public JSCallHelper_new(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @JavascriptInterface
    public void callNative(final String json) {
        // JavaScript interface methods run on a background thread, so posting keeps handlers and
        // loadUrl on the main thread. The result of dispatch is dropped here.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                dispatch(json);
            }
        });
    }

    @JavascriptInterface
    public String getUserInfo() {
        // The JSON is rebuilt from the current account on every call.
        return JsUserInfo.getInstance().toJson();
    }

    /** Runs one call from the page and answers its callback; returns the result code. */
    public int dispatch(String json) {
        Map<String, Object> call;
        try {
            // Gson parses numbers in an untyped map as Double, so a handler reading a numeric
            // param gets 1.0 rather than 1.
            call = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            // Malformed JSON gives -2 without any callback, since the callback name is not known.
            return -2;
        }
        // A null parse result or a missing or non-string method also gives -2, again with no
        // callback.
        if (call == null || !(call.get("method") instanceof String)) return -2;
        String method = (String) call.get("method");
        // Missing or non-object params become an empty map, so handlers need not check for null.
        Map<String, Object> params = call.get("params") instanceof Map
                ? (Map<String, Object>) call.get("params") : new HashMap<String, Object>();
        String callback = call.get("callback") instanceof String ? (String) call.get("callback") : null;
        int code;
        switch (method) {
            case "setTitle":
                // A missing title becomes an empty string. A numeric title is turned into text
                // from its Double, so 12 becomes 12.0.
                code = onSetTitle(params.get("title") == null ? "" : String.valueOf(params.get("title")));
                break;
            case "share":
                ShareBaseBean shareBean;
                try {
                    // Round-trips the map through JSON to bind it to ShareBaseBean.
                    shareBean = GSON.fromJson(GSON.toJson(params), ShareBaseBean.class);
                } catch (JsonParseException e) {
                    // If the params do not fit the bean, the code is -2, and that code is still
                    // sent to the callback.
                    code = -2;
                    break;
                }
                code = onShare(shareBean);
                break;
            case "showImage":
                code = onShowImage(params);
                break;
            case "voteSubmit":
                code = onVoteSubmit(params);
                break;
            case "showCommentInput":
                code = onShowCommentInput(params);
                break;
            case "isShowCardsDown":
                code = isShowCardsDown(params);
                break;
            case "charge":
                code = handleCharge(params);
                break;
            case "jsRequest":
                code = handleJsRequest(params);
                break;
            case "startH5Game":
                code = handleStartH5Game(params);
                break;
            case "login":
                code = onLogin(callback);
                // The answer comes with notifyCallback once the login screen closes.
                if (code != 0 && !TextUtils.isEmpty(callback)) {
                    // If the login screen could not open, the parked callback is answered at once
                    // with the failure code. When no callback was given, nothing was parked.
                    notifyCallback(JSCallType.NATIVE_LOGIN, null, code);
                }
                // Returns early so the generic callback below does not answer the login a second
                // time.
                return code;
            default:
                // Unknown method names give -3.
                code = -3;
        }
        // Every synchronous call that names a callback is answered, failures included, with null
        // data.
        if (!TextUtils.isEmpty(callback)) callJs(webView, callback, code, null);
        return code;
    }

    /**
     * Reports -1 until a subclass overrides it.
     */
    protected int onSetTitle(String title) {
        return -1;
    }

    protected int onShare(ShareBaseBean shareBaseBean) {
        return -1;
    }

    /**
     * Reports 0 even though the base class does nothing.
     */
    protected int onShowImage(Map<String, Object> params) {
        return 0;
    }

    protected int onVoteSubmit(Map<String, Object> params) {
        return -1;
    }

    protected int onShowCommentInput(Map<String, Object> params) {
        return -1;
    }

    protected int isShowCardsDown(Map<String, Object> params) {
        return -1;
    }

    protected int handleCharge(Map m) {
        return -1;
    }

    protected int handleJsRequest(Map m) {
        return -1;
    }

    protected int handleStartH5Game(Map m) {
        // Reports 0 even though the base class does nothing.
        return 0;
    }

    /** Opens the login screen; the page's callback is answered by notifyCallback. */
    protected int onLogin(String callback) {
        if (!TextUtils.isEmpty(callback)) {
            // Replaces any login callback still waiting, since the map holds one entry per call
            // type.
            PENDING.put(JSCallType.NATIVE_LOGIN, new PendingCallback(webView, callback));
        }
        if (context instanceof Activity) {
            // The login screen's result returns to the activity under
            // WebViewActivity.loginRequestCode, and answering the page is left to notifyCallback.
            RouterUtil.toLogin((Activity) context, WebViewActivity.loginRequestCode);
            return 0;
        }
        // Without an Activity the login cannot start, so dispatch answers the parked callback with
        // -1.
        return -1;
    }

    /** Answers the page that waits for the given call, if any. */
    public static void notifyCallback(JSCallType type, String data, int code) {
        // Removing the entry first makes each waiting callback fire at most once.
        PendingCallback pending = PENDING.remove(type);
        if (pending == null) return;
        WebView view = pending.webView.get();
        // The WebView is held weakly, so a page that is gone before the answer arrives is not
        // answered.
        if (view != null) callJs(view, pending.callback, code, data);
    }

    private static void callJs(WebView view, String callback, int code, String data) {
        // Only callback names made of identifier characters and dots, such as app.onLogin, are
        // run; any other name is dropped without a call.
        if (view == null || !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) return;
        // The data goes through Gson, so null stays null and a string is quoted and escaped, e.g.
        // fn(0,null).
        view.loadUrl("javascript:" + callback + "(" + code + "," + GSON.toJson(data) + ")");
    }

    private static class PendingCallback {
        final WeakReference<WebView> webView;
        final String callback;

        PendingCallback(WebView webView, String callback) {
            this.webView = new WeakReference<>(webView);
            this.callback = callback;
        }
    }
}
