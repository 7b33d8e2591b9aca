package com.pelrodex.news.main.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The news tab strip: a TabLayout that reports its horizontal scrolling, so the screen can show
 * the red-dot hint of a followed tab that is scrolled out of sight.
 */
public class ScrollTabLayout extends TabLayout {

    public interface ScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollListener scrollListener;

    public ScrollTabLayout(Context context) {
        super(context);
    }

    public ScrollTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabLayoutScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
