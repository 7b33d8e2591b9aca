/*
 * Cancels ViewPager's horizontal slide by shifting each page −position × width on X, and moves it
 * position × height on Y, so pages scroll top to bottom.
 */
package com.pelrodex.view.verticalviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 类描述：垂直滑动ViewPager的默认切换效果
 *
 */
public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        boolean animated = !(0f <= position && position <= 1f) && -1f < position;
        int scrollXOffset = animated ? (position < 0f ? -1 : position == 0f ? 0 : 1) : 0;

        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(position * view.getHeight());
    }
}
