/*
 * Horizontal scroll view that reports every scroll change, whether from touch, fling or code, to
 * one listener.
 */
package com.pelrodex.blct.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableScrollView1 extends HorizontalScrollView {
    private OnScrollChangedListener listener = null;

    public ObservableScrollView1(Context context) {
        super(context);
    }

    public ObservableScrollView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is called after the base class has handled the change, and it receives the
        // new and old offsets exactly as given.
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        listener = scrollViewListener;
    }


}
