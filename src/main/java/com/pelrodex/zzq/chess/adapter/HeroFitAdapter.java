/*
 * Shows one image per piece, loading each piece's cartoon picture with Glide, using rounded
 * corners and a placeholder.
 */
package com.pelrodex.zzq.chess.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;

import java.util.List;

/**
 * The pieces an item suits: each piece's picture.
 */
public class HeroFitAdapter extends BaseQuickAdapter<ChessDetailBean, BaseViewHolder> {

    public HeroFitAdapter(List<ChessDetailBean> data) {
        super(R.layout.zzq_item_piece_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChessDetailBean item) {
        ImageView image = helper.getView(R.id.img_chess);
        Glide.with(mContext).load(item.getCartoon_pic())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(3)).placeholder(R.drawable.zzq_b1_placeholder))
                .into(image);
        // The row layout is shared with PieceIdDetaisAdapter, which uses the selection mark; here
        // the mark is always hidden.
        helper.setVisible(R.id.img_select, false);
    }
}
