/*
 * Gates a ViewPager's own swipe handling on one flag. When swiping is off, both touch handling and
 * interception return false, while setCurrentItem keeps working.
 */
package com.pelrodex.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off (setScroll(false)). */
public class ControlScrollViewPager extends ViewPager {
    private boolean scroll = true;

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting while off leaves touches to the page's children, such as lists inside
        // it.
        return scroll && super.onInterceptTouchEvent(ev);
    }
}
