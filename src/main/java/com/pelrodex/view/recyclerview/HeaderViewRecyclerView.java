/*
 * setAdapter wraps the given adapter in a WrapAdapter. It presents the header views, then the
 * inner items, then the footer views as a single adapter, and forwards the inner adapter's change
 * notifications shifted by the header count. Headers and footers get reserved view types built
 * from their index, so onCreateViewHolder can tell them apart from inner types and return the
 * fixed view itself. Setting a new adapter unregisters the old wrapper's observer. Adding a header
 * or footer refreshes the whole list.
 */
package com.pelrodex.view.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above and footer views below its adapter's items. The
 * adapter keeps its own positions; its changes are passed on shifted by the headers.
 */
public class HeaderViewRecyclerView extends RecyclerView {
    /**
     * These values are -1073741824 and -536870912. Header types count upward from the first and
     * footer types from the second, so the inner adapter's view types must stay outside both
     * ranges.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE / 2;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 4;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private WrapAdapter wrapAdapter;

    public HeaderViewRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HeaderViewRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderViewRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (wrapAdapter != null) wrapAdapter.release();
        // A null adapter leaves no wrapper, so adding headers afterwards only stores them.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Every item below the new view shifts, so the whole list is refreshed instead of a single
        // insertion being notified.
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /** The height of all header views as last laid out. */
    public int getHeaderHeight() {
        // A header that has not been laid out yet reports a height of 0.
        int height = 0;
        for (View header : headers) height += header.getHeight();
        return height;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions are shifted by the current header count. For example, with 2
                // headers an inner change at 0 is reported at 2. The same shift applies to inserts
                // and removals below.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved range is not shifted here; the whole list is refreshed instead.
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // The observer stays registered until release(), which setAdapter calls before
            // replacing this wrapper.
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers, 5 inner items and 1 footer, position 1 gives HEADER_TYPE+1, position
            // 3 gives the inner type of item 1, and position 7 gives FOOTER_TYPE+0.
            if (position < headers.size()) return HEADER_TYPE + position;
            int innerPosition = position - headers.size();
            if (innerPosition < inner.getItemCount()) return inner.getItemViewType(innerPosition);
            return FOOTER_TYPE + innerPosition - inner.getItemCount();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View fixed = null;
            // The reserved view type is decoded back into an index into headers or footers.
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
                fixed = headers.get(viewType - HEADER_TYPE);
            } else if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
                fixed = footers.get(viewType - FOOTER_TYPE);
            }
            if (fixed == null) return inner.onCreateViewHolder(parent, viewType);
            // A view can have only one parent. The fixed view is detached from any earlier parent
            // before RecyclerView adds it again.
            if (fixed.getParent() instanceof ViewGroup) ((ViewGroup) fixed.getParent()).removeView(fixed);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the fixed view.
            return new ViewHolder(fixed) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer views are not bound. Only inner positions, shifted back by the
            // header count, reach the inner adapter.
            int innerPosition = position - headers.size();
            if (innerPosition >= 0 && innerPosition < inner.getItemCount()) {
                inner.onBindViewHolder(holder, innerPosition);
            }
        }
    }
}
