/*
 * Shifts each ViewPager page sideways against its offset and logs each offset; a page at position
 * 1 moves 100px left, and a page at -0.5 moves 50px right.
 */
package com.pelrodex.blct.tribe.view;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelrodex.base.util.ErrorToast;

//ViewPager自定义动画
public class OffsetPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {

        view.setTranslationX(-100 * position);

        ErrorToast.log("OffsetPageTransformaer","position = " + position);
    }
}
