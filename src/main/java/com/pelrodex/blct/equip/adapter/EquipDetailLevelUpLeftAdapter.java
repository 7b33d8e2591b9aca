/*
 * Shows a list of image URLs as a column of cells, with one shared title above the first row and
 * an optional divider on each row.
 */
package com.pelrodex.blct.equip.adapter;

import com.bumptech.glide.Glide;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.image.ImageUrlUtils;
import com.pelrodex.blct.R;

import java.util.List;

public class EquipDetailLevelUpLeftAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    /**
     * Shared by all rows but shown only on the row at layout position 0. setTitle does not
     * refresh, so a new title applies on the next bind.
     */
    private String title = "";
    private boolean showLine = false;
    public EquipDetailLevelUpLeftAdapter(List<String> data) {
        super(R.layout.blct_cell_eqiup_detail_levelup_memu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        helper.setText(R.id.tv_title,title);
        AppCompatImageView imgImage = helper.getView(R.id.img);
        if (!TextUtils.isEmpty(item) &&  ImageUrlUtils.isImageUrl(item)) {
            Glide.with(mContext).load(item).apply(new RequestOptions().placeholder(R.drawable.zzq_b1_placeholder_4dp)).into(imgImage);
        } else {
            // For an empty or non-image string, the pending load is cancelled and the drawable
            // removed, so a recycled row does not keep a previous image.
            Glide.with(mContext).clear(imgImage);
            imgImage.setImageDrawable(null);
        }
        tvTitle.setVisibility(helper.getLayoutPosition()==0? View.VISIBLE:View.GONE);
        // BaseViewHolder.setGone shows the divider when showLine is true and hides it with GONE
        // otherwise.
        helper.setGone(R.id.img_line,showLine);
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setShowLine(boolean show){
        this.showLine = show;
        notifyDataSetChanged();
    }
}
