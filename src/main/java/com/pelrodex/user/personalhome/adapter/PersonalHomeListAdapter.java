/*
 * Fills each grid cell from a PersonalHomeItem, using the item's type only to choose a colour;
 * spanSize is not read here.
 */
package com.pelrodex.user.personalhome.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.user.R;

import java.util.List;

/**
 * Cells of the personal home grid: the title, on a background that tells the three kinds apart.
 */
public class PersonalHomeListAdapter extends BaseQuickAdapter<PersonalHomeItem, BaseViewHolder> {
    /**
     * The colour is picked by itemType % 3. For example, type 4 gives index 1, "#F5A623". A
     * negative type gives a negative remainder and throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] KIND_COLORS = {Color.parseColor("#4A90E2"), Color.parseColor("#F5A623"), Color.parseColor("#7ED321")};

    public PersonalHomeListAdapter(List<PersonalHomeItem> data) {
        super(R.layout.user_item_personal_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalHomeItem item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.getView(R.id.tv_title).setBackgroundColor(KIND_COLORS[item.getItemType() % KIND_COLORS.length]);
    }
}
