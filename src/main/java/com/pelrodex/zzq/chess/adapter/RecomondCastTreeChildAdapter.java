/*
 * Binds one equipment tree cell: the finished equipment image plus the two basic equipment images
 * it is built from. Each image is loaded through Glide with the corner transform built with 4 and
 * a shared placeholder.
 */
package com.pelrodex.zzq.chess.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessRecomondCastBean;

import java.util.List;

// 进阶之路树形列表
public class RecomondCastTreeChildAdapter extends BaseQuickAdapter<ChessRecomondCastBean.FitEquipment, BaseViewHolder> {
    public RecomondCastTreeChildAdapter(@Nullable List<ChessRecomondCastBean.FitEquipment> data) {
        super(R.layout.zzq_recommend_cast_child_cell, data);
    }

    /**
     * Glide shows the placeholder while loading. Each of the three views is cast to
     * AppCompatImageView, so the layout must declare that type for these ids.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChessRecomondCastBean.FitEquipment item) {
        // 设置父节点
        Glide.with(mContext).load(item.getEquipment_pic()).apply(RequestOptions
                .bitmapTransform(new RoundedCornersTransform(4)).placeholder(R.drawable.zzq_b1_placeholder_4dp))
                .into((AppCompatImageView) helper.getView(R.id.img_parent));
        // Only the first relation entry is used, and each child image is loaded only when its
        // basic equipment is present; with a null or empty relation list, just the parent image is
        // set.
        if(item.getRelation() != null && item.getRelation().size() > 0){
            // 设置左子节点
            if(item.getRelation().get(0).getBasic_equipment1() != null){
                Glide.with(mContext).load(item.getRelation().get(0).getBasic_equipment1().getPic())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).placeholder(R.drawable.zzq_b1_placeholder_4dp))
                        .into((AppCompatImageView) helper.getView(R.id.img_child_left));
            }
            if(item.getRelation().get(0).getBasic_equipment2() != null){
                Glide.with(mContext).load(item.getRelation().get(0).getBasic_equipment2().getPic())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).placeholder(R.drawable.zzq_b1_placeholder_4dp))
                        .into((AppCompatImageView) helper.getView(R.id.img_child_right));
            }
        }
    }
}
