/*
 * Shows each picked ImageItem's path as a rounded-corner image, with no placeholder or error
 * image. It registers the delete view and the image view as child click targets, so taps on either
 * reach the adapter's item-child click listener together with the row position.
 */
package com.pelrodex.blct.tribe.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.List;

public class VerifyPicAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {
    public VerifyPicAdapter(List<ImageItem> data) {
        super(R.layout.blct_item_verify_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {
        ImageView imageView = helper.getView(R.id.img_pic);
        Glide.with(mContext).load(item.path).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(imageView);
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.img_pic);
    }
}
