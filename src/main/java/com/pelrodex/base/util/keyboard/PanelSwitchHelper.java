/*
 * Toggles one panel against the soft keyboard from a single button. A tap either hides the
 * keyboard and shows the panel, or hides the panel and brings the keyboard back, and then reports
 * the new state. Touching the focus view closes an open panel and reports it as hidden. Both
 * setters replace any click or touch listener already on those views.
 */
package com.pelrodex.base.util.keyboard;

import android.view.View;

/**
 * Switches between the keyboard and a panel (such as the emoji panel) with one button.
 */
public class PanelSwitchHelper {
    public interface OnSwitchListener {
        /**
         * @param panelShowing true when the panel replaced the keyboard
         */
        void onSwitch(View button, boolean panelShowing);
    }

    public static void attach(final View panel, final View button, final View focusView, final OnSwitchListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showPanel = panel.getVisibility() != View.VISIBLE;
                if (showPanel) {
                    KeyboardUtil.hideKeyboard(focusView);
                    panel.setVisibility(View.VISIBLE);
                } else {
                    panel.setVisibility(View.GONE);
                    KeyboardUtil.showKeyboard(focusView);
                }
                if (listener != null) {
                    listener.onSwitch(v, showPanel);
                }
            }
        });
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (panel.getVisibility() == View.VISIBLE) {
                    panel.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onSwitch(button, false);
                    }
                }
                // Returning false leaves the touch unconsumed, so the focus view still handles it
                // as usual and the keyboard can open.
                return false;
            }
        });
    }
}
