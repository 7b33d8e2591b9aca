/*
 * A ScrollView that also fulfils HeaderScrollHelper.ScrollableContainer by answering with itself,
 * so it can be handed to that helper directly.
 */
package com.pelrodex.blct.formation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.lzy.widget.HeaderScrollHelper;

public class MyHeaderScrollView extends ScrollView implements HeaderScrollHelper.ScrollableContainer {

    public MyHeaderScrollView(Context context) {
        super(context);
    }

    public MyHeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHeaderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * There is no separate inner view; the ScrollView itself is the view that scrolls.
     */
    @Override
    public View getScrollableView() {
        return this;
    }
}
