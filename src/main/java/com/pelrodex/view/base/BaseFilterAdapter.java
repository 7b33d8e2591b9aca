/*
 * Lists filter choices as 30dp single-line labels built in code and highlights the one at
 * selectedIndex. setData swaps both the items and the selection. Every label shares one click
 * listener, which reads the clicked item's position from the label's tag.
 */
package com.pelrodex.view.base;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.view.base.entity.BaseItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter choices as small labels; the chosen one is highlighted. A click hands the label (its tag
 * is the item's position) to the item click listener.
 */
public class BaseFilterAdapter extends RecyclerView.Adapter<BaseFilterAdapter.Holder> {
    private final Activity activity;
    private final List<BaseItemBean> items = new ArrayList<>();
    /**
     * -1, or any index outside the list, highlights no label.
     */
    private int selectedIndex = -1;
    private View.OnClickListener itemClickListener;

    public BaseFilterAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must call it, or the list keeps showing the
     * old rows.
     */
    public void setData(List<BaseItemBean> data, int selectedIndex) {
        items.clear();
        if (data != null) items.addAll(data);
        this.selectedIndex = selectedIndex;
    }

    /**
     * Labels bound earlier keep the listener they had; the new one reaches them at their next
     * bind.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView label = new TextView(activity);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setSingleLine(true);
        // 30dp in pixels, e.g. 60 at density 2.
        int height = Math.round(30 * activity.getResources().getDisplayMetrics().density);
        label.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView label = (TextView) holder.itemView;
        boolean selected = position == selectedIndex;
        label.setText(items.get(position).getName());
        label.setTextColor(selected ? Color.WHITE : Color.parseColor("#444444"));
        label.setBackgroundColor(selected ? Color.parseColor("#476cfe") : Color.parseColor("#f2f3f5"));
        // The tag is the adapter position, read back by the shared listener to know which item was
        // clicked.
        label.setTag(position);
        // Null until setItemClickListener is called, so a click then does nothing.
        label.setOnClickListener(itemClickListener);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
