/*
 * Lets a grid inside a scrolling parent lay out every row, so the grid itself never scrolls.
 */
package com.pelrodex.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid shown whole inside a scrolling page (measured at its full height). */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes GridView measure all of its rows. The value is
        // shifted right by 2 because a MeasureSpec keeps its mode in the top two bits, so the size
        // must fit in 30.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
