/*
 * Shows a game center web page in a WebView, taking the start URL and a rejump flag from the
 * fragment arguments. onCreateView binds the views, then onActivityCreated reads the arguments and
 * configures the WebView before loading the URL; this order matters because setupWebView needs
 * both the WebView and the URL. GameWebViewClient shares currentUrl and loadFailed with the retry
 * handler: a load error sets the flag, onPageFinished swaps the WebView for a failure layout, and
 * tapping that layout reloads currentUrl without cache. Page scripts reach native code through two
 * JavaScript interfaces, which can open an image viewer or start an H5 game.
 */
package com.pelrodex.user.main.ui.activitygamecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.h5game.sdk.H5GameBooter;
import com.tencent.h5game.sdk.H5GameJsInterface;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.setting.entity.UrlsBean;
import com.pelrodex.view.webview.WebViewActivity;
import com.pelrodex.view.webview.js.JSCallFeature;
import com.pelrodex.view.webview.js.JSCallHelper_new;
import app.ucm.config.Analytics;

import java.util.ArrayList;
import java.util.Map;

public class GameCenterFragment extends BaseFragment {
    private WebView webView;

    private ProgressChromeClient chromeClient;

    private String isReload;
    private String jsReloadName;

    private ProgressBar progressBar;

    private LinearLayout failedLayout;
    private ImageView failedImage;

    /**
     * When true, navigations to http, https, ftp or empty URLs open a separate WebViewActivity
     * instead of loading here.
     */
    private boolean rejump;

    /**
     * Told after each finished page whether the WebView has history to go back to.
     */
    private GameCenterActvity.FragmentVisibilityListener callback;

    // 5.0以上使用
    private ValueCallback<Uri[]> uploadCallbackArray;
    // 5.0以下使用
    private ValueCallback<Uri> uploadCallback;

    private GameJsCallHelper jsCallHelper;

    private String url;

    /**
     * Last URL navigated to or finished without error; the retry tap reloads it.
     */
    private String currentUrl = "";

    /**
     * Once set by onReceivedError it stays true until the failure layout is tapped, because
     * onPageFinished only resets it when it is already false.
     */
    private boolean loadFailed = false;

