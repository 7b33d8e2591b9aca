/*
 * Holds the selection state for a popup grid of filter items. The inner adapter reads this state
 * while binding each row to mark its name view as selected or not.
 */
package com.pelrodex.blct.view;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.FormationFilter;

public class ChoiceItemPopWindow extends PopupWindow {
    /**
     * As an int field this starts at 0, so the first row shows as selected until the value is
     * changed or set to -1.
     */
    private int selectedPosition;
    private String selectedId;


    public class GridAdapter extends BaseQuickAdapter<FormationFilter.FiliterItemBean, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, FormationFilter.FiliterItemBean item) {
            TextView name = helper.getView(R.id.name);
            name.setText(item.getName());
            // A value of -1 switches to matching by id, so a row is marked when its id equals
            // selectedId.
            if (selectedPosition == -1) {
                if (item.getId().equals(selectedId)) {
                    name.setSelected(true);
                } else {
                    name.setSelected(false);
                }
            } else {
                if (selectedPosition == helper.getLayoutPosition()) {
                    name.setSelected(true);
                } else {
                    name.setSelected(false);
                }
            }
        }

        protected GridAdapter() {
            super(R.layout.blct_item_choice_grid);
        }
    }

}
