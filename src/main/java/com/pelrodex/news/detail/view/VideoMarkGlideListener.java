/*
 * Glide listener that, once a bitmap loads, renders a 60dp square share thumbnail with a video
 * mark on it and stores it as the data of the activity's shareContent.
 */
package com.pelrodex.news.detail.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.news.R;

class VideoMarkGlideListener implements RequestListener<Bitmap> {
    private final NewsDetailActivity activity;

    VideoMarkGlideListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide's normal path; shareContent keeps
        // whatever data it had.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap>
            target, DataSource dataSource, boolean isFirstResource) {
        int wh = DensityUtil2.dp2px(60, activity);
        // RGB_565 has no alpha channel, and the source is stretched to the square, so its aspect
        // ratio is not kept.
        Bitmap newBitmap = Bitmap.createBitmap(wh, wh, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);
        Bitmap temp = Bitmap.createScaledBitmap(resource, wh, wh, true);
        canvas.drawBitmap(temp, 0, 0, null);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = DensityUtil2.dp2px(20f, activity);
        options.outHeight = DensityUtil2.dp2px(20f, activity);
        Bitmap bitmap = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.news_share_video_mark, options),
                DensityUtil2.dp2px(20f, activity), DensityUtil2.dp2px(20f, activity), true);
        // The 20dp mark at a 15dp offset spans 15 to 35dp on each axis of the 60dp square, so it
        // sits toward the top-left corner.
        canvas.drawBitmap(bitmap, DensityUtil2.dp2px(15f, activity), DensityUtil2.dp2px(15f, activity), null);
        activity.shareContent.setData(newBitmap);
        // Returning false lets Glide still deliver the original bitmap to its target.
        return false;
    }
}