    /**
     * setMixedContentMode exists only from API 21, so older devices keep the WebView default.
     */
    private void blockMixedContent() {
        // 不允许混合加载：https 页面不加载 http 内容（页面带有原生接口）
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Must run before setupWebView, which dereferences webView; onCreateView runs before
     * onActivityCreated, so the fields are ready in time.
     */
    public void bindViews(View root) {
        webView = root.findViewById(R.id.webView);
        progressBar = root.findViewById(R.id.progress_webview);
        failedLayout = root.findViewById(R.id.web_failed_load);
        failedImage = root.findViewById(R.id.web_failed_iamge);
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first lets the next onPageFinished show the WebView instead of
                // the failure layout again.
                loadFailed = false;
                webView.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.loadUrl(currentUrl);
            }
        });
    }

    /**
     * A callback that is still pending is completed with null before the new one is stored, which
     * ends that earlier request; the try block keeps an exception thrown by a stale callback from
     * escaping.
     */
    protected void setUploadCallbacks(ValueCallback<Uri> uploadCallback, ValueCallback<Uri[]> uploadCallbackArray, String acceptType) {
        try {
            if (this.uploadCallback != null) this.uploadCallback.onReceiveValue(null);
            this.uploadCallback = uploadCallback;
            if (this.uploadCallbackArray != null) this.uploadCallbackArray.onReceiveValue(null);
            this.uploadCallbackArray = uploadCallbackArray;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setCallback(GameCenterActvity.FragmentVisibilityListener callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the arguments first because setupWebView loads the url field.
        readArguments();
        setupWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.pelrodex.user.R.layout.fragment_game_center, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Nulling the field after destroy makes canGoBack return false and lets onPause and
        // onResume skip the WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    public boolean canGoBack() {
        if (webView == null) {
            return false;
        }
        return webView.canGoBack();
    }

    /**
     * getArguments() must not be null here. currentUrl is seeded so the retry tap has a target
     * even when the first load fails before any page finishes cleanly.
     */
    public void readArguments() {
        url = getArguments().getString("url");
        rejump = getArguments().getBoolean("rejump");
        currentUrl = url;
    }

    /**
     * Does not check canGoBack; with no network the hosting activity is finished instead of
     * navigating back.
     */
    public void goBackIfPossible() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            return;
        }
        Bundle argument = getArguments();
        if (argument == null) {
            return;
        }

        argument.getString("VIEWTEMPLET_TYPE_UMENG");
        // Logged each time the fragment becomes visible, but only when it has arguments.
        Analytics.onEvent(getActivity(),"f_gamecenter_a","游戏大厅-推荐入口");
    }

    public void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Network images stay blocked until progress reaches 90 or the page finishes, where both
        // clients lift the block.
        webView.getSettings().setBlockNetworkImage(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        enableThirdPartyCookies();
        blockMixedContent();

        this.chromeClient = new FileChooserChromeClient(this);
        webView.setWebChromeClient(this.chromeClient);

        webView.setWebViewClient(new GameWebViewClient());

        String oldUA = webView.getSettings().getUserAgentString();
        // The user agent keeps its default value with device information appended to it.
        String newUA = ScreenshotUtils.appendDeviceInfo(getActivity(), oldUA);
        webView.getSettings().setUserAgentString(newUA);

        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.setDownloadListener(new ExternalDownloadListener());

        // Both interfaces are registered before loadUrl so page scripts can find them on the first
        // load.
        jsCallHelper = new GameJsCallHelper(getActivity(), webView);
        // 注册androidInterface
        webView.addJavascriptInterface(jsCallHelper, "androidInterface");
        // 注册h5gamesdk
        webView.addJavascriptInterface(new H5GameJsInterface(getContext()),"h5gamesdk");

        // With a null or empty url the WebView stays blank until something else loads it.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }

    /**
     * Always reports the back press as handled: it goes back only when there is history and the
     * network is up, and otherwise finishes the activity.
     */
    public boolean handleBackPress() {
        if (this.canGoBack() && NetworkUtil.isNetworkAvailable(getActivity())) {
            webView.goBack();
            return true;
        }
        getActivity().finish();
        return true;
    }

    public final void enableThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Downloads are handed to another app through ACTION_VIEW; if no app can handle the URL,
     * startActivity throws and a toast is shown.
     */
    private class ExternalDownloadListener implements DownloadListener {
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(getActivity(), "无可用浏览器，请下载后重试");
                e.printStackTrace();
                return;
            }

        }
    }

    // 重写 JsCallHelper
    private class GameJsCallHelper extends JSCallHelper_new {

        public GameJsCallHelper(Context context, WebView view) {
            super(context, view);
            this.featureType = JSCallFeature.FeatureType.TYPE_WEB_PLAY;
        }

        /**
         * A null map returns -2. Because each value is concatenated with an empty string, a
         * missing key becomes the literal text "null" rather than a null reference.
         */
        @Override
        protected int handleCharge(Map m) {
            if (m == null) {
                return -2;
            }

            String chargeType = "" + m.get("chargeType");
            isReload = "" + m.get("isReload");
            jsReloadName = "" + m.get("jsReloadName");

            return 0;
        }

        @Override
        protected int handleJsRequest(Map m) {
            // Accepts every request without acting on it.
            return 0;
        }

        @Override
        protected int onShowImage(Map m) {
            // An absent or empty url returns -2; otherwise the viewer opens on a one-item list at
            // position 0.
            String url = m.get("url") == null ? "" : "" + m.get("url");

            if (TextUtils.isEmpty(url)) {
                return -2;
            }

            //打开图片浏览页
            ArrayList<UrlsBean> piclist = new ArrayList<UrlsBean>();
            UrlsBean item = new UrlsBean();
            item.setUrl(url);
            piclist.add(item);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("pic_list", piclist);
            bundle.putInt("pic_current_position", 0);
            RouterUtil.navigate(GameCenterFragment.this.getActivity(), RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
            return 0;
        }

        //打开H5游戏
        @Override
        protected int handleStartH5Game(Map m) {
            // The base handling runs first; an absent or empty gameId then returns -2, and the
            // launch result code is ignored.
            super.handleStartH5Game(m);
            String gameId = m.get("gameId") == null ? "" : "" + m.get("gameId");
            if (TextUtils.isEmpty(gameId)) {
                return -2;
            }
            H5GameBooter.startH5Game(GameCenterFragment.this.getContext(), gameId, "210701", "", false,
                    new H5GameBooter.IResultListener() {
                        @Override
                        public void onResult(int code) {

                        }
                    });
            return 0;
        }
    }

    class GameWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Page callbacks can arrive after the fragment is detached, when getActivity and the
            // views can no longer be used.
            if (!GameCenterFragment.this.isAdded()) {
                return;
            }
            if (GameCenterFragment.this.callback != null) {
                GameCenterFragment.this.callback.onFragmentVisibilityChanged(GameCenterFragment.this.canGoBack(), GameCenterFragment.this);
            }
            // 只有非失败网页才需要记录和保存以下信息
            if (!loadFailed && !url.startsWith("openapp")) {
                currentUrl = url;
                loadFailed = false;
            }
            webView.requestFocus();
            webView.postInvalidate();
            // Lifts the image block in case progress never reached 90.
            webView.getSettings().setBlockNetworkImage(false);

            if (loadFailed) {
                failedLayout.setVisibility(View.VISIBLE);
                failedImage.setImageResource(R.drawable.failed_ic);
                webView.setVisibility(View.GONE);
            } else {
                webView.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops and clears the page so onPageFinished can show the failure layout over an
            // empty view.
            view.stopLoading();
            view.clearView();
            // errorCode = -10, 表示是非http, https请求导致的跳转错误，但是这个跳转是不会阻碍页面加载的，所以这里不当做错误处理
            if (ERROR_UNSUPPORTED_SCHEME != errorCode) {
                loadFailed = true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        /**
         * 拦截url，跳转到新的页面
         *
         * @param webView
         * @param url
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (rejump) {
                if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("IS_SHOW_MENU", false);
                    ActivityUtil.startActivity(getActivity(), WebViewActivity.class, bundle);
                    return true;
                }
            }

            blockMixedContent();

            // A detached fragment swallows the navigation instead of starting anything.
            if (!GameCenterFragment.this.isAdded()) {
                return true;
            }
            //当url是http或https开头的url时，会自动加载到当前webView，否则将该url通过startActivity跳转到对应页面。
            if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                // The intent has data but no action; a failed startActivity still returns true so
                // the WebView never tries to load the unsupported scheme.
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

            if (!url.startsWith("openapp")) {
                currentUrl = url;
            }

            return false;
        }
    }

    /**
     * Public and inner so FileChooserChromeClient can extend it and reach the progress bar and
     * WebView.
     */
    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // At 95, for example, the bar shows 95 and hides 200 ms later; onPageStarted shows it
            // again for the next load.
            if (newProgress >= 90) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 200);
                if (webView != null && webView.getSettings() != null) {
                    webView.getSettings().setBlockNetworkImage(false);
                }
            }

        }
    }
}
