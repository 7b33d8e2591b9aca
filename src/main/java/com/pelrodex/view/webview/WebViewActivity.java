/*
 * Hosts one WebView that shows a URL passed in the launching Intent, with a title bar, progress
 * bar, load-failure panel, popup menu and a container for fullscreen video. onCreate builds two
 * URL-keyed script configs, reads the extras (adding token, user id and app name query
 * parameters), binds the views, configures the WebView and loads the URL. PageClient tracks
 * currentUrl, the error flag and close-button visibility as pages load, while the ChromeClient
 * subclasses handle titles, progress, file picking and fullscreen video. For URLs matching the
 * load-script config, ScriptLoadTask fetches the raw HTML off the main thread, applies a regex
 * replacement from the per-page config and renders the result with currentUrl as base. Back
 * handling asks getBackSteps whether to step through WebView history or finish.
 */
package com.pelrodex.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.ThumbnailLoader;
import app.ucm.config.UcmConfigManager;

import com.evvenix.next.view.IconWarmer;
import com.evvenix.net.upgrade.DownloadManager;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.entity.ShareBaseBean;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.view.R;
import com.pelrodex.view.webview.js.FileChooserHelper;
import com.pelrodex.view.webview.js.JSCallFeature;
import com.pelrodex.view.webview.js.JSCallHelper_new;
import com.pelrodex.view.webview.js.JsInjector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * web显示，可打开下载链接，唤起手机浏览器
 */

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private TextView closeButton;
    TextView titleText;
    private LinearLayout failedLoadLayout;
    private ImageView menuButton;
    private RelativeLayout titleLayout;
    private FrameLayout videoContainer;
    /**
     * URL from the "url" extra with query parameters appended; used for the first load and for
     * sharing or copying the link.
     */
    private String targetUrl;
    /**
     * Non-null only while a fullscreen video view sits in videoContainer; isCustomViewShown and
     * the back key depend on it.
     */
    private View customView;
    private ChromeClient chromeClient;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private JsBridge jsBridge;
    String title;
    /**
     * Starts as the raw "url" extra, copied before parameters are appended, and later follows
     * navigation; used for reload, open-in-browser, script matching and as the base URL of
     * rewritten pages.
     */
    private String currentUrl = "";
    /**
     * 界面显示的标题，和最初传入的是一样的,接收intent中传输的
     */
    private String originalTitle;
    /**
     * Set by onReceivedError and cleared in onPageFinished after the failure panel is shown; while
     * true, page titles are ignored.
     */
    boolean hasLoadError = false;
    /**
     * From the IS_LOCK_TITLE extra; when true no page or JS title replaces the title bar text.
     */
    boolean isTitleLocked = false;
    /**
     * Request code that onActivityResult treats as the return from a login screen.
     */
    public static int loginRequestCode = 1;
    /**
     * Maps a URL substring to a nested JSON string; when currentUrl contains a key, the page is
     * fetched and rewritten by ScriptLoadTask.
     */
    private Map<String, String> loadScriptConfig;
    /**
     * Same key scheme as loadScriptConfig, but its entries supply a user agent and a script run
     * after the page finishes.
     */
    private Map<String, String> finishScriptConfig;
    /**
     * Parsed entry of loadScriptConfig for currentUrl, using keys "UA", "regStr", "replaceStr" and
     * "encodeing"; cached after the first successful parse.
     */
    private Map<String, String> pageConfig;
    /**
     * Parsed entry of finishScriptConfig for currentUrl, using keys "UA" and "script"; cached once
     * set, so later matching URLs reuse it.
     */
    private Map<String, String> finishPageConfig;
    /**
     * Created in initWebView; receives both the file chooser requests and every onActivityResult.
     */
    FileChooserHelper fileChooser;

    /**
     * Checked 200 ms after a non-APK download is handed to another app; cleared once the page body
     * is reported non-empty through showSource.
     */
    private boolean canFinishOnDownload = true;

    /**
     * 从我的页面进入时，关闭时返回RESULT_OK
     */
    private boolean fromMine = false;

    /**
     * Registered as "androidInterface" only in the default branch of initWebView, that is when the
     * URL matches neither script config.
     */
    public class JsBridge extends JSCallHelper_new {

        public JsBridge(Activity activity, WebView webView) {
            super(activity, webView);
            featureType = JSCallFeature.FeatureType.TYPE_WEB_PLAY;
        }

        /**
         * 获取网页中的标题 title
         */
        @JavascriptInterface
        public void pagetitle(String title) {
            // JavascriptInterface methods run on a WebView background thread, so the title goes to
            // messageHandler (what 3) to touch views on the main thread.
            messageHandler.obtainMessage(3, title).sendToTarget();
        }

        /**
         * 获取html页面源码
         */
        @JavascriptInterface
        public void showSource(String html) {
            // onPageFinished and onProgressChanged inject JS that passes the body innerHTML here;
            // any non-empty body keeps the activity open after a download handoff.
            if (!TextUtils.isEmpty(html)) {
                canFinishOnDownload = false;
            }
        }

        @Override
        protected int onSetTitle(String title) {
            messageHandler.obtainMessage(3, title).sendToTarget();
            return 0;
        }

        @Override
        protected int onShare(ShareBaseBean shareBaseBean) {
            return 0;
        }
    }

    private void appendQueryParams() {
        if (!TextUtils.isEmpty(AccountManager.getInstance().getToken()) && !TextUtils.isEmpty(targetUrl)) {
            if (targetUrl.contains("?")) {
                targetUrl += "&token=" + AccountManager.getInstance().getToken();
            } else {
                targetUrl += "?token=" + AccountManager.getInstance().getToken();
            }
        }

        if (!TextUtils.isEmpty(AccountManager.getInstance().getUserId()) && !TextUtils.isEmpty(targetUrl)) {
            if (targetUrl.contains("?")) {
                targetUrl += "&user_id=" + AccountManager.getInstance().getUserId();
            } else {
                targetUrl += "?user_id=" + AccountManager.getInstance().getUserId();
            }
        }

        if (!TextUtils.isEmpty(targetUrl)) {
            if (targetUrl.contains("?")) {
                targetUrl += "&appName=" + AppUtil.getAppName();
            } else {
                targetUrl += "?appName=" + AppUtil.getAppName();
            }
        }
    }

    /**
     * Runs after every finished page, since each navigation gets a fresh JS context.
     */
    private void injectWxFriendBridge() {
        JsInjector.inject(webView, "WX_FRIEND");
    }

    private void allowMixedContent() {
        // setMixedContentMode exists from API 21; older versions keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * With no extras, targetUrl stays null and loadTargetUrl loads nothing useful.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            targetUrl = bundle.getString("url");
            // Copied before appendQueryParams runs, so currentUrl lacks token, user_id and appName
            // while targetUrl has them.
            currentUrl = targetUrl;
            // 追加参数
            appendQueryParams();
            title = bundle.getString("title");
            originalTitle = title;
            isTitleLocked = bundle.getBoolean("IS_LOCK_TITLE", false);
            bundle.getBoolean("IS_SHOW_MENU", false);
            fromMine = bundle.getBoolean("IS_FROM_MINE", false);
        }
    }

    /**
     * getBackSteps returns a negative step count when history can be stepped and 0 otherwise; 0,
     * or no network, finishes. Unlike the close button, this path never sets RESULT_OK.
     */
    private void goBack() {
        int backSteps = getBackSteps(true);
        if (backSteps >= 0 || !NetworkUtil.isNetworkAvailable(this)) {
            finish();
        } else {
            webView.goBackOrForward(backSteps);
        }
    }

    private void loadTargetUrl() {
        webView.loadUrl(targetUrl);
    }

    /**
     * Must run after readIntentExtras so the initial title is known, and before initWebView, which
     * uses the webView found here.
     */
    private void initViews() {
        titleLayout = findViewById(R.id.rl_title_view);
        backButton = findViewById(R.id.iv_back);
        closeButton = findViewById(R.id.close);
        titleText = findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        menuButton = findViewById(R.id.iv_menu);
        menuButton.setVisibility(this.showMenuButton() ? View.VISIBLE : View.GONE);
        progressBar = findViewById(R.id.progress_bar);
        LinearLayout webLayout = findViewById(R.id.web_layout);
        webView = findViewById(R.id.webView);
        // 视频全屏播放时的容器
        videoContainer = findViewById(R.id.video_view);
        failedLoadLayout = findViewById(R.id.web_failed_load);

        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
        failedLoadLayout.setOnClickListener(clickListener);
    }

    /**
     * Tapping the failure panel does the same as the refresh menu item: shows the web layout and
     * reloads currentUrl with caching off.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            goBack();
        } else if (view.getId() == R.id.close) {
            if (fromMine) {
                setResult(RESULT_OK);
            }
            finish();
        } else if (view.getId() == R.id.iv_menu) {
            showMenu(view);
        } else if (view.getId() == R.id.web_failed_load) {
            findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.web_failed_load).setVisibility(View.GONE);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl(currentUrl);
        }
    };

    private boolean showMenuButton() {
        return true;
    }

    /**
     * Network images stay blocked until onPageFinished or progress of at least 90 unblocks them.
     * The three branches are exclusive: a load-script match sets the config UA and starts
     * ScriptLoadTask, a finish-script match only sets its UA, and anything else gets a device-info
     * UA plus the JsBridge.
     */
    private void initWebView() {
        fileChooser = new FileChooserHelper(this);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 缓存模式
        webView.getSettings().setBlockNetworkImage(true);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false); // 设置显示支持缩放
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false); // 隐藏缩放工具栏
        settings.setUseWideViewPort(true); // 扩大比例的缩放
        settings.setLoadWithOverviewMode(true); // 网页大小缩放
        settings.setDomStorageEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        //支持第三方cookie
        enableThirdPartyCookies();
        //支持混合的加载方式.
        allowMixedContent();

        chromeClient = new DefaultChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        //WebViewClient一些作用，加载处理
        webView.setWebViewClient(new PageClient());

        // 如果需要加载脚本，则修改userAgent，并加入脚本
        boolean hasLoadScript = hasLoadScript(currentUrl);
        // ScriptLoadTask runs asynchronously, so loadTargetUrl in onCreate still starts the normal
        // load, which onPostExecute then replaces with the rewritten HTML.
        if (hasLoadScript) {
            loadPageConfig();
            if (null != pageConfig) {
                String userAgent = pageConfig.get("UA");
                if (!TextUtils.isEmpty(userAgent)) {
                    webView.getSettings().setUserAgentString(userAgent);
                }
            }

            ScriptLoadTask task = new ScriptLoadTask();
            task.execute();
        } else if (hasFinishScript(currentUrl)) {
            loadFinishPageConfig();
            if (null != finishPageConfig) {
                String userAgent = finishPageConfig.get("UA");
                if (!TextUtils.isEmpty(userAgent)) {
                    webView.getSettings().setUserAgentString(userAgent);
                }
            }
        } else {
            String userAgent = webView.getSettings().getUserAgentString();
            userAgent = ScreenshotUtils.appendDeviceInfo(this, userAgent);
            webView.getSettings().setUserAgentString(userAgent);
            this.jsBridge = new WebViewActivity.JsBridge(this, webView);
            webView.addJavascriptInterface(jsBridge, "androidInterface");
        }
        // JavaScript is enabled here, before onCreate calls loadTargetUrl, so the first page
        // already runs scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        webView.setDownloadListener(new DownloadClient());
    }

    /**
     * popuTitle prefers the title from the Intent over the latest page title. The
     * third-party-browser item is removed for a fixed set of titles, and the share item stays only
     * when the title contains one fixed string. The click listener is attached after the
     * reflective field lookup, so it is attached only if that lookup succeeds.
     */
    protected void showMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_webview, popupMenu.getMenu());
        String popuTitle = !TextUtils.isEmpty(originalTitle) ? originalTitle : title;
        try {
            if ("商城".equals(popuTitle) || "兑换大厅".equals(popuTitle) || "占卜".equals(popuTitle)
                    || "赛事".equals(popuTitle) || "我的兑换".equals(popuTitle) || "掌豆商城".equals(popuTitle)) {
                if ("占卜".equals(popuTitle) || "赛事".equals(popuTitle)) {
                    popupMenu.getMenu().removeItem(R.id.menu_third_web);
                } else if ("商城".equals(popuTitle) || "兑换大厅".equals(popuTitle) || "我的兑换".equals(popuTitle) || "掌豆商城".equals(popuTitle)) {
                    popupMenu.getMenu().removeItem(R.id.menu_third_web);
                }
            }
            if (null == popuTitle || !popuTitle.contains("占卜")) {
                popupMenu.getMenu().removeItem(R.id.menu_share_web);
            }
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper mPopup = (MenuPopupHelper) field.get(popupMenu);
            popupMenu.setOnMenuItemClickListener(menuItemListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }

    /**
     * Refresh reloads currentUrl uncached; the third-party item opens currentUrl with ACTION_VIEW
     * and, like unknown items, returns false.
     */
    PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.menu_refresh) {
                findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.web_failed_load).setVisibility(View.GONE);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.loadUrl(currentUrl);
                return true;
            } else if (id == R.id.menu_share_web) {
                showShareDialog();
                return true;
            } else if (id == R.id.menu_third_web) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(currentUrl));
                    ActivityUtil.startActivity(WebViewActivity.this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    /**
     * The shared and copied link is targetUrl, including appended query parameters, not the page
     * now shown. A single extra "copy link" platform is added, and the select listener handles it
     * by matching its label.
     */
    private void showShareDialog() {
        ShareManager2 sp = new ShareManager2(this);
        sp.setShareListener(new ShareCallback() {
            @Override
            public ShareContent getShareContent(String platName) {
                String url = targetUrl;
                ShareContent content = new ShareContent();
                content.setShareType("share_webpage");
                content.setTitle(AppUtil.getAppName());
                // Empty page titles fall back to a fixed text.
                content.setText(TextUtils.isEmpty(title) ? "来自示例应用" : title);
                content.setSite(getResources().getString(R.string.app_name));
                content.setData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                content.setTitleUrl(url);
                content.setSiteUrl(url);
                content.setUrl(url);
                return content;
            }

            @Override
            public void onShareStart(String name) {
                ToastUtil.show(WebViewActivity.this, "分享中...");
            }

            @Override
            public void onError(String name, int status, Throwable t) {
                ToastUtil.show(WebViewActivity.this, "分享失败");
            }

            @Override
            public void onLoginSuccess(String name, int status, ThirdLoginBean bean) {
                ToastUtil.show(WebViewActivity.this, "分享成功");

            }

            @Override
            public void onCancel(String name, int status) {
                IconWarmer.init(WebViewActivity.this);
            }

            @Override
            public Map<String, String> getPlatformNameMap() {
                // Fixed request parameters for the share manager; only the business field has a
                // value.
                Map<String, String> map = new HashMap<>();
                map.put("params[game_alias]", "");
                map.put("params[business]", "h5");
                map.put("params[id]", "");
                map.put("params[sub_business]", "");
                return map;
            }

        });
        List<PlatformDetailBean> platformDetails = new ArrayList<>();
        PlatformDetailBean copyLinkDe = new PlatformDetailBean();
        copyLinkDe.setNameCh("复制链接");
        copyLinkDe.setPlatformIcon(R.drawable.tc_copy_ic);
        platformDetails.add(copyLinkDe);

        sp.setPlatforms(platformDetails);
        sp.setSelectListener(text -> {
            switch (text) {
                case "复制链接":
                    sp.copyToClipboard(targetUrl);
                    ToastUtil.show("复制成功");
                    break;
                default:
                    break;
            }

        });
        sp.checkPermissionAndShow();
    }


    /**
     * Returns -1 to step back one entry, -2 to skip a previous entry whose URL holds the
     * URL-encoded fixed error text, or 0 when no step is possible. Example: history [A, E, C] at
     * index 2 with E an error URL gives -2, landing on A. With updateTitle, reaching index 1
     * restores the original title unless locked.
     */
    private int getBackSteps(boolean updateTitle) {
        WebBackForwardList history = webView.copyBackForwardList();
        int historyPos = history.getCurrentIndex() - 1;
        if (historyPos < 0) {
            return 0;
        }
        if (updateTitle) {
            if (1 == history.getCurrentIndex()) {
                if (!TextUtils.isEmpty(originalTitle) && !isTitleLocked) {
                    titleText.setText(originalTitle);
                }
            }
        }
        int backSteps;
        backSteps = -1;

        if (history.getItemAtIndex(historyPos).getUrl().contains(URLEncoder.encode("您的网络有问题"))) {
            backSteps = -2;
        }
        // Falls back to 0 when WebView rejects the step, e.g. -2 with only one earlier entry.
        if (webView.canGoBackOrForward(backSteps)) {
            // 如果历史记录多于一条，则说明当前的界面不是第一次打开时的界面
            return backSteps;
        }
        return 0;
    }


    /**
     * APK URLs, by ".apk" suffix or package-archive MIME type, go to DownloadManager in the app.
     * Any other URL goes to an ACTION_VIEW intent, and the activity then finishes after 200 ms
     * unless the page reported body content.
     */
    private class DownloadClient implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (!TextUtils.isEmpty(url) && (url.endsWith(".apk") ||
                    ("application/vnd.android.package-archive").equals(mimetype))
                    ) {
                new DownloadManager(BaseActivity.currentActivity).download(BaseActivity.currentActivity, url, "");
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (canFinishOnDownload) {
                                finish();
                            }
                        }
                    }, 200);
                } catch (Exception e) {
                    ToastUtil.show(WebViewActivity.this, "无可用浏览器，请下载后重试");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Message 1 swaps the web layout for the failure panel; message 3 sets a title sent from JS
     * unless the title is locked. Pending messages are dropped in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    findViewById(R.id.web_layout).setVisibility(View.GONE);
                    findViewById(R.id.web_failed_load).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    TextView textView = findViewById(R.id.title);
                    if (null != textView && !isTitleLocked) {
                        textView.setText((String) msg.obj);
                    }
                    break;
            }
        }

    };

    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, final String url) {
            ErrorToast.log("===>onPageFinished ", url);
            // A finishing activity skips all view updates.
            if (isFinishing()) {
                return;
            }
            // 页面加载完成，注入js
            injectWxFriendBridge();
            // 判断是否可回退
            if (getBackSteps(false) < 0) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            // After an error, currentUrl follows the reported URL, so the retry reloads the
            // failing page; "openapp" URLs are never stored.
            if (hasLoadError && !url.startsWith("openapp")) {
                currentUrl = url;
            }
            webView.requestFocus();
            webView.postInvalidate();
            webView.getSettings().setBlockNetworkImage(false);
            // The error flag is consumed here, so the next load starts clean.
            if (hasLoadError) {
                findViewById(R.id.web_failed_load).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.web_failed_iamge)).setBackgroundDrawable(getResources().getDrawable(R.drawable.no_wifi_ic));
                findViewById(R.id.web_layout).setVisibility(View.GONE);
                hasLoadError = false;
            } else {
                findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.web_failed_load).setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
            // Reports the body HTML to JsBridge.showSource; the object exists only when the
            // default branch of initWebView registered it.
            view.loadUrl("javascript:window.androidInterface.showSource(" + "document.getElementsByTagName('body')[0].innerHTML);");
            // 有加载完成脚本时注入
            if (hasFinishScript(url) && null != finishPageConfig && !TextUtils.isEmpty(finishPageConfig.get("script"))) {
                view.loadUrl("javascript:" + finishPageConfig.get("script"));
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops and clears the failed page before the failure panel is posted.
            view.stopLoading();
            view.clearView();
            Message message = messageHandler.obtainMessage();
            message.what = 1;
            // An errorCode of -10 neither shows the panel nor sets the error flag.
            if (-10 != errorCode) {
                messageHandler.sendMessage(message);
                hasLoadError = true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load, which then follows the normal error path.
            handler.cancel();
        }


        /**
         * Non-empty URLs not starting with http or ftp go to an Intent with only the data set and
         * return true, so WebView never loads them, even when no app handles them. Matching
         * load-script URLs are fetched by ScriptLoadTask and also return true; everything else
         * returns false and WebView loads it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            allowMixedContent();
            ErrorToast.log("shouldOverrideUrl===>", url);
            if (isFinishing()) {
                return true;
            }

            if (!TextUtils.isEmpty(url)
                    && !url.startsWith("http")
                    && !url.startsWith("https")
                    && !url.startsWith("ftp")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

            // "openapp" URLs never replace currentUrl, so reload and script matching keep the last
            // real page.
            if (!url.startsWith("openapp")) {
                currentUrl = url;
            }

            boolean hasLoadScript = hasLoadScript(currentUrl);
            if (hasLoadScript) {
                ScriptLoadTask task = new ScriptLoadTask();
                task.execute();
                return true;
            }
            return false;
        }
    }

    /**
     * Handles fullscreen video by moving the provided view into videoContainer in landscape
     * fullscreen and hiding the WebView and title bar; onHideCustomView undoes each step.
     */
    public class ChromeClient extends WebChromeClient {
        private View loadingView;

        @Override
        public View getVideoLoadingProgressView() {
            if (null == loadingView) {
                loadingView = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.loading, null);
            }
            return loadingView;
        }

        @Override
        public void onHideCustomView() {
            // Without a shown view there is nothing to restore or callback to notify.
            if (customView == null) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ErrorToast.log("newProgress", "" + newProgress);
            progressBar.setProgress(newProgress);
            // Can fire more than once per load; each time it schedules hiding the bar, reports the
            // body HTML and unblocks images.
            if (newProgress >= 90) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //gone掉进度条
                        progressBar.setVisibility(View.GONE);
                    }
                }, 200);
                view.loadUrl("javascript:window.androidInterface.showSource(" + "document.getElementsByTagName('body')[0].innerHTML);");
                if (null != webView && null != webView.getSettings()) {
                    webView.getSettings().setBlockNetworkImage(false);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            webView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            // When a view is already shown, the new one is refused by telling its callback it is
            // hidden; the orientation and visibility changes above stay in effect.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);

        }
    }

    class DefaultChromeClient extends WebViewActivity.ChromeClient {
        final WebViewActivity activity;

        DefaultChromeClient(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!activity.hasLoadError && activity.isNotRootUrl(title)) {
                // One fixed page title turns off the swipe gesture.
                if ("野区资源".equals(title)) {
                    setSwipeGestureEnabled(false);
                }
                if (!TextUtils.isEmpty(title)) {
                    activity.title = title;
                    String showTitle = activity.title;
                    if (showTitle.length() > 10) {
                        showTitle = showTitle.substring(0, 10);
                    }
                    if (null != activity.titleText && !activity.isTitleLocked) {
                        activity.titleText.setText(showTitle);
                    }
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true keeps the callback; FileChooserHelper must answer it, with the result
            // arriving through onActivityResult.
            activity.fileChooser.showFileChooser(webView, filePathCallback, fileChooserParams);
            return true;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 1x1 transparent bitmap replaces the default video poster.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    /**
     * Needs webView, so it is called from initWebView after initViews.
     */
    public final void enableThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Ignores its parameters and fetches currentUrl as it stands when the background work runs.
     */
    public class ScriptLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... url) {
            return fetchPage(currentUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadPageConfig();
            if (null != pageConfig) {
                String regStr = pageConfig.get("regStr");
                String newStr = pageConfig.get("replaceStr");
                String ecc = pageConfig.get("encodeing");
                // The first match of regStr is replaced; if the fetch failed, result is "" and an
                // empty page is loaded. The "encodeing" value is passed as the declared encoding.
                String content = result.replaceFirst(regStr, newStr);
                webView.loadDataWithBaseURL(currentUrl, content, "text/html", ecc, null);
            }
        }
    }

    /**
     * Runs on the AsyncTask thread and returns "" on any failure; the finally block closes the
     * stream on every path.
     */
    public String fetchPage(String urlLoad) {
        InputStream in = null;
        String content = "";
        try {
            URL url = new URL(urlLoad);
            URLConnection connection = url.openConnection();
            connection.connect();
            in = connection.getInputStream();
            content = readStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;

    }

    /**
     * Decodes with pageConfig's "encodeing", falling back to "gbk". Lines are rejoined with "\n",
     * so "a" and "b" become "a\nb\n"; read errors keep what was read so far.
     */
    public String readStream(InputStream is) {
        InputStreamReader isr = null;
        try {
            loadPageConfig();
            String eccode = "gbk";
            if (null != pageConfig) {
                String ecc = pageConfig.get("encodeing");
                eccode = TextUtils.isEmpty(ecc) ? eccode : ecc;
            }
            isr = new InputStreamReader(is, eccode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BufferedReader bufferedReader = new BufferedReader(isr);
        String data = "";
        StringBuilder allData = new StringBuilder("");
        try {
            while ((data = bufferedReader.readLine()) != null) {
                allData.append(data).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return allData.toString();
    }

    /**
     * True when any config key is a substring of url; a null config or empty url gives false.
     */
    public boolean hasLoadScript(String url) {
        boolean hasScript = false;
        if (null != loadScriptConfig) {
            for (String key : loadScriptConfig.keySet()) {
                if (!TextUtils.isEmpty(url) && url.contains(key)) {
                    hasScript = true;
                    break;
                }
            }
        }

        return hasScript;
    }

    /**
     * 判断是否有加载完成脚本
     */
    public boolean hasFinishScript(String url) {
        boolean hasScript = false;
        if (null != finishScriptConfig) {
            for (String key : finishScriptConfig.keySet()) {
                if (!TextUtils.isEmpty(url) && url.contains(key)) {
                    hasScript = true;
                    break;
                }
            }
        }

        return hasScript;
    }

    public boolean isNotRootUrl(String title) {
        return !("http://" + title).equals(this.currentUrl);
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    /**
     * 判断是否是全屏
     */

    public boolean isCustomViewShown() {
        return customView != null;
    }

    /**
     * Every result goes to fileChooser first. For the login request, JS callbacks get 0 when
     * logged in or -1 otherwise, and on success the page's jsLoginCallback is called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        fileChooser.onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginRequestCode) {
            JSCallHelper_new.notifyCallback(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, AccountManager.getInstance().isLogin() ? 0 : -1);
            if (AccountManager.getInstance().isLogin()) {
                webView.loadUrl("javascript:jsLoginCallback()");
            }
        }
    }

    /**
     * Both script configs must exist before initWebView matches URLs against them;
     * readIntentExtras must precede initViews for the title, and views must be bound before
     * initWebView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initLoadScriptConfig();
        initFinishScriptConfig();
        readIntentExtras();
        initViews();
        initWebView();
        loadTargetUrl();
    }

    /**
     * 读取页面加载时的脚本配置
     */
    public void initLoadScriptConfig() {
        // company_script is empty at this point, so the built-in JSON is always parsed. Each value
        // is itself a JSON string, parsed later by loadPageConfig. Parse errors leave
        // loadScriptConfig null, which hasLoadScript treats as no match.
        try {
            String company_script = "";
            if (TextUtils.isEmpty(company_script)) {
                company_script = "{\n" +
                        "    \"http://dnf.qq.com/cp/a20170622loginm/page1.htm\": \"{\\\"script\\\": \\\"javascript:$(\\\\\\\".nav1_spc\\\\\\\").hide();$(\\\\\\\".nine-cont\\\\\\\").hide();\\\"}\"\n" +
                        "}";
            }
            Gson gson = ThumbnailLoader.getGson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            loadScriptConfig = gson.fromJson(company_script, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取页面加载完成后的脚本配置
     */
    public void initFinishScriptConfig() {
        try {
            // The remote config value wins; empty or missing values fall back to the built-in
            // JSON.
            String companyScript = UcmConfigManager.getInstance().getValue("f_config_web_finsh_js");
            if (TextUtils.isEmpty(companyScript)) {
                companyScript = "{\n" +
                        "    \"http://dnf.qq.com/cp/a20170622loginm/page1.htm\": \"{\\\"script\\\": \\\"javascript\\\\\\\\:$(\\\\\\\".nav1_spc\\\\\\\").hide();$(\\\\\\\".nine-cont\\\\\\\").hide();\\\"}\"\n" +
                        "}";
            }
            Gson gson = ThumbnailLoader.getGson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            finishScriptConfig = gson.fromJson(companyScript, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If several keys match, the last one iterated wins. No match leaves itemScript empty, Gson
     * returns null for it, and the next call retries. Errors, including a null loadScriptConfig,
     * are swallowed, leaving pageConfig null.
     */
    public void loadPageConfig() {
        if (null != pageConfig) {
            return;
        }
        try {
            String itemScript = "";
            for (String key : loadScriptConfig.keySet()) {
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains(key)) {
                    itemScript = loadScriptConfig.get(key);
                }
            }
            Gson gson = ThumbnailLoader.getGson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            pageConfig = gson.fromJson(itemScript, type);
        } catch (Exception e) {
        }
    }

    /**
     * Same lookup and caching as loadPageConfig, over finishScriptConfig.
     */
    public void loadFinishPageConfig() {
        if (null != finishPageConfig) {
            return;
        }

        try {
            String itemScript = "";
            for (String key : finishScriptConfig.keySet()) {
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains(key)) {
                    itemScript = finishScriptConfig.get(key);
                }
            }
            Gson gson = ThumbnailLoader.getGson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            finishPageConfig = gson.fromJson(itemScript, type);
        } catch (Exception e) {
        }
    }


    /**
     * Removing pending messages keeps messageHandler from touching views after the WebView is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a video is fullscreen, back only leaves fullscreen.
        if (keyCode == KeyEvent.KEYCODE_BACK && isCustomViewShown()) {
            hideCustomView();
            return true;
        }
        int backSteps = keyCode == KeyEvent.KEYCODE_BACK ? getBackSteps(true) : 0;
        // Back steps through history only when a step exists and the network is up; otherwise it
        // finishes, reporting RESULT_OK when opened from the "mine" page.
        if (keyCode == KeyEvent.KEYCODE_BACK && backSteps < 0 && NetworkUtil.isNetworkAvailable(this)) {
            webView.goBackOrForward(backSteps);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMine) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
