/*
 * Draws the pull-to-refresh header for a SmartRefresh layout as one centred grey label.
 * onStateChanged swaps the text for the pulling, release and refreshing states. onFinish shows a
 * success or failure text that stays for a short pause before the header closes. onMoving ignores
 * the drag distance.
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

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** The app's pull-to-refresh header: a line of text that follows the pull. */
public class MyRefreshHeader extends LinearLayout implements RefreshHeader {
    private final TextView textView;

    public MyRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Adds 14 dp of padding above and below, e.g. 28 px at density 2.0, matching the load
        // footer.
        int pad = Math.round(14 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setText("下拉刷新");
        addView(textView);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                textView.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                textView.setText("释放立即刷新");
                break;
            case Refreshing:
                textView.setText("正在刷新...");
                break;
            // Other states keep the current text, so the finish text set by onFinish is not
            // overwritten by later state changes.
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        textView.setText(success ? "刷新完成" : "刷新失败");
        // The layout keeps the finish text visible for this many milliseconds before hiding the
        // header, 100 ms longer than the load footer.
        return 300;
    }
}
