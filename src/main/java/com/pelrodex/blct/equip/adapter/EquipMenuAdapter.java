/*
 * Lists menu entries as rows. Each row shows its "name" property as text and an image loaded from
 * the property chosen by the image key, and the row at layout position 0 also shows two header
 * texts.
 */
package com.pelrodex.blct.equip.adapter;

import com.bumptech.glide.Glide;

import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.EqiupMenuEntity;

import java.util.List;

public class EquipMenuAdapter extends BaseQuickAdapter<EqiupMenuEntity.Lists, BaseViewHolder> {

    /**
     * The property key used to look up each row's image URL; it is set through setImageKey.
     */
    private String nameKey;
    private String imageKey;
    private String nameTitle;

    public EquipMenuAdapter(List<EqiupMenuEntity.Lists> data) {
        super(R.layout.blct_cell_eqiup_memu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EqiupMenuEntity.Lists item) {

        // On other positions the header texts are cleared and hidden, so a recycled first-row
        // holder does not carry them over.
        if (helper.getLayoutPosition() == 0) {
            helper.setVisible(R.id.tv_title, true);
            helper.setText(R.id.tv_title, imageKey);
            helper.setVisible(R.id.tv_name_title, true);
            helper.setText(R.id.tv_name_title, nameTitle);
        } else {
            helper.setGone(R.id.tv_title, false);
            helper.setText(R.id.tv_title, "");
            helper.setGone(R.id.tv_name_title, false);
            helper.setText(R.id.tv_name_title, "");
        }

        helper.setText(R.id.tv_value, item.getProperties().get("name"));

        Glide.with(mContext).load(item.getProperties().get(nameKey)).apply(new RequestOptions().placeholder(R.drawable.zzq_b1_placeholder_4dp)).into((AppCompatImageView) helper.getView(R.id.img));
    }

    public void setImageKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setNameTitle(String nameTitle) {
        this.nameTitle = nameTitle;
    }

    /**
     * Stores the title in imageKey, which convert shows as the first row's tv_title text.
     */
    public void setTitle(String title) {
        imageKey = title;
    }
}
