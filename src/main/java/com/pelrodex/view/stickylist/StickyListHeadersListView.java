/*
 * Keeps the header of the section holding the first visible row painted over the top of the list.
 * After the ListView draws its rows, dispatchDraw asks the adapter for the header id of the first
 * visible position and builds and lays out a header view only when that id changes. When the next
 * row starts a new section, the header is shifted up so the incoming row pushes it out.
 */
package com.pelrodex.view.stickylist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView over a StickyListHeadersAdapter: the section header of the top row stays at the top. */
public class StickyListHeadersListView extends ListView {
    private StickyListHeadersAdapter stickyAdapter;
    private View header;
    /**
     * Long.MIN_VALUE marks that no header has been built for the current adapter.
     */
    private long headerId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        header = null;
        // Resetting here keeps a header built by the previous adapter from being reused.
        headerId = Long.MIN_VALUE;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // There is nothing to draw without a sticky adapter or any rows; a plain ListAdapter
        // leaves stickyAdapter null.
        if (stickyAdapter == null || getChildCount() == 0 || stickyAdapter.getCount() == 0) return;
        int first = getFirstVisiblePosition();
        if (first >= stickyAdapter.getCount()) return;
        long id = stickyAdapter.getHeaderId(first);
        if (header == null || id != headerId) {
            // The old header is passed as convertView so the adapter can rebind it instead of
            // inflating a new one.
            header = stickyAdapter.getHeaderView(first, header, this);
            headerId = id;
            // Measures the header at the list's exact width with unbounded height, then lays it
            // out at the top.
            header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, getWidth(), header.getMeasuredHeight());
        }
        int offset = 0;
        if (first + 1 < stickyAdapter.getCount() && stickyAdapter.getHeaderId(first + 1) != id && getChildCount() > 1) {
            // The offset is negative when the second visible row's top is above the header's
            // bottom. For example, with a 40 px header and row 1 at top 25, the offset is -15 and
            // the header slides up. It is never positive.
            offset = Math.min(0, getChildAt(1).getTop() - header.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        drawChild(canvas, header, getDrawingTime());
        canvas.restore();
    }
}
