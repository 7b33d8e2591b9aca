/*
 * Binds each EquipmentListBean of the grid to one row. BaseQuickAdapter calls convert for each row
 * it shows, and convert sets the name text and has Glide load the picture, with rounded corners,
 * into the row's image.
 */
package com.pelrodex.zzq.equipment.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.equipment.entity.EquipmentListBean;

import java.util.List;

/**
 * The equipment grid: each item's picture and name.
 */
public class EquipmentAdapter extends BaseQuickAdapter<EquipmentListBean, BaseViewHolder> {
    private final Context context;

    public EquipmentAdapter(int layoutResId, List<EquipmentListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, EquipmentListBean item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView image = helper.getView(R.id.img_equip);
        // Glide shows the placeholder until the picture arrives. It also replaces any earlier
        // request on the same reused ImageView, so a recycled row does not keep the previous
        // item's picture.
        Glide.with(context).load(item.getPic())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(5)).placeholder(R.drawable.zzq_b1_placeholder_5dp))
                .into(image);
    }
}
