/*
 * Builds a full-width popup holding a ScrollView with one TextView per ItemBean; setData rebuilds
 * the rows and colours the chosen one. A tap calls the OnItemSelectedListener with position and
 * name, then the OnChoiceListener with position and id, then closes the popup. Both listeners are
 * read at tap time, so they may be set before or after setData.
 */
package com.pelrodex.zzq.equipment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrodex.zzq.entity.ItemBean;

import java.util.List;

/**
 * A drop-down of filter options (ItemBean: id and name), the current one marked. A tap tells the
 * listener and closes the popup.
 */
public class ChoiceItemPopWindow extends PopupWindow {

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String text);
    }

    public interface OnChoiceListener {
        void onChoice(int position, String itemId);
    }

    private final Context context;
    private final LinearLayout itemLayout;
    private OnItemSelectedListener itemSelectedListener;
    private OnChoiceListener choiceListener;

    public ChoiceItemPopWindow(Context context) {
        super(context);
        this.context = context;
        ScrollView scrollView = new ScrollView(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        scrollView.addView(itemLayout);
        setContentView(scrollView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        // A touch outside closes the popup. On older Android versions that works only when a
        // background drawable is set, which the line above supplies.
        setOutsideTouchable(true);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.choiceListener = listener;
    }

    /**
     * Passes a null id, so only the index marks an option; a negative or out-of-range index marks
     * none.
     */
    public void setItems(List<ItemBean> items, int selectedIndex) {
        setData(items, selectedIndex, null);
    }

    /**
     * The marked option is the one at selectedIndex, or else the one whose id is selectedId.
     */
    public void setData(final List<ItemBean> items, int selectedIndex, String selectedId) {
        // Cleared first so that repeated calls replace the rows instead of appending to them. A
        // null list therefore leaves the popup empty.
        itemLayout.removeAllViews();
        if (items == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            final ItemBean item = items.get(i);
            final int position = i;
            // The index wins, and the id is tried only when selectedIndex is negative. For
            // example, (items, -1, "7") marks every item whose id is "7", while (items, 2, "7")
            // marks only the third row.
            boolean selected = i == selectedIndex || (selectedIndex < 0 && !TextUtils.isEmpty(selectedId)
                    && selectedId.equals(item.getId()));
            TextView text = new TextView(context);
            text.setText(item.getName());
            text.setGravity(Gravity.CENTER_VERTICAL);
            // The padding is 16dp across and 12dp down, converted to pixels; at density 2.0 that
            // is 32 px by 24 px.
            text.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            text.setTextColor(selected ? 0xFF5B6FE9 : 0xFF333333);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(position, item.getName());
                    }
                    if (choiceListener != null) {
                        choiceListener.onChoice(position, item.getId());
                    }
                    dismiss();
                }
            });
            itemLayout.addView(text);
        }
    }
}
