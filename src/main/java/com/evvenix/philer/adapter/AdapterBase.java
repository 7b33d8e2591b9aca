/*
 * Keeps the rows in dataList and the chosen rows in selectedItems, matched by equals. setData,
 * addData and refresh run onDataChanged and then rebind every row. onBindViewHolder calls convert
 * and puts a click listener on the row that goes through toggleChoice, onOptionSelected and
 * onItemClick. HolderBaseAdapter caches each view found by id, so convert can ask again cheaply.
 */
package com.evvenix.philer.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One-layout list adapter: each row is inflated from layoutId and bound by convert. Rows can be
 * chosen (chooseMode 1 single, 2 multiple up to maxSelectCount); a click toggles the choice,
 * reports it to onOptionSelected and then to onItemClick.
 */
public abstract class AdapterBase<T> extends RecyclerView.Adapter<AdapterBase.HolderBaseAdapter> implements View.OnClickListener {
    public static final int CHOOSE_NONE = 0;
    public static final int CHOOSE_SINGLE = 1;
    public static final int CHOOSE_MULTIPLE = 2;

    protected Activity activity;
    protected Activity context;
    protected int layoutId;
    public ArrayList<T> dataList = new ArrayList<>();
    public int chooseMode = CHOOSE_NONE;
    /**
     * false makes a click on a chosen row keep it chosen.
     */
    public boolean allowCancelChoose = true;
    /**
     * Only checked in CHOOSE_MULTIPLE. With a value of 2 and two rows chosen, a click on a third
     * row changes nothing.
     */
    public int maxSelectCount = Integer.MAX_VALUE;
    public ArrayList<T> selectedItems = new ArrayList<>();

    public AdapterBase(Activity activity) {
        this(activity, 0);
    }

    public AdapterBase(Activity activity, int layoutId) {
        this.activity = activity;
        this.context = activity;
        this.layoutId = layoutId;
    }

    public void setData(List<T> items) {
        dataList.clear();
        // A new list drops the old choice; addData below keeps it.
        selectedItems.clear();
        if (items != null) dataList.addAll(items);
        onDataChanged();
        notifyDataSetChanged();
    }

    public void setDataList(List<T> items) {
        setData(items);
    }

    public void addData(List<T> items) {
        // Appends without touching selectedItems, so earlier choices keep their positions.
        if (items != null) dataList.addAll(items);
        onDataChanged();
        notifyDataSetChanged();
    }

    /** Rebinds every row after the items changed in place. */
    public void refresh() {
        onDataChanged();
        notifyDataSetChanged();
    }

    /** Runs whenever the items are set, added or refreshed, before the rows are rebound. */
    public void onDataChanged() {
    }

    /** Clicks on the views a row hands to the adapter as its listener. */
    @Override
    public void onClick(View v) {
    }

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    public void setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
        // Changing mode always empties the choice, even when the mode stays the same.
        selectedItems.clear();
    }

    public boolean isSelected(T item) {
        return selectedItems.contains(item);
    }

    public void setSelectedPosition(int position) {
        if (position < 0 || position >= dataList.size()) return;
        // Outside multiple mode the new row replaces any earlier choice. In multiple mode it is
        // added, with no maxSelectCount check.
        if (chooseMode != CHOOSE_MULTIPLE) selectedItems.clear();
        T item = dataList.get(position);
        if (!selectedItems.contains(item)) selectedItems.add(item);
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        // Each chosen item maps to its first equal row, and an item no longer in dataList gives
        // -1. Order follows the order of choosing: picking rows 3 then 1 gives [3, 1].
        for (T item : selectedItems) positions.add(dataList.indexOf(item));
        return positions;
    }

    /** Applies a click to the choice; false when the click may not change it. */
    protected boolean toggleChoice(T item) {
        // Trace in single mode with row A chosen: clicking B clears A and chooses B. Clicking A
        // again unchooses it if allowCancelChoose is set, and otherwise returns false.
        if (chooseMode == CHOOSE_NONE) return false;
        if (selectedItems.contains(item)) {
            if (!allowCancelChoose) return false;
            selectedItems.remove(item);
        } else if (chooseMode == CHOOSE_SINGLE) {
            selectedItems.clear();
            selectedItems.add(item);
        } else {
            if (selectedItems.size() >= maxSelectCount) return false;
            selectedItems.add(item);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public HolderBaseAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row, whatever its viewType, uses layoutId; createHolder may then return a subclass
        // holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return createHolder(view, viewType);
    }

    protected HolderBaseAdapter createHolder(View convertView, int itemType) {
        return new HolderBaseAdapter(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final HolderBaseAdapter holder, final int position) {
        final T item = dataList.get(position);
        convert(holder, item, position);
        // Set on each bind, replacing the previous listener of a reused holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position bound here is this adapter's own, also inside an AdapterContainer.
                int pos = position;
                if (pos < 0 || pos >= dataList.size()) return;
                T clicked = dataList.get(pos);
                // onOptionSelected and the rebind happen only when the choice changed. onItemClick
                // runs for every valid click, even one that toggleChoice refused.
                if (toggleChoice(clicked)) {
                    onOptionSelected(getSelectedPositions(), clicked);
                    notifyDataSetChanged();
                }
                onItemClick(clicked, v);
            }
        });
    }

    protected abstract void convert(HolderBaseAdapter holder, T item, int position);

    protected void onItemClick(T item, View view) {
    }

    public void onOptionSelected(List<Integer> positions, T data) {
    }

    /** A row's views, looked up once by id. */
    public static class HolderBaseAdapter extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public HolderBaseAdapter(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // A view that was not found is stored as null, which reads back as a miss, so it is
            // searched for again next time.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public <V extends View> V findView(int id) {
            return getView(id);
        }
    }
}
