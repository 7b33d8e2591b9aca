/*
 * After the normal drawing, dispatchDraw finds the group of the first visible row and draws that
 * group's header view over the top of the list. It keeps one header view and asks the adapter for
 * a new one only when the group changes. The click listener converts list positions into group and
 * child indices. Both features need a PinnedHeaderAdapter; with any other adapter the list behaves
 * as a plain ListView.
 */
package com.pelrodex.view.pinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView over a PinnedHeaderAdapter: the header of the top group stays drawn at the top. */
public class PinnedHeaderListView extends ListView {
    public interface OnPinnedItemClickListener {
        void onChildClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id);

        void onGroupClick(AdapterView<?> parent, View view, int groupPosition, long id);
    }

    private PinnedHeaderAdapter pinnedAdapter;
    private View pinnedHeader;
    /**
     * A value of -1 means no header has been built. It is reset on setAdapter and on data changes
     * so that the next draw rebuilds the header.
     */
    private int pinnedGroup = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
        pinnedHeader = null;
        pinnedGroup = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // The group's contents or header may have changed, so the header is rebuilt on the next
        // draw.
        pinnedGroup = -1;
    }

    public void setOnItemClickListener(final OnPinnedItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pinnedAdapter == null || listener == null) return;
                // Views added with addHeaderView are subtracted so that positions match the
                // adapter's. Positions past the adapter's end give -1 and are ignored.
                int[] at = pinnedAdapter.locate(position - getHeaderViewsCount());
                if (at[0] < 0) return;
                if (at[1] < 0) listener.onGroupClick(parent, view, at[0], id);
                else listener.onChildClick(parent, view, at[0], at[1], id);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedAdapter == null || getChildCount() == 0) return;
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0) return;
        int group = pinnedAdapter.locate(first)[0];
        if (group < 0) return;
        if (group != pinnedGroup || pinnedHeader == null) {
            pinnedHeader = pinnedAdapter.getGroupView(group, group == pinnedGroup ? pinnedHeader : null, this);
            pinnedGroup = group;
            // The pinned view is not a child of the list, so it has to be measured and laid out by
            // hand, at the list's exact width and its own natural height.
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        }
        // The next group's header pushes the pinned one up as it arrives.
        int offset = 0;
        // When the row after the first is a group header, that row is child 1. As its top rises
        // past the pinned header's height, the offset turns negative. With a 60 px header and a
        // next top of 40, the offset is -20; with a next top of 80, it is min(0,20)=0.
        int[] next = pinnedAdapter.locate(first + 1);
        if (next[1] < 0 && getChildCount() > 1) {
            offset = Math.min(0, getChildAt(1).getTop() - pinnedHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        // This runs after super.dispatchDraw, so the header is drawn over the rows.
        drawChild(canvas, pinnedHeader, getDrawingTime());
        canvas.restore();
    }
}
