/*
 * Binds each TalentBean to a talent row. The picture loads through Glide with rounded corners, and
 * the active flag drives both the description's selected state and whether the inactive marker
 * shows.
 */
package com.pelrodex.zzq.plan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.plan.entity.TalentBean;

import java.util.List;

public class ChoiceTalentAdapter extends BaseQuickAdapter<TalentBean, BaseViewHolder> {
    private Context context;

    public ChoiceTalentAdapter(List<TalentBean> data, Context context) {
        super(R.layout.zzq_item_board_talent, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, TalentBean item) {
        ImageView imgPic = holder.getView(R.id.img_pic);
        TextView tvActive = holder.getView(R.id.tv_active);
        TextView tvDesc = holder.getView(R.id.tv_desc);
        // The same placeholder drawable covers both the loading period and a failed load, so the
        // image slot is never left empty.
        com.bumptech.glide.Glide.with(context)
                .load(item.getPic())
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCornersTransform(3))
                        .error(R.drawable.zzq_b1_placeholder)
                        .placeholder(R.drawable.zzq_b1_placeholder))
                .into(imgPic);
        tvDesc.setText(item.getDesc());
        // An active talent gets a selected description and a hidden tv_active view, while an
        // inactive one shows tv_active.
        tvDesc.setSelected(item.isIs_active());
        tvActive.setVisibility( item.isIs_active() ? View.GONE : View.VISIBLE);
    }
}
