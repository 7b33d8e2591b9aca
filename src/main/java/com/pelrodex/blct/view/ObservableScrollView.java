/*
 * Horizontal scroll view that reports scroll changes to a ScrollListener only while a finger is
 * down, between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. Movement set by code, or movement that
 * continues after the finger lifts such as a fling, goes unreported.
 */
package com.pelrodex.blct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {
    private boolean scrolling = false;
    private ScrollListener listener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is updated before the event is passed on, so any scrolling this event causes is
        // judged by the new state.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scrolling = true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scrolling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && scrolling) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        listener = scrollViewListener;
    }
}
