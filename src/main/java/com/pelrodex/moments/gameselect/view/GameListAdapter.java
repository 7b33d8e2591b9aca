/*
 * Binds one followed game per list cell by loading its big icon with rounded corners into the
 * cell's icon view through Glide. The base adapter supplies the row holder and calls convert for
 * each bound row. Rows whose layout position falls past the end of the data list are hidden
 * instead of filled. Both Glide callbacks return true, so the listener, not Glide, puts the final
 * drawable or the placeholder into the view.
 */
package com.pelrodex.moments.gameselect.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.moments.R;
import com.pelrodex.moments.gameselect.entity.GameSelectDetailBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class GameListAdapter extends BaseQuickAdapter<GameSelectDetailBean.FollowedGamesBean, BaseViewHolder> {
    private Context context;
    private List<GameSelectDetailBean.FollowedGamesBean> items;

    protected GameListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameSelectDetailBean.FollowedGamesBean item) {
        // The layout position can exceed the data size when the base adapter adds extra rows. Such
        // rows are set INVISIBLE, which keeps their space in the layout but skips any image
        // loading.
        final int position = helper.getLayoutPosition();
        RelativeLayout gameLayout = helper.getView(R.id.rl_content);
        final ImageView iconView = helper.getView(R.id.img_icon);
        if (position < getData().size()) {
            gameLayout.setVisibility(View.VISIBLE);
            // The placeholder shows while the request runs. The same drawable is reused below when
            // the load fails.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransform(5)).placeholder(R.drawable.img_placeholder_large);
            Glide.with(iconView.getContext()).load(item.getBig_icon()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning true marks the failure as handled, so Glide applies no error
                    // handling of its own to the target.
                    iconView.setImageResource(R.drawable.img_placeholder_large);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning true stops Glide from setting the resource on the target, so the
                    // drawable is set here by hand. Any background behind the icon is cleared
                    // first.
                    iconView.setBackgroundDrawable(null);
                    iconView.setImageDrawable(resource);
                    return true;
                }
            }).into(iconView);
        } else {
            gameLayout.setVisibility(View.INVISIBLE);
        }

    }
}
