package com.pelrodex.base.util.keyboard;

import android.view.View;

/**
 * Panels opened by tabs in place of the keyboard: a tab shows its panel (the others hide); a
 * second tap on the open tab goes back to the keyboard.
 */
public class PanelFocusUtil {
    public interface PanelFocusListener {
        /**
         * @param isBeforeKeyboard true when the panel took the keyboard's place
         */
        void onPanelSwitched(View panel, boolean isBeforeKeyboard);
    }

    public static class PanelFocusItem {
        final View panel;
        final View tab;

        public PanelFocusItem(View panel, View tab) {
            this.panel = panel;
            this.tab = tab;
        }
    }

    public static void attach(final View panelLayout, final View focusView, final PanelFocusListener listener,
                              final PanelFocusItem... items) {
        for (final PanelFocusItem item : items) {
            if (item == null || item.tab == null) {
                continue;
            }
            item.tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean open = panelLayout.getVisibility() == View.VISIBLE && item.panel.getVisibility() == View.VISIBLE;
                    if (open) {
                        panelLayout.setVisibility(View.GONE);
                        KeyboardUtil.showKeyboard(focusView);
                    } else {
                        for (PanelFocusItem other : items) {
                            if (other != null && other.panel != null) {
                                other.panel.setVisibility(other == item ? View.VISIBLE : View.GONE);
                            }
                        }
                        KeyboardUtil.hideKeyboard(focusView);
                        panelLayout.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onPanelSwitched(item.panel, !open);
                    }
                }
            });
        }
    }
}
