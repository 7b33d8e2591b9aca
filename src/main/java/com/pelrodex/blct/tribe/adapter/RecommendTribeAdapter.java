/*
 * Binds recommended tribes to rows inflated from blct_item_recommend_tribe. The info background
 * cycles through three colors by position, and badge or icon images load with Glide. The bound
 * position is stored under R.id.tag_first on each row. A shared click listener reads it back to
 * open that tribe's details screen with request code 1001. setTribes stores the given list without
 * notifying the RecyclerView.
 */
package com.pelrodex.blct.tribe.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.activity.TribeDetailsActivity;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class RecommendTribeAdapter
    extends RecyclerView.Adapter<RecommendTribeAdapter.RecommendTribeHolder> {

    /**
     * Null until setTribes is called, and getItemCount reports 0 while it is null.
     */
    private List<TribeListBean> tribes;

    private Activity activity;

    public RecommendTribeAdapter(Activity activity) {
        this.activity = activity;
        // This must run before any holder is created, since the RecommendTribeHolder constructor
        // attaches itemClickListener.
        this.initListeners();
    }

    private View.OnClickListener itemClickListener;

    private void initListeners() {
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag comes from onBindViewHolder. An unbound view has none, so its click does
                // nothing.
                Object object = view.getTag(R.id.tag_first);
                if (object == null) {
                    return;
                }
                int position = (int) object;
                // This guards against a tag left over from a longer list that was replaced without
                // rebinding.
                if (tribes == null || tribes.size() <= position) {
                    return;
                }
                TribeListBean bean = tribes.get(position);
                if (bean == null) {
                    return;
                }
                Intent intent = TribeDetailsActivity
                    .createIntent(activity, bean.getId(), bean.getUk_label());
                ActivityUtil.startActivityForResult(activity, intent, 1001);
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendTribeHolder holder, int position) {
        // The tag is set before the null-bean return, so the listener can still find the position
        // and then stop at its own bean check.
        holder.itemView.setTag(R.id.tag_first, position);
        TribeListBean bean = this.tribes.get(position);
        if (bean == null) {
            return;
        }
        // The color follows position modulo 3. Positions 0 and 3 get orange, 1 and 4 green, and 2
        // and 5 blue.
        int bgIndex = position % 3;
        switch (bgIndex) {
            case 0:
                holder.infoBg.setBackgroundResource(R.drawable.blct_find_orange_bg);
                break;
            case 1:
                holder.infoBg.setBackgroundResource(R.drawable.blct_find_green_bg);
                break;
            default:
                holder.infoBg.setBackgroundResource(R.drawable.blct_find_blue_bg);
                break;
        }
        // With a badge URL, only the badge loads into headerPic. Without one, the background icon
        // and the plain icon load into their own views.
        String tribeIcon = bean.getBadge_url();
        if (TextUtils.isEmpty(tribeIcon)) {
            // The framed background is applied in both branches. Only a successful badge load
            // removes it.
            holder.headerBg.setBackgroundResource(R.drawable.bg_l6_w4dp_c10dp);
            String background_icon = bean.getBackground_icon();
            if (!TextUtils.isEmpty(background_icon)) {
                Glide.with(activity).load(background_icon)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.placeholderOf(R.drawable.b1_c10dp))
                    .into(holder.headerBg);
            } else {
                // When there is no background icon, the static rounded placeholder fills the
                // header background.
                holder.headerBg.setImageResource(R.drawable.b1_c10dp);
            }
            tribeIcon = bean.getIcon();
            if (TextUtils.isEmpty(tribeIcon)) {
                // When there is no icon URL, the avatar shows a static placeholder instead of a
                // Glide load.
                holder.headerPic.setImageResource(R.drawable.img_placeholder_small);
            } else {
                Glide.with(activity).load(tribeIcon)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                    .into(holder.headerPic);
            }
        } else {
            holder.headerBg.setBackgroundResource(R.drawable.bg_l6_w4dp_c10dp);
            // While the badge is loading, headerBg shows the rounded placeholder under the frame.
            holder.headerBg.setImageResource(R.drawable.b1_c10dp);
            Glide.with(activity).load(tribeIcon)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                        Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Once the badge is ready, the frame and the placeholder are removed so
                        // the badge shows alone. Returning false still lets Glide set the image
                        // into headerPic. On failure both stay.
                        holder.headerBg.setBackgroundDrawable(null);
                        holder.headerBg.setImageResource(0);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                        Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.headerPic);
        }
        // There are no null checks here. A null level or member count is drawn as the text null
        // followed by its suffix.
        holder.nameText.setText(bean.getName());
        holder.typeText.setText(bean.getType());
        holder.levelText.setText(bean.getLevel() + "级");
        holder.countText.setText(bean.getPeople() + "人");
        holder.cupText.setText(bean.getLeague_level());
        holder.itemView.setTag(R.id.tag_first, position);
    }

    /**
     * Stores the reference only. The caller must notify the adapter afterwards.
     */
    public void setTribes(List<TribeListBean> tribes) {
        this.tribes = tribes;
    }

    @Override
    public int getItemCount() {
        return this.tribes == null ? 0 : this.tribes.size();
    }

    @NonNull
    @Override
    public RecommendTribeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
            .inflate(R.layout.blct_item_recommend_tribe, parent, false);
        return new RecommendTribeHolder(view);
    }

    /**
     * An inner, non-static class, so its constructor can reach the adapter's itemClickListener.
     */
    public class RecommendTribeHolder extends RecyclerView.ViewHolder {
        private ImageView infoBg;
        private ImageView headerBg;
        private ImageView headerPic;
        private TextView nameText;
        private TextView typeText;
        private TextView levelText;
        private TextView countText;
        private TextView cupText;

        public RecommendTribeHolder(@NonNull View itemView) {
            super(itemView);
            infoBg = itemView.findViewById(R.id.tribe_info_bg);
            headerPic = itemView.findViewById(R.id.tribe_header_pic);
            headerBg = itemView.findViewById(R.id.tribe_header_bg);
            nameText = itemView.findViewById(R.id.tribe_name);
            typeText = itemView.findViewById(R.id.tribe_type);
            levelText = itemView.findViewById(R.id.tribe_level);
            countText = itemView.findViewById(R.id.tribe_count);
            cupText = itemView.findViewById(R.id.tribe_cup);
            itemView.setOnClickListener(itemClickListener);
        }
    }
}
