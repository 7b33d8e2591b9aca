/*
 * Shows every item of a ListAdapter as a child of one horizontal LinearLayout inside a scroll view
 * whose scroll bar is hidden. setAdapter moves the data-set observer to the new adapter and
 * rebuilds the row, and each later change or invalidation of the adapter's data rebuilds it again
 * through fill. Each rebuild rewires the clicks, so a tap on an item reports its position and item
 * id to the listener given to setOnItemClickListener.
 */
package com.evvenix.player;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's item views that scrolls sideways, with item clicks (the video tabs).
 */
public class HorizontalListView extends HorizontalScrollView {
    /**
     * The scroll view's only child; its children are the item views, kept in adapter order.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Both events just rebuild, and fill rereads getCount, so an adapter that now reports 0 items
     * empties the row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Wrap-content width lets the row grow wider than this view, which is what makes it scroll
        // sideways.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            // Detached first so the old adapter's later changes no longer rebuild this row.
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Also runs for a null adapter, where count is 0 and the trailing loop removes every
        // child.
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Rebuilds the row, giving each item view its old view to reuse. */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Final copy of i for the click listener below.
            final int position = i;
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View item = adapter.getView(i, old, row);
            // A different view replaces the one at index i; with 3 children and 5 items, indexes 3
            // and 4 get a null old view and are appended.
            if (item != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(item, i);
            }
            // Set on every rebuild, even for reused views; onItemClick gets null as its
            // AdapterView.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
        // Trims leftovers; with 5 children and 2 items, index 2 is removed three times.
        while (row.getChildCount() > count) {
            row.removeViewAt(count);
        }
    }
}
