/*
 * Stacks the player's screen in one frame: the engine view at the back, then a full-size splash
 * with title, tip, progress, error text and ad, then a popup menu and the draggable hover button.
 * Other threads drive it through messages on a main-looper handler whose callback is this view, so
 * every state change runs on the main thread. Splash tips come from SplashTipsManager while the
 * view is attached, and the software keyboard hides the hover button. Menu entries hand their
 * choice to the controller.
 */
package com.tencent.mtt.game.internal.gameplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mtt.game.base.model.AdItem;
import com.tencent.mtt.game.base.utils.DisplayUtil;
import com.tencent.mtt.game.internal.gameplayer.GameInfo;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerController;
import com.tencent.mtt.game.internal.gameplayer.setting.GameSettingManager;
import com.tencent.mtt.game.internal.gameplayer.tips.SplashTipsManager;
import com.tencent.mtt.game.internal.gameplayer.ui.hover.HoverButton;

import java.util.ArrayList;

/**
 * The player view: the game's engine view, over it the splash (game name, a splash tip, load
 * progress, the game server's ad), the hover button and its settings menu.
 */
public class GamePlayerView extends FrameLayout implements Handler.Callback, SplashTipsManager.SplashTipsListener,
        SoftKeyboardMonitor.KeyboardListener {
    /**
     * Message codes read by handleMessage; banner and splash ad clicks lead to the same action.
     */
    static final int MSG_PROGRESS = 1;
    static final int MSG_LOAD_END = 2;
    static final int MSG_ERROR = 3;
    static final int MSG_BANNER_AD_CLICK = 5;
    static final int MSG_MENU = 6;
    static final int MSG_SPLASH_AD_CLICK = 7;
    static final int MSG_TOAST = 8;

    /**
     * Bound to the main looper with this view as callback, so messages sent from any thread are
     * handled here on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    final GamePlayerController controller;
    final FrameLayout gameLayer;
    final LinearLayout splash;
    final TextView titleView;
    final TextView tipsView;
    final ProgressBar progressBar;
    final TextView progressView;
    final TextView errorView;
    final TextView adView;
    final LinearLayout menu;
    final PlayerHoverButton hoverButton;
    /**
     * The ad last shown, read by openAd; null until showAd runs.
     */
    AdItem ad;

    public GamePlayerView(Context context, GamePlayerController controller) {
        super(context);
        this.controller = controller;
        setBackgroundColor(Color.BLACK);
        gameLayer = new FrameLayout(context);
        addView(gameLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        splash = new LinearLayout(context);
        splash.setOrientation(LinearLayout.VERTICAL);
        splash.setGravity(Gravity.CENTER);
        splash.setBackgroundColor(Color.rgb(0x1e, 0x28, 0x3c));
        titleView = text(context, 22, Color.WHITE);
        tipsView = text(context, 14, Color.rgb(0xdd, 0xdd, 0xdd));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Max 100 so the percentage carried in MSG_PROGRESS fills the bar directly.
        progressBar.setMax(100);
        progressView = text(context, 12, Color.rgb(0xdd, 0xdd, 0xdd));
        errorView = text(context, 14, Color.rgb(0xff, 0x80, 0x80));
        errorView.setVisibility(GONE);
        adView = text(context, 14, Color.BLACK);
        adView.setBackgroundColor(Color.rgb(0xff, 0xd5, 0x4f));
        adView.setVisibility(GONE);
        splash.addView(titleView);
        splash.addView(tipsView);
        splash.addView(progressBar, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(240), ViewGroup.LayoutParams.WRAP_CONTENT));
        splash.addView(progressView);
        splash.addView(errorView);
        splash.addView(adView);
        // Added after the game layer, so the splash covers the engine view until MSG_LOAD_END
        // hides it.
        addView(splash, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.argb(0xee, 0x30, 0x30, 0x30));
        menu.setVisibility(GONE);
        // Each entry hides the menu before running its action; the controller decides what each
        // option code does.
        addMenuItem("横竖屏切换", new Runnable() {
            public void run() {
                GamePlayerView.this.controller.toggleOrientation();
            }
        });
        addMenuItem("分享", new Runnable() {
            public void run() {
                GamePlayerView.this.controller.onOption(3);
            }
        });
        addMenuItem("发送到桌面", new Runnable() {
            public void run() {
                GamePlayerView.this.controller.onOption(4);
            }
        });
        addMenuItem("游戏圈", new Runnable() {
            public void run() {
                GamePlayerView.this.controller.onOption(5);
            }
        });
        addMenuItem("重新加载", new Runnable() {
            public void run() {
                GamePlayerView.this.controller.onOption(1);
            }
        });
        addMenuItem("退出游戏", new Runnable() {
            public void run() {
                GamePlayerView.this.controller.onOption(2);
            }
        });
        // A null action, so this entry only hides the menu.
        addMenuItem("关闭", null);
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        hoverButton = new PlayerHoverButton(context, this);
        hoverButton.setVisibility(GONE);
        int size = DisplayUtil.dpToPx(48);
        addView(hoverButton, new LayoutParams(size, size));
        // Reports keyboard changes to onKeyboardShown and onKeyboardHidden; the monitor object
        // itself is not kept in a field.
        new SoftKeyboardMonitor(this, this);
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // Padding is given in pixels, while the text size is in sp.
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    private void addMenuItem(String title, final Runnable action) {
        Button item = new Button(getContext());
        item.setText(title);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.setVisibility(GONE);
                if (action != null) {
                    action.run();
                }
            }
        });
        menu.addView(item);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tips reach this view only while it is attached; it unregisters on detach.
        SplashTipsManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SplashTipsManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hoverButton.setBounds(0, 0, w, h);
        Point saved = GameSettingManager.getInstance().getHoverPosition();
        // A stored coordinate of -1 means no saved place: x defaults to the right edge and y to a
        // third of the height, so a 1080x1920 view places the button at (1080, 640) before it
        // snaps.
        hoverButton.place(saved.x == -1 ? w : saved.x, saved.y == -1 ? h / 3 : saved.y);
    }

    void showSplash() {
        splash.setVisibility(VISIBLE);
        titleView.setText("游戏加载中");
        progressBar.setProgress(0);
        progressView.setText("0%");
        // The listener is added before loadTips so a tips callback can reach this view.
        SplashTipsManager.getInstance().addListener(this);
        SplashTipsManager.getInstance().loadTips();
    }

    void showGame(GameInfo info) {
        titleView.setText(info.gameName);
        // Shows a tip now from whatever tips are already at hand.
        showTip();
    }

    void showAd(AdItem ad, OnClickListener listener) {
        this.ad = ad;
        adView.setText(ad.text);
        // A click goes to the given listener, not to openAd directly.
        adView.setOnClickListener(listener);
        adView.setVisibility(VISIBLE);
    }

    void setGameView(View view) {
        // Drops the previous engine view; a null view leaves the layer empty.
        gameLayer.removeAllViews();
        if (view != null) {
            gameLayer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void showTip() {
        ArrayList tips = SplashTipsManager.getInstance().getRandomTips();
        // With no tips the previous tip text stays; otherwise the first of the random list is
        // shown with a prefix.
        if (!tips.isEmpty()) {
            tipsView.setText("小贴士：" + tips.get(0));
        }
    }

    @Override
    public void onTipsUpdated() {
        // Posted to the main-thread handler so the tip view is changed on the UI thread whichever
        // thread reports.
        handler.post(new Runnable() {
            public void run() {
                showTip();
            }
        });
    }

    @Override
    public void onTipsLoaded() {
        onTipsUpdated();
    }

    @Override
    public void onKeyboardShown() {
        hoverButton.setVisibility(GONE);
    }

    @Override
    public void onKeyboardHidden() {
        // Not shown again while the splash is up, so the keyboard cannot reveal the button during
        // loading.
        if (splash.getVisibility() != VISIBLE) {
            hoverButton.setVisibility(VISIBLE);
        }
    }

    void openAd() {
        // The URL opens only when there is an ad and a client; the ad view is hidden in every
        // case, so one tap dismisses it.
        if (ad != null && controller.getGamePlayerClient() != null) {
            controller.getGamePlayerClient().doOpenUrl(ad.url, controller.getRunningGame());
        }
        adView.setVisibility(GONE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PROGRESS:
                progressBar.setProgress(msg.arg1);
                progressView.setText(msg.arg1 + "%");
                return true;
            case MSG_LOAD_END:
                splash.setVisibility(GONE);
                hoverButton.setVisibility(VISIBLE);
                return true;
            case MSG_ERROR:
                // An error brings the splash back over the game with the message; the hover button
                // keeps its visibility.
                splash.setVisibility(VISIBLE);
                errorView.setText((String) msg.obj);
                errorView.setVisibility(VISIBLE);
                return true;
            case MSG_MENU:
                // Toggles the menu; bringToFront is needed because the hover button was added
                // later and would otherwise draw above it.
                menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
                menu.bringToFront();
                return true;
            case MSG_BANNER_AD_CLICK:
            case MSG_SPLASH_AD_CLICK:
                openAd();
                return true;
            case MSG_TOAST:
                Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                return true;
            // Unknown codes return false so the Handler handles them itself.
            default:
                return false;
        }
    }
}
