/*
 * A WebView bound to a host activity and an optional RecyclerView list. setmJsHelper wires
 * everything: the script bridge, the view and chrome clients, the settings and user agent, and a
 * hidden full-screen container over the activity's content view. When a page finishes or reaches
 * 100% progress, the theme colours are pushed into page script, and the vote data from setVoteData
 * is handed over after load. Full-screen video moves into that container in landscape, and the
 * list's scroll position is saved and restored. exitFullscreen reverses it.
 */
package com.pelrodex.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import lib.logging.core.util.AppLogger;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.view.R;
import com.pelrodex.view.webview.js.JSCallHelper_new;

public class CustomWebView extends WebView {
    /**
     * Null until setmJsHelper calls createWebClients; until then the view runs with default
     * clients.
     */
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    /**
     * Sent to page script after each load. String.valueOf turns an unset value into the text null.
     */
    private String voteData;
    /**
     * Public and mutable. It is read each time buildUserAgentSuffix runs.
     */
    public static String USER_AGENT_TAG = "evvenix supportEvvenixSdk 2016";

    /**
     * Created once in setmJsHelper and covers the whole content view. It is visible only while a
     * custom view is attached.
     */
    FrameLayout fullscreenContainer;
    Activity activity;
    /**
     * Set while a full-screen view is shown. It gates duplicate requests, teardown and
     * exitFullscreen.
     */
    View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * List position and top offset of the first visible item, saved on entering full screen.
     */
    int savedPosition;
    int savedOffset;
    RecyclerView recyclerView;

