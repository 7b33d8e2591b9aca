/*
 * A RecyclerView that also fulfils HeaderScrollHelper.ScrollableContainer by answering with
 * itself, so it can be handed to that helper directly.
 */
package com.pelrodex.blct.formation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lzy.widget.HeaderScrollHelper;

public class MyHeaderRecycleView extends RecyclerView implements HeaderScrollHelper.ScrollableContainer {

    public MyHeaderRecycleView(Context context) {
        super(context);
    }

    public MyHeaderRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHeaderRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * There is no separate inner view; the list itself is the view that scrolls.
     */
    @Override
    public View getScrollableView() {
        return this;
    }
}
