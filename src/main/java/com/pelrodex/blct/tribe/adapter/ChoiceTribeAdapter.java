/*
 * Binds each tribe's name into a list row and marks the row at a stored index as selected. The
 * index starts at 0, so the first row is highlighted until a caller sets another one.
 */
package com.pelrodex.blct.tribe.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.MyTribeBean;

import java.util.List;

public class ChoiceTribeAdapter extends BaseQuickAdapter<MyTribeBean, BaseViewHolder> {
    /**
     * Row index drawn as selected. It defaults to 0, and no value is checked against the list
     * size.
     */
    private int selectedPosition;

    public ChoiceTribeAdapter(List<MyTribeBean> beans) {
        super(R.layout.blct_item_choice_tribe, beans);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTribeBean item) {
        // Uses the adapter position of the row being bound, so the highlight follows the row's
        // place in the list, not the tribe object.
        final int position = helper.getLayoutPosition();
        TextView textView = helper.getView(R.id.tv_name);
        textView.setText(item.getName());
        textView.setSelected(position == selectedPosition);
    }

    /**
     * Only stores the index. Rows show the change the next time they are bound, so the caller has
     * to trigger a refresh.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
