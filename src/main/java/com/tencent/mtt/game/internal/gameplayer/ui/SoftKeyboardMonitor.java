/*
 * Detects the soft keyboard by comparing the root view's height with the window's visible frame on
 * each global layout pass. A change of state posts message 1 (shown) or 2 (hidden) to a
 * main-looper handler, and its callback notifies the listener, so the listener runs on the main
 * thread. The layout listener is registered in the constructor, and nothing here removes it.
 */
package com.tencent.mtt.game.internal.gameplayer.ui;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tencent.mtt.game.base.utils.Log;

/**
 * 监测键盘是否显示
 */
public class SoftKeyboardMonitor implements Handler.Callback, ViewTreeObserver.OnGlobalLayoutListener {
    private Handler handler;

    private View rootView;

    private KeyboardListener listener;

    private Rect visibleFrame = new Rect();

    /**
     * Height in pixels the visible area must lose before the keyboard counts as shown. For
     * example, a root of 1800 with 1500 visible gives a difference of 300, which is above 200, so
     * the keyboard counts as shown.
     */
    private int keyboardHeightThreshold = 200;

    private boolean keyboardShown;

    /**
     * -1 never equals a real height, so the first pass is always evaluated.
     */
    private int lastVisibleHeight = -1;


    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    public SoftKeyboardMonitor(View rootView, KeyboardListener listener) {
        this.rootView = rootView;
        handler = new Handler(Looper.getMainLooper(), this);
        this.listener = listener;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
            // Only the hidden case reports the message as consumed. The shown case returns false,
            // so the Handler falls through to its own handleMessage.
            return true;
        } else if (msg.what == 1) {
            if (listener != null) {
                listener.onKeyboardShown();
            }
        }
        return false;
    }

    @Override
    public void onGlobalLayout() {
        Log.d("QBGameInputMethodMonitor", "onGlobalLayout");

        try {
            // If this throws, the frame keeps its previous values and the pass continues with
            // them.
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        int visibleHeight = visibleFrame.bottom - visibleFrame.top;
        if (visibleHeight < 0) {
            return;
        }
        // Skips passes where the visible height has not changed since the last evaluated pass.
        if (lastVisibleHeight == visibleHeight) {
            return;
        }

        int rootHeight = rootView.getHeight();
        // 视图尚未完成布局时忽略本次回调
        if (rootHeight <= 0) {
            return;
        }

        int heightDiff = rootHeight - visibleHeight;
        if (heightDiff > keyboardHeightThreshold) {
            // 键盘弹出
            if (!keyboardShown) {
                keyboardShown = true;
                // Removing queued copies first keeps at most one pending notification of each
                // kind.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        } else if (keyboardShown) {
            keyboardShown = false;
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }

        // Stored only after a full evaluation, because the early returns leave the previous value
        // in place.
        lastVisibleHeight = visibleHeight;
    }
}
