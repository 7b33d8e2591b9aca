/*
 * Shows one of four state screens inside a frame layout: loading, failed, empty or no network.
 * Each screen is inflated on first use and then cached. Every show method calls clearViews to
 * remove all four screens and then adds one. Icons, texts, background color and click listeners
 * are plain fields read when a screen is built, so setters should run before the matching show
 * call.
 */
package com.pelrodex.view.loadstatusview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.view.R;

public class LoadStatusView extends FrameLayout implements LoadStatusContract {

    protected Context context;

    // Views
    private View loadingView;
    private View retryView;
    private View emptyView;
    private View noNetView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private View.OnClickListener retryClickListener;
    private View.OnClickListener articleClickListener;
    private String failedText;
    private int failedIconRes;
    private int emptyIconRes;
    private String emptyText;
    private String noNetText;
    private int noNetIconRes;
    /**
     * Zero means no override, so the layouts keep their own background; a color whose value is
     * zero therefore cannot be set.
     */
    private int bgColor = 0;

    public LoadStatusView(Context context) {
        super(context);
        setContext(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);

    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    /**
     * The message wins over failedText, which wins over the layout's own text. The article
     * listener is attached only when the view is first inflated, so setting it later leaves the
     * root listener unchanged. The retry listener is applied on every call, as are the background
     * and icon when they are set.
     */
    public View createRetryView(String message) {
        if (retryView == null) {
            retryView = LayoutInflater.from(context).inflate(R.layout.global_retry_view, null);
            retryView.setOnClickListener(articleClickListener);
        }
        View retry_loading = retryView.findViewById(R.id.global_retry_loading);
        if (bgColor != 0) {
            retry_loading.setBackgroundColor(bgColor);
        }
        retry_loading.setVisibility(VISIBLE);
        retry_loading.setOnClickListener(retryClickListener);
        ImageView icon = retryView.findViewById(R.id.try_icon);
        if (failedIconRes != 0) {
            icon.setImageDrawable(getResources().getDrawable(failedIconRes));
        }
        TextView retryTxt = retryView.findViewById(R.id.loading_retry);
        if (!TextUtils.isEmpty(failedText)) {
            retryTxt.setText(failedText);
        }
        if (!TextUtils.isEmpty(message)) {
            retryTxt.setText(message);
        }
        return retryView;
    }

    public void showEmpty() {
        showEmptyView();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showFailed() {
        showFailedDefault();
    }

    public void showFailedMessage(String message) {
        // With no network, the no-network screen is shown and the message is ignored.
        if (!NetworkUtil.isNetworkAvailable(getContext()))
            showNoNetView();
        else {
            clearViews();
            addView(createRetryView(message));
        }
    }

    /**
     * Resetting to frame 0 before stopping makes the next start begin from the first frame.
     * Removal goes through the getters, so the first call inflates all four screens, and
     * getFailedView also reapplies the retry settings.
     */
    public void clearViews() {
        if(loadingAnimation != null) {
            loadingAnimation.selectDrawable(0);
            loadingAnimation.stop();
        }
        removeView(getLoadingView());
        removeView(getFailedView());
        removeView(getEmptyView());
        removeView(getNoNetView());
    }

    public void showLoading() {
        showLoadingAnimated();
    }

    public void showNoNet() {
        showNoNetView();
    }

    public void showEmptyView() {
        clearViews();
        addView(getEmptyView());
    }

    public void showFailedDefault() {
        showFailedMessage(null);
    }

    /**
     * The background color is applied only when the view is inflated. Icon rules: 0 keeps the
     * layout image, -1 hides it, and any other value is set as a drawable. Visibility is reset
     * first, so a later change away from -1 shows the image again. Without emptyText, a built-in
     * default text is used.
     */
    public View getEmptyView() {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(context).inflate(R.layout.global_empty_view, null);
            emptyView.setOnClickListener(null);
            RelativeLayout empty = emptyView.findViewById(R.id.global_empty_view);
            if (bgColor != 0) {
                empty.setBackgroundColor(bgColor);
            }
        }
        ImageView emptyImage = emptyView.findViewById(R.id.empty_image);
        emptyImage.setVisibility(VISIBLE);
        if (emptyIconRes != 0 && emptyIconRes != -1)
            emptyImage.setImageDrawable(getResources().getDrawable(emptyIconRes));
        if (emptyIconRes == -1)
            emptyImage.setVisibility(GONE);


        TextView emptyTxt = emptyView.findViewById(R.id.empty_text);
        emptyTxt.setOnClickListener(articleClickListener);
        emptyTxt.setText(!TextUtils.isEmpty(emptyText) ? emptyText : "数据为空");
        return emptyView;
    }

    public View getFailedView() {
        return createRetryView(null);
    }

    /**
     * The animation is the image's background cast to AnimationDrawable, so the layout must give
     * that image an animation-list background or the cast throws.
     */
    public View getLoadingView() {
        if (loadingView == null) {
            loadingView = LayoutInflater.from(context).inflate(R.layout.global_loading_view, null);
            RelativeLayout relativeLayout = loadingView.findViewById(R.id.global_loading);
            if (bgColor != 0) {
                relativeLayout.setBackgroundColor(bgColor);
            }
            loadingImage = loadingView.findViewById(R.id.iv_animation);
            loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        }
        return loadingView;
    }

    /**
     * Unlike the empty view, this screen reapplies the background and retry listener on each call.
     * With no icon set it uses R.drawable.no_wifi_ic, and with no text it uses a built-in message.
     */
    public View getNoNetView() {
        if (noNetView == null) {
            noNetView = LayoutInflater.from(context).inflate(R.layout.global_no_net_view, null);
            noNetView.setOnClickListener(null);
        }
        View retry_loading = noNetView.findViewById(R.id.global_retry_loading);
        if (bgColor != 0) {
            retry_loading.setBackgroundColor(bgColor);
        }
        retry_loading.setVisibility(VISIBLE);
        retry_loading.setOnClickListener(retryClickListener);
        ImageView icon = noNetView.findViewById(R.id.try_icon);
        if (noNetIconRes != 0) {
            icon.setImageDrawable(getResources().getDrawable(noNetIconRes));
        } else {
            icon.setImageResource(R.drawable.no_wifi_ic);
        }
        TextView retryTxt = noNetView.findViewById(R.id.loading_retry);
        retryTxt.setText(!TextUtils.isEmpty(noNetText) ? noNetText : "网络不给力，请检查网络设置");
        return noNetView;
    }

    public void showLoadingAnimated() {
        clearViews();
        addView(getLoadingView());
        // Stays null only when the loading image has no background.
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    public void showNoNetView() {
        clearViews();
        addView(getNoNetView());
    }

    public void setColorRes(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * An icon of -1 hides the empty image, and 0 keeps the layout's image.
     */
    public void setEmptyAttention(int icon, String text) {
        emptyIconRes = icon;
        emptyText = text;
    }

    public void setFailedAttention(int icon, String text) {
        failedIconRes = icon;
        failedText = text;
    }

    public void setNoNetAttention(int icon, String text) {
        noNetIconRes = icon;
        noNetText = text;
    }

    /**
     * Used by the retry area of both the failed and the no-network screens, and read each time
     * either one is shown.
     */
    public void setRetryClickListener(View.OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    public void setShowArticleClickListener(View.OnClickListener articleClickListener) {
        this.articleClickListener = articleClickListener;
    }
}
