/*
 * Binds each of the user's chess plans to one row of moments_item_chess_plan, showing the plan's
 * name and how many pieces it holds.
 */
package com.pelrodex.moments.send.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.moments.R;
import com.pelrodex.moments.detail.entity.MomentsChessRecomondCastBean;

import java.util.List;

/**
 * The user's chess plans offered in the post editor: name and piece count of each.
 */
public class MomentsChessAdapter extends BaseQuickAdapter<MomentsChessRecomondCastBean, BaseViewHolder> {

    public MomentsChessAdapter(List<MomentsChessRecomondCastBean> data) {
        super(R.layout.moments_item_chess_plan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsChessRecomondCastBean item) {
        // A plan without a piece list counts as 0, so a row always shows a number; a plan with 5
        // pieces reads "5个棋子".
        int pieces = item.getPiece_ids_detail() == null ? 0 : item.getPiece_ids_detail().size();
        helper.setText(R.id.tv_plan_name, item.getName());
        helper.setText(R.id.tv_plan_info, pieces + "个棋子");
    }
}
