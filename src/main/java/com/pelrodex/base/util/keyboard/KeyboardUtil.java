/*
 * Shows and hides the soft keyboard for a view through InputMethodManager. It also detects the
 * keyboard opening or closing by measuring how much of the window stays visible after each layout
 * pass. attach registers one global layout listener on the activity's content view and returns it.
 * That listener remembers the last state it reported, so the callback fires only on a change, and
 * it sizes an optional panel to the measured keyboard height.
 */
package com.pelrodex.base.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard: showing, hiding, and hearing when it opens or closes.
 */
public class KeyboardUtil {
    public interface KeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    /**
     * Focus is requested first because the input method opens for the focused view; SHOW_IMPLICIT
     * is a request the system may decline. A null view does nothing.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hiding goes by the view's window token, so the view has to be attached to a window.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Calls the listener when the visible part of the window shrinks by more than a quarter (the
     * keyboard opened) or grows back; while the keyboard is up the panel takes its height.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final View panel,
                                                                 final KeyboardShowingListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean showing;
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                content.getWindowVisibleDisplayFrame(rect);
                int full = content.getRootView().getHeight();
                // The keyboard height is the root height minus the bottom of the visible frame: a
                // root of 2000 with a visible bottom of 1200 gives 800.
                int keyboard = full - rect.bottom;
                // The quarter threshold keeps small insets such as a navigation bar from counting:
                // with a root of 2000, more than 500 is needed.
                boolean nowShowing = keyboard > full / 4;
                if (nowShowing && panel != null && panel.getLayoutParams() != null
                        && panel.getLayoutParams().height != keyboard) {
                    // The height is written only when it differs, because requestLayout starts
                    // another layout pass and so calls this listener again.
                    panel.getLayoutParams().height = keyboard;
                    panel.requestLayout();
                }
                // showing starts false, so the first callback comes only once the keyboard is
                // first seen open.
                if (nowShowing != showing) {
                    showing = nowShowing;
                    if (listener != null) {
                        listener.onKeyboardShowing(nowShowing);
                    }
                }
            }
        };
        // The returned listener is the only handle for removing it later with
        // removeOnGlobalLayoutListener.
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }
}
