package com.pelrodex.view.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.view.R;
import com.youth.banner.loader.ImageLoader;

/** Like BannerGlideLoader, with a placeholder while a page loads or when it fails. */
public class BannerPlaceHolderGlideLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path)
                .apply(new RequestOptions().placeholder(R.drawable.img_placeholder_large).error(R.drawable.img_placeholder_large))
                .into(imageView);
    }
}
