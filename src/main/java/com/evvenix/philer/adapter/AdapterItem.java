/*
 * Acts as a one-row adapter whose row count is 1 while visible and 0 once hidden. Inside an
 * AdapterContainer, setVisible therefore shows or removes the row, and the container's observer
 * refreshes the list. Each bind calls onBind with no position.
 */
package com.evvenix.philer.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A single row made by createView, for a header or a banner inside an AdapterContainer. onBind
 * runs each time the row is bound.
 */
public abstract class AdapterItem extends RecyclerView.Adapter<AdapterBase.HolderBaseAdapter> {
    protected Activity activity;
    protected Activity context;
    protected boolean visible = true;

    public AdapterItem(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public abstract View createView(ViewGroup parent);

    public void onBind() {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @NonNull
    @Override
    public AdapterBase.HolderBaseAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createView(parent);
        // A view that createView hands back while it is still in a parent is detached first, since
        // RecyclerView takes only views without a parent.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return new AdapterBase.HolderBaseAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterBase.HolderBaseAdapter holder, int position) {
        onBind();
    }
}
