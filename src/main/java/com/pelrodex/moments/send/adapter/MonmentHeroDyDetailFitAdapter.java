/*
 * Shows the pieces of a shared plan as Glide-loaded icons, using the same item layout as the
 * editor's adapter but never showing the prefer marker.
 */
package com.pelrodex.moments.send.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.moments.R;
import com.pelrodex.moments.detail.entity.MomentsChessRecomondCastBean;

import java.util.List;

/**
 * The pieces of the chess plan a post shares, in its detail: one icon each.
 */
public class MonmentHeroDyDetailFitAdapter extends BaseQuickAdapter<MomentsChessRecomondCastBean.PieceBean, BaseViewHolder> {

    public MonmentHeroDyDetailFitAdapter(List<MomentsChessRecomondCastBean.PieceBean> data) {
        super(R.layout.moments_item_chess_piece, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsChessRecomondCastBean.PieceBean item) {
        Glide.with(mContext).load(item.getPic()).into((android.widget.ImageView) helper.getView(R.id.img_piece));
        // The editor's adapter shows this marker for preferred pieces; here it is always removed,
        // since no preferred list is kept.
        helper.setGone(R.id.img_prefer, false);
    }
}
