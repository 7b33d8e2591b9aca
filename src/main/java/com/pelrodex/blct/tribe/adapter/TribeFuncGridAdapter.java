/*
 * Fills a grid of permission cells, each with a title and a Glide-loaded picture, and can mark the
 * verify cell with a red dot.
 */
package com.pelrodex.blct.tribe.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.TribeDetailEntity;

import java.util.List;

public class TribeFuncGridAdapter extends BaseQuickAdapter<TribeDetailEntity.Permission, BaseViewHolder> {
    /**
     * Read during binding, so a change affects only cells bound afterwards. setRedPointEnabled
     * does not refresh the grid itself.
     */
    private boolean redPointEnabled = false;
    public TribeFuncGridAdapter(List<TribeDetailEntity.Permission> data) {
        super(R.layout.blct_cell_tribe_zone,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TribeDetailEntity.Permission item) {
        baseViewHolder.setText(R.id.tv,item.getTitle());
        AppCompatImageView img = (AppCompatImageView) baseViewHolder.getView(R.id.img);

        String type = item.getType();
        // The picture and red dot are updated only when the permission has a non-empty type.
        if (!TextUtils.isEmpty(type)){
            Glide.with(mContext).load(item.getPic()).into(img);
            // The dot appears only for type verify while the flag is on. Any other cell that
            // reaches this point has it hidden, which resets recycled cells.
            if(TextUtils.equals("verify", type) && redPointEnabled){
                baseViewHolder.getView(R.id.red_point).setVisibility(View.VISIBLE);
            }else{
                baseViewHolder.getView(R.id.red_point).setVisibility(View.GONE);
            }
        }
    }

    public void setRedPointEnabled(boolean isShow) {
        redPointEnabled = isShow;
    }
}
