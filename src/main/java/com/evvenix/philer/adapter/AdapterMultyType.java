package com.evvenix.philer.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with several row types: each row goes to the first added AdapterType whose
 * isForViewType accepts it. itemList is the list that is shown (the same list as dataList).
 */
public class AdapterMultyType<T> extends AdapterBase<T> {
    public List<AdapterType> types = new ArrayList<>();
    /** false when the rows handle their own taps (then no row tap goes to onItemClick). */
    public boolean enabled = true;
    protected List itemList = dataList;

    public AdapterMultyType(Activity activity) {
        super(activity);
    }

    public void addType(AdapterType type) {
        type.parentAdapter = this;
        type.dataList = dataList;
        types.add(type);
    }

    /** Tells the list that loading ended; subclasses add their extra rows here. */
    public void onLoadFinished() {
        notifyDataSetChanged();
    }

    /** Set or added items end a load, so a subclass's extra rows (ads) go in with them. */
    @Override
    public void onDataChanged() {
        onLoadFinished();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        Object item = dataList.get(position);
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isForViewType(item, position)) return i;
        }
        throw new IllegalStateException("No AdapterType for item at " + position + ": " + item);
    }

    @NonNull
    @Override
    public HolderBaseAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterType type = types.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(type.layoutId, parent, false);
        return type.createHolder(view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final HolderBaseAdapter holder, final int position) {
        final AdapterType type = types.get(getItemViewType(position));
        type.onBindViewHolder(holder, position);
        type.convert(holder, dataList.get(position), position);
        if (!enabled || !type.enabled) return;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position bound here is this adapter's own, also inside an AdapterContainer.
                int pos = position;
                if (pos >= 0 && pos < dataList.size()) type.onItemClick(dataList.get(pos), v);
            }
        });
    }

    @Override
    protected void convert(HolderBaseAdapter holder, T item, int position) {
        types.get(getItemViewType(position)).convert(holder, item, position);
    }

    /** One row type of an AdapterMultyType. */
    public abstract static class AdapterType<E> implements View.OnClickListener {
        protected Activity activity;
        protected Activity context;
        protected int layoutId;
        public AdapterMultyType parentAdapter;
        /** false when this type's rows handle their own taps. */
        public boolean enabled = true;
        protected List dataList = new ArrayList();

        public AdapterType(Activity activity, int layoutId) {
            this.activity = activity;
            this.context = activity;
            this.layoutId = layoutId;
        }

        protected abstract boolean isForViewType(E item, int position);

        protected abstract void convert(HolderBaseAdapter holder, E item, int position);

        protected HolderBaseAdapter createHolder(View convertView, int itemType) {
            return new HolderBaseAdapter(convertView);
        }

        /** Called before convert for every bind. */
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        protected void onItemClick(E item, View view) {
        }

        @Override
        public void onClick(View v) {
        }
    }
}
