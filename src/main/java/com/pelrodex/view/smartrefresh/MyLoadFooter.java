/*
 * Draws the load-more footer for a SmartRefresh layout as one centred grey label whose text
 * follows the layout's state callbacks. The noMoreData flag, set through setNoMoreData, takes
 * priority: while it is true, state changes and onFinish leave the end-of-list text alone.
 * Subclasses supply their own end text through the protected constructor.
 */
package com.pelrodex.view.smartrefresh;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The app's load-more footer; at the end of the list it shows noMoreText. */
public class MyLoadFooter extends LinearLayout implements RefreshFooter {
    protected final TextView textView;
    private final String noMoreText;
    /**
     * Holds the last value given to setNoMoreData and keeps onStateChanged and onFinish from
     * replacing the end text.
     */
    private boolean noMoreData;

    public MyLoadFooter(Context context) {
        // Passes the default end-of-list text to the shared constructor.
        this(context, "没有更多了");
    }

    protected MyLoadFooter(Context context, String noMoreText) {
        super(context);
        this.noMoreText = noMoreText;
        setGravity(Gravity.CENTER);
        // Gives 14 dp of padding above and below, converted with this view's density, e.g. 28 px
        // at density 2.0.
        int pad = Math.round(14 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setText("上拉加载更多");
        addView(textView);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Clearing the flag puts back the idle pull-up prompt rather than whatever text was shown
        // before.
        textView.setText(noMoreData ? noMoreText : "上拉加载更多");
        // Returning true tells the layout that this footer handles the no-more-data display
        // itself.
        return true;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Once the end of the list is reached, loading states must not overwrite the end text.
        if (noMoreData) return;
        if (newState == RefreshState.Loading) textView.setText("正在加载...");
        else if (newState == RefreshState.PullUpToLoad) textView.setText("上拉加载更多");
        else if (newState == RefreshState.ReleaseToLoad) textView.setText("释放立即加载");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) textView.setText(success ? "加载完成" : "加载失败");
        // The layout keeps the finish text visible for this many milliseconds before it closes the
        // footer.
        return 200;
    }
}
