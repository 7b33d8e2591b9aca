/*
 * Reads and sets a view's translation and alpha, so callers move a view without changing its
 * layout position; getX and getY return the offset, not the view's left or top.
 */
package com.tencent.mtt.game.internal.gameplayer.ui.hover;

import android.view.View;

/** Places a view by translation inside its parent. */
class ViewTranslator {

    static float getX(View view) {
        return view.getTranslationX();
    }

    static float getY(View view) {
        return view.getTranslationY();
    }

    static void setX(View view, int x) {
        view.setTranslationX(x);
    }

    static void setY(View view, int y) {
        view.setTranslationY(y);
    }

    static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
