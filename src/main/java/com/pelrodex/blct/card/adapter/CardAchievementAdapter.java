/*
 * Binds achievement entries to list rows. Each row shows the name, the current value and the
 * target with a leading slash. A star image is picked from the star count, which is read as an
 * integer from a string.
 */
package com.pelrodex.blct.card.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.entity.CardAchievementEntity;

import java.util.List;

public class CardAchievementAdapter extends BaseQuickAdapter<CardAchievementEntity, BaseViewHolder> {

    public CardAchievementAdapter(List<CardAchievementEntity> data) {
        super(R.layout.blct_item_card_achievement, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardAchievementEntity itemData) {
        if (itemData == null) {
            return;
        }
        int starCount = 0;
        helper.setText(R.id.task_name, itemData.getName())
                .setText(R.id.data_title_show, itemData.getValue())
                .setText(R.id.data_title_hide, "/" + itemData.getTarget());
        String startStr = itemData.getStars();
        // A null or non-numeric stars string throws here and is only logged, so the count stays 0
        // and the zero-star image is shown.
        try {
            starCount = Integer.valueOf(startStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int resId;
        // Only 1 to 3 get their own drawables. Zero, negative values and anything above 3 fall
        // through to the zero-star image, so "4" shows blct_star_0.
        switch (starCount) {
            case 1:
                resId = R.drawable.blct_star_1;
                break;
            case 2:
                resId = R.drawable.blct_star_2;
                break;
            case 3:
                resId = R.drawable.blct_star_3;
                break;
            default:
                resId = R.drawable.blct_star_0;
                break;
        }
        helper.setImageResource(R.id.task_get_star, resId);

    }
}
