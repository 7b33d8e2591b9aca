/*
 * Shows item images in equal square cells sized to fit seven across the screen. The cell size is
 * worked out once, in the constructor, from the screen width less 30dp. Each bind sets the
 * container to that size, loads the image with Glide and shows the level text.
 */
package com.pelrodex.blct.card.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.UcmCardEntity;

import java.util.List;

public class ImageItemAdapter extends BaseQuickAdapter<UcmCardEntity.ItemImage, BaseViewHolder> {
    private Context context;
    private final int itemSize;

    public ImageItemAdapter(List<UcmCardEntity.ItemImage> data, Context context) {
        super(R.layout.blct_item_image_item, data);
        this.context = context;
        // Integer division drops any remainder. If 30dp is 90px on a 1080px-wide screen, each cell
        // is (1080 - 90) / 7 = 141px.
        int width = DensityUtil2.getScreenWidth(context);
        // seven items per row
        itemSize = (width - DensityUtil2.dp2px(30.0F, context)) / 7;
    }

    @Override
    protected void convert(BaseViewHolder helper, UcmCardEntity.ItemImage item) {
        RelativeLayout rl = (RelativeLayout) helper.getView(R.id.rl_content);
        ImageView pic = (ImageView) helper.getView(R.id.img_pic);
        TextView level = (TextView) helper.getView(R.id.tv_level);
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        // Width and height are set to the same value, so every cell is square whatever the layout
        // file says.
        layoutParams.width = layoutParams.height = itemSize;
        rl.setLayoutParams(layoutParams);
        Glide.with(context).load(item.getUrl()).into(pic);
        level.setText(item.getLevel());
    }
}
