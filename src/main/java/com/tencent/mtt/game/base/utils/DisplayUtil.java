package com.tencent.mtt.game.base.utils;

/** dp to px on this screen. */
public class DisplayUtil {

    public static int dpToPx(int dp) {
        return (int) (dp * ContextHolder.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
