/*
 * Binds each detail item as a title and a single content line, then picks the content text size
 * after the text has been laid out.
 */
package com.pelrodex.blct.equip.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.view.ViewTreeObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.EquipDetailsEntity;

import java.util.List;

public class EquipDetailBasicInfoAdapter extends BaseQuickAdapter<EquipDetailsEntity.Info.ListItem, BaseViewHolder> {


    public EquipDetailBasicInfoAdapter(List<EquipDetailsEntity.Info.ListItem> data) {
        super(R.layout.blct_cell_formation_detail_basic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EquipDetailsEntity.Info.ListItem item) {
        helper.setText(R.id.tv_basic_title, item.getName());
        // Only the first value is shown. With no values, the content text is cleared.
        if (item.getValue() != null && item.getValue().size() > 0) {
            helper.setText(R.id.tv_basic_content, item.getValue().get(0));
        } else {
            helper.setText(R.id.tv_basic_content, "");
        }
        AppCompatTextView contentView = helper.getView(R.id.tv_basic_content);
        // The line count is only known after layout, so the size is chosen in a one-time global
        // layout callback: two or more lines use 12, a single line uses 15.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = contentView.getLineCount();
                contentView.setTextSize(lineCount >= 2 ? 12 : 15);
                // Removes itself so the relayout caused by setTextSize does not call it again and
                // flip the size back and forth.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
