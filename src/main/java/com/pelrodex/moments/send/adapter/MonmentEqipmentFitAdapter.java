/*
 * Shows one Glide-loaded icon per piece of the chosen plan, and shows the prefer marker only on
 * pieces whose id is in the list passed to setPerfer_piece.
 */
package com.pelrodex.moments.send.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.moments.R;
import com.pelrodex.moments.detail.entity.MomentsChessRecomondCastBean;

import java.util.List;

/**
 * The pieces of the chess plan picked for a new post; the plan's preferred pieces are marked.
 */
public class MonmentEqipmentFitAdapter extends BaseQuickAdapter<MomentsChessRecomondCastBean.PieceBean, BaseViewHolder> {
    private List<String> perferPiece;

    public MonmentEqipmentFitAdapter(List<MomentsChessRecomondCastBean.PieceBean> data) {
        super(R.layout.moments_item_chess_piece, data);
    }

    /**
     * Redraws every row, because any piece's marker may change; passing null hides all markers.
     */
    public void setPerfer_piece(List<String> perferPiece) {
        this.perferPiece = perferPiece;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsChessRecomondCastBean.PieceBean item) {
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.img_piece));
        // BaseViewHolder.setGone shows the view when the flag is true and removes it from layout
        // otherwise, so a piece whose id is not in the list, or any piece before a list is set,
        // has no marker.
        helper.setGone(R.id.img_prefer, perferPiece != null && perferPiece.contains(item.getId()));
    }
}
