/*
 * Binds talent or skill rows: a rounded picture loaded with Glide, the name followed by its
 * quality in full-width parentheses, and the description. A row with a positive choice count gets
 * a translucent overlay and a badge. The badge shows count/limit until the limit is reached, then
 * a full marker. Clicks on the delete text are routed through the adapter's child-click listener.
 */
package com.pelrodex.zzq.plan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.plan.entity.TalentBean;

import java.util.List;

/**
 * 技能和天赋adapter
 */

public class TalentDataAdapter extends BaseQuickAdapter<TalentBean, BaseViewHolder> {
    private Context context;

    public TalentDataAdapter(int layoutResId, List<TalentBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TalentBean item) {
        int choice = item.getChoiceNum();
        final ImageView imgPic = helper.getView(R.id.img_pic);
        TextView tvActive = helper.getView(R.id.tv_active);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        RelativeLayout transBg = helper.getView(R.id.rl_trans_bg);
        TextView tvDelete = helper.getView(R.id.tv_delete);

        Glide.with(context).load(item.getPic())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(3))
                        .error(R.drawable.zzq_b1_placeholder)
                        .placeholder(R.drawable.zzq_b1_placeholder))
                .into(imgPic);

        // A name and quality are combined as name（quality）, using full-width parentheses.
        tvName.setText(item.getName() + "（" + item.getQuality() + "）");
        tvDesc.setText(item.getDesc());
        tvName.setSelected(true);
        tvDesc.setSelected(true);
        // The badge and overlay are reset to hidden on every bind because views are recycled, so a
        // row with no choices does not keep an earlier row's badge.
        tvActive.setVisibility(View.GONE);
        transBg.setVisibility(View.GONE);
        // Registers tv_delete with BaseQuickAdapter, so its clicks reach the item child click
        // listener the caller sets, not the row click listener.
        helper.addOnClickListener(R.id.tv_delete);

        if (choice > 0) {
            transBg.setVisibility(View.VISIBLE);
            tvActive.setVisibility(View.VISIBLE);
            String num;

            // The limit is parsed from a string on each bind, and a non-numeric limit throws
            // NumberFormatException. With limit "3", choice 2 shows "2/3", while choice 3 or more
            // shows 已选满 and turns selection off on the name and description.
            if (choice >= Integer.parseInt(item.getLimit())) {
                tvName.setSelected(false);
                tvDesc.setSelected(false);
                num = "已选满";
            } else {
                tvName.setSelected(true);
                tvDesc.setSelected(true);
                num = choice + "/" + item.getLimit();
            }

            tvActive.setText(num);

        }
    }
}
