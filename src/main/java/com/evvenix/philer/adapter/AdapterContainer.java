/*
 * Sums the child adapters' counts into one list and walks them in order to turn a whole-list
 * position into an adapter and that adapter's own position. Container view types are indexes into
 * the paired lists typeAdapters and typeLocal, filled on demand by getItemViewType and read back
 * by onCreateViewHolder. One observer, registered on every added adapter, answers any of their
 * changes with a full refresh.
 */
package com.evvenix.philer.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another in one RecyclerView. A view type of the container
 * stands for one (adapter, view type) pair; a change in any adapter refreshes the whole list.
 */
public class AdapterContainer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();
    /**
     * Index i is a container view type standing for the pair typeAdapters[i] and typeLocal[i];
     * entries are only ever appended.
     */
    private final List<RecyclerView.Adapter> typeAdapters = new ArrayList<>();
    private final List<Integer> typeLocal = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public void addAdapter(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(observer);
        notifyDataSetChanged();
    }

    public List<RecyclerView.Adapter> getAdapters() {
        return adapters;
    }

    /** The position in the whole list of the first row of the given adapter, or -1. */
    public int getStartPosition(RecyclerView.Adapter adapter) {
        int start = 0;
        for (RecyclerView.Adapter a : adapters) {
            if (a == adapter) return start;
            // With adapters of 3 and 5 rows, the second starts at 3. An adapter that was never
            // added gives -1.
            start += a.getItemCount();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter a : adapters) count += a.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (RecyclerView.Adapter a : adapters) {
            int count = a.getItemCount();
            // Trace with counts 3 and 5: position 4 is not below 3, so it becomes 1, which is
            // below 5. The second adapter's type for its row 1 is then used.
            if (position < count) {
                int local = a.getItemViewType(position);
                for (int i = 0; i < typeAdapters.size(); i++) {
                    // The adapter is compared by identity and the local type by value, so one pair
                    // always gets the same container type.
                    if (typeAdapters.get(i) == a && typeLocal.get(i) == local) return i;
                }
                typeAdapters.add(a);
                typeLocal.add(local);
                return typeAdapters.size() - 1;
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType was produced by getItemViewType, so the pair exists; the child creates the
        // holder for its own type.
        return typeAdapters.get(viewType).onCreateViewHolder(parent, typeLocal.get(viewType));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        for (RecyclerView.Adapter a : adapters) {
            int count = a.getItemCount();
            if (position < count) {
                // The child gets its own position, not the container's.
                a.onBindViewHolder(holder, position);
                return;
            }
            position -= count;
        }
    }
}
