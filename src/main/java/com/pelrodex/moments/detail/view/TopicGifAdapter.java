/*
 * Supplies list items for a set of topic image resources. getView builds a new TagGifNodeView for
 * every position, full width and itemHeight tall. It starts a Glide bitmap load of the resource's
 * image_url with rounded corners into the view's inner image view, and removes the background once
 * the bitmap is ready. Each view stores its position as a tag under R.id.iv_tag, so the one shared
 * click listener can tell which item was tapped.
 */
package com.pelrodex.moments.detail.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.moments.R;
import com.pelrodex.moments.detail.entity.TopicDetailInfoBean;
import com.pelrodex.view.gif.TagGifNodeView;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class TopicGifAdapter extends BaseAdapter {
    private List<TopicDetailInfoBean.ResourceListBean> resources;
    private Activity activity;
    private int itemHeight;
    /**
     * This listener is attached only to views created after it is set. Views that already exist
     * keep whatever listener they had.
     */
    public View.OnClickListener itemClickListener;

    public TopicGifAdapter(List<TopicDetailInfoBean.ResourceListBean> resources, Activity activity, int itemHeight){
        this.resources = resources;
        this.activity = activity;
        this.itemHeight = itemHeight;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null past the end, but getView does not check this and indexes the list
        // directly.
        if(position>=resources.size()){
            return null;
        }
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids do not stay stable if the resource list is
        // changed.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        // contentView is ignored: each call builds a new view and starts a new load rather than
        // reusing a scrolled-off item.
        TopicDetailInfoBean.ResourceListBean bean = resources.get(position);
        final TagGifNodeView gifView = new TagGifNodeView(activity);
        // AbsListView.LayoutParams match the list-type parent this adapter fills. Every item gets
        // the same fixed height from the constructor.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
        Glide.with(activity)
                .asBitmap()
                .load(bean.getImage_url())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                .listener(new RequestListener<Bitmap>(){

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        // Once the bitmap is ready, the view's background is removed. Returning
                        // false lets Glide still place the bitmap into the target.
                        gifView.setBackgroundDismiss();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false on failure leaves Glide's default failure handling in
                        // place and does not touch the background.
                        return false;
                    }

                }).into(gifView.getGifImageView());
        gifView.setLayoutParams(params);
        gifView.setUrl(bean.getImage_url());
        gifView.setType(bean.getType());
        // The stored position is what itemClickListener reads to find out which resource was
        // tapped.
        gifView.setTag(R.id.iv_tag, position);
        gifView.getGifImageView().setBackgroundResource(R.drawable.img_placeholder_5dp);
        if(itemClickListener != null){
            gifView.setOnClickListener(itemClickListener);
        }
        return gifView;
    }
}
