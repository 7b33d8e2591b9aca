/*
 * Lays out every item of a RecyclerView.Adapter as plain children of a LinearLayout, so all items
 * are shown at once with no scrolling or recycling. Views are built only when the adapter reports
 * a full data change.
 */
package com.evvenix.philer.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RecyclerViewLinearlayout extends LinearLayout {
    RecyclerView.Adapter adapter;

    public RecyclerViewLinearlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {

    }

    private void refreshViews() {
        removeAllViews();
        // Each refresh creates and binds a fresh view holder for every position; nothing is
        // reused.
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            int itemViewType = adapter.getItemViewType(i);
            RecyclerView.ViewHolder viewHolder = adapter.onCreateViewHolder(this, itemViewType);
            adapter.onBindViewHolder(viewHolder, i);
            addView(viewHolder.itemView);
        }
        requestLayout();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Only onChanged is overridden, so item-range notifications leave the views untouched and
        // notifyDataSetChanged() is needed to build them.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshViews();
            }
        });
    }


}
