/*
 * Shows the pictures of a lineup's pieces and marks those whose id is among the preferred pieces.
 * setPerferPieces fills a list of preferred ids, and each bind checks it.
 */
package com.pelrodex.zzq.chess.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessRecomondCastBean;
import com.pelrodex.zzq.plan.entity.PlanChessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pieces of one recommended lineup: each piece's picture, the lineup's preferred (core)
 * pieces marked.
 */
public class PieceIdDetaisAdapter extends BaseQuickAdapter<PlanChessBean, BaseViewHolder> {

    private final List<String> perferIds = new ArrayList<>();

    public PieceIdDetaisAdapter(List<PlanChessBean> data) {
        super(R.layout.zzq_item_piece_image, data);
    }

    public void setPerferPieces(List<ChessRecomondCastBean.PerferPiece> perferPieces) {
        // The ids are replaced, not merged, and null just clears them. Nothing here notifies the
        // adapter, so rows already bound keep their old marks until they are bound again.
        perferIds.clear();
        if (perferPieces != null) {
            for (ChessRecomondCastBean.PerferPiece piece : perferPieces) {
                perferIds.add(piece.getId());
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanChessBean item) {
        ImageView image = helper.getView(R.id.img_chess);
        Glide.with(mContext).load(item.getCartoon_pic())
                .apply(RequestOptions.placeholderOf(R.drawable.zzq_b1_placeholder))
                .into(image);
        // A list lookup, so each bind takes time proportional to the number of preferred ids.
        helper.setVisible(R.id.img_select, perferIds.contains(item.getId()));
    }
}
