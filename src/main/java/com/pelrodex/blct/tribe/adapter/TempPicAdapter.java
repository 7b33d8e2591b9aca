/*
 * Shows each ImageItem's path as a rounded-corner thumbnail in img_pic, loaded with Glide using
 * the Context given to the constructor.
 */
package com.pelrodex.blct.tribe.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.List;

public class TempPicAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {
    private Context context;

    public TempPicAdapter(List<ImageItem> data, Context context) {
        super(R.layout.blct_item_temp_pic, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ImageItem item) {
        ImageView picImg = baseViewHolder.getView(R.id.img_pic);
        // The placeholder shows while the file loads. bitmapTransform with
        // RoundedCornersTransform(4) rounds the decoded bitmap, and both options are merged into
        // one request.
        Glide.with(context).load(item.path).apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))
        ).into(picImg);
    }
}