    /**
     * The activity supplies orientation, window flags and the content view. recyclerView may be
     * null, which skips scroll saving.
     */
    public CustomWebView(Activity activity , RecyclerView recyclerView) {
        super(activity);
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    /**
     * Builds " tag agent suffix", using AccountManager's default agent when agentInfo is null or
     * empty. The leading space separates it from the existing user agent it is appended to.
     */
    private String buildUserAgentSuffix(String userAgent) {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(" ").append(USER_AGENT_TAG).append(" ");
        sbBuffer.append(TextUtils.isEmpty(userAgent) ? AccountManager.getInstance().getDefaultAgentInfo() : userAgent).append(" ");
        sbBuffer.append(AccountManager.getInstance().getAgentSuffix());
        return sbBuffer.toString();
    }
    /**
     * Makes new client instances without installing them; setmJsHelper sets them right after.
     */
    private void createWebClients() {
        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view != null && view.getSettings() != null){
                    view.getSettings().setBlockNetworkImage(false);
                }

                // Theme colours are injected here and again at 100% progress in the chrome client.
                injectThemeColors();

                view.loadUrl("javascript:wq.getVoteData('" + escapeJsString(String.valueOf(voteData)) + "')");
                setFocusable(false);
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // getUrl on WebResourceRequest needs API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    AppLogger.debug(request.getUrl().toString());
                }
                return super.shouldInterceptRequest(view, request);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    AppLogger.debug("shouldOverrideUrlLoading : " + request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        };
        webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    CustomWebView.this.injectThemeColors();
                }
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // if a view already exists then immediately terminate the new one
                AppLogger.debug("onShowCustomView");
                try{
                    // Saves the first visible item and its top offset, so the list can scroll back
                    // after the orientation change. A non-linear layout manager or an empty list
                    // throws here, and the exception is only logged.
                    if (recyclerView != null){
                        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstVisiableChildView = lm.findFirstVisibleItemPosition();
                        savedPosition = firstVisiableChildView;
                        View itemView = lm.findViewByPosition(firstVisiableChildView);
                        savedOffset = itemView.getTop();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    // Landscape, full-screen and keep-screen-on are applied before the duplicate
                    // check, so they are set even when a second view is rejected.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Only one custom view at a time: a second one is reported hidden at once.
                    // fullscreenContainer is null if setup failed in setmJsHelper, and the
                    // exception is then caught.
                    if (customView != null){
                        callback.onCustomViewHidden();
                    }else{
                        // Add the custom view to its container.
                        fullscreenContainer.addView(view);
                        customView = view;
                        customViewCallback = callback;
                        fullscreenContainer.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onHideCustomView() {
                AppLogger.debug("onHideCustomView");
                try{
                    // Scrolls back first, even when no custom view is showing.
                    if (recyclerView != null){
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(savedPosition , savedOffset);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    // Nothing more to undo without an attached view.
                    if (customView == null)
                        return;

                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    customView.setVisibility(View.GONE);
                    // Remove the custom view from its container.
                    fullscreenContainer.removeView(customView);
                    customView = null;
                    fullscreenContainer.setVisibility(View.GONE);
                    // The callback was stored together with customView, so it is set here.
                    customViewCallback.onCustomViewHidden();
                    // Show the content view.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns false when nothing is full screen. Otherwise it runs the same teardown as the page's
     * own hide request and returns true.
     */
    public boolean exitFullscreen(){
        if (customView == null)
            return false;
        webChromeClient.onHideCustomView();
        return true;
    }

    /**
     * Passes three theme colours as #RRGGBB. toHexString gives eight digits when alpha is nonzero,
     * and the first two are dropped: 0xFF336699 becomes #336699. A zero-alpha colour has fewer
     * digits and is kept whole.
     */
    public void injectThemeColors() {
        String b2 = Integer.toHexString(ThemeUtils.getAttrColor(getContext(), R.attr.b_2));
        String t4 = Integer.toHexString(ThemeUtils.getAttrColor(getContext(), R.attr.t_4));
        String t3 = Integer.toHexString(ThemeUtils.getAttrColor(getContext(), R.attr.t_3));
        if (8 == b2.length()) {
            b2 = b2.substring(2, 8);
        }

        if (8 == t4.length()) {
            t4 = t4.substring(2, 8);
        }

        if (8 == t3.length()) {
            t3 = t3.substring(2, 8);
        }

        String b2js = "#" + b2;
        String t4js = "#" + t4;
        String t3js = "#" + t3;
        String jsMethodName = "dayModel";
        // Night mode calls nightModel with the same three arguments instead of dayModel.
        if (ThemeUtils.isNightMode()) {
            jsMethodName = "nightModel";
        }
        loadUrl("javascript:" + jsMethodName + "('" + b2js + "','" + t4js + "','" + t3js + "')");
    }
    public void setVoteData(String voteData) {
        this.voteData = voteData;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e || c == '\'' || c == '"' || c == '\\'
                    || c == '<' || c == '>' || c == '%' || c == '&') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setmJsHelper(JSCallHelper_new mJsHelper, String agentInfo) {
        // Reads the current user agent, so each call appends one more copy of the suffix.
        String uaPre = this.getSettings().getUserAgentString();
        final String userAgent = uaPre + buildUserAgentSuffix(agentInfo);
        // Page script reaches mJsHelper as androidInterface.
        addJavascriptInterface(mJsHelper, "androidInterface");
        createWebClients();
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String downloadUserAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                AppLogger.debug("onDownloadStart");
            }
        });

        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        WebSettings webSettings = getSettings();

        webSettings.setUserAgentString(userAgent);

        // Pages always load from the network, never the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // JavaScript must be on for the bridge and for the injected theme and vote-data calls.
        webSettings.setJavaScriptEnabled(true);

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (Build.VERSION.SDK_INT >= 21) {
            // Lets HTTPS pages load some HTTP content; this setting exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        try{
            // The null check stops repeat calls from adding a second container. If the content
            // view is not a FrameLayout, the exception is only logged and the container stays
            // null.
            if (fullscreenContainer == null){
                FrameLayout decor = (FrameLayout)  activity.findViewById(android.R.id.content);
                fullscreenContainer = new FrameLayout(activity);
                FrameLayout.LayoutParams coverLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                decor.addView(fullscreenContainer, coverLayout);
                fullscreenContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
