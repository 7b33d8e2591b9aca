/*
 * Binds a list of TribeListBean entries to rows inflated from blct_item_my_tribe, loading images
 * with Glide and filling the title, type, level, member count, league and message-dot views. Each
 * bound row and its manage view carry their adapter position under R.id.tag_first. One shared
 * click listener reads that tag back, looks the bean up in the same list, and starts either the
 * zone screen (manage view) or the details screen. The list is stored as given by setTribes or
 * grown by appendTribes, and neither notifies the RecyclerView, so callers must refresh it
 * themselves.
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.activity.TribeDetailsActivity;
import com.pelrodex.blct.tribe.activity.TribeZoneActivity;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class MyTribeAdapter extends RecyclerView.Adapter<MyTribeAdapter.MyTribeHolder> {
    /**
     * Null until setTribes or appendTribes is called, and getItemCount reports 0 while it is null.
     * It is the caller's list object, not a copy, so outside changes show up here.
     */
    private List<TribeListBean> tribes;

    private Activity activity;

    /**
     * Pixels shared by the title and the type label, computed once from the screen width. For
     * example, on a 1080px screen where dp2px turns 140dp into 420px, this is 660.
     */
    private int itemWidth;

    public MyTribeAdapter(Activity activity) {
        this.activity = activity;
        // This must run before any holder exists, because the MyTribeHolder constructor attaches
        // itemClickListener and would otherwise attach null.
        this.initListeners();
        //标题和标签可用的总宽度=屏幕宽度-140dp
        this.itemWidth =
            DensityUtil2.getScreenWidth(activity) - DensityUtil2.dp2px(140.0F, activity);
    }

    private View.OnClickListener itemClickListener;

    /**
     * Builds the listener shared by every row and manage view. Rows are told apart by the position
     * tag, and the kind of click is told apart by the view id.
     */
    private void initListeners() {
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is written in onBindViewHolder. A view that was never bound has no tag,
                // so its click is ignored.
                Object object = view.getTag(R.id.tag_first);
                if (object == null) {
                    return;
                }
                int position = (int) object;
                // The tag may be stale if the list was replaced or shortened without a rebind.
                // This check stops an out-of-range get.
                if (tribes == null || tribes.size() <= position) {
                    return;
                }
                TribeListBean bean = tribes.get(position);
                if (bean == null) {
                    return;
                }
                // Only manageView has the id item_manage. A click on the row itself falls through
                // to the details screen.
                if (view.getId() == R.id.item_manage) {
                    Intent intent = TribeZoneActivity.newIntent(activity, bean.getId());
                    // Both branches use request code 1001, so the activity's result handler sees
                    // the same code whichever screen returns.
                    ActivityUtil.startActivityForResult(activity, intent, 1001);
                } else {
                    Intent intent = TribeDetailsActivity
                        .createIntent(activity, bean.getId(), bean.getUk_label());
                    ActivityUtil.startActivityForResult(activity, intent, 1001);
                }
            }
        };
        View.OnClickListener manageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull MyTribeHolder holder, int position) {
        // The tags are written before the null-bean return, so even a row with a null bean
        // resolves to its position. Its click then stops at the listener's bean check.
        holder.itemView.setTag(R.id.tag_first, position);
        holder.manageView.setTag(R.id.tag_first, position);
        // getItemCount returned more than 0 for this call to happen, so tribes is non-null here.
        TribeListBean bean = this.tribes.get(position);
        // On a null bean nothing below runs, so a recycled holder keeps whatever it last showed.
        if (bean == null) {
            return;
        }
        // There are two image modes. With a badge URL, the badge goes into the avatar over a
        // background placeholder. Without one, the background icon and the plain icon load
        // separately.
        String icon = bean.getBadge_url();
        RequestBuilder<Drawable> normal;
        if (TextUtils.isEmpty(icon)) {
            String bgIcon = bean.getBackground_icon();
            if (!TextUtils.isEmpty(bgIcon)) {
                Glide.with(activity).load(bgIcon)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.placeholderOf(R.drawable.b1_c10dp))
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)))
                    .into(holder.backgroundImage);
            } else {
                // Clearing cancels any pending Glide load on this recycled view, so an image from
                // an earlier row cannot land after the placeholder is set.
                Glide.with(activity).clear(holder.backgroundImage);
                holder.backgroundImage.setImageResource(R.drawable.b1_c10dp);
            }
            icon = bean.getIcon();
            if (TextUtils.isEmpty(icon)) {
                // This clear cancels an avatar load still running from the row this holder showed
                // before.
                Glide.with(activity).clear(holder.avatarImage);
                holder.avatarImage.setImageResource(R.drawable.img_placeholder_small);
            } else {
                normal = Glide.with(activity).load(icon).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)));
                normal.into(holder.avatarImage);
            }
        } else {
            // This cancels a background-icon load left over from a previous binding before the
            // static placeholder is shown behind the badge.
            Glide.with(activity).clear(holder.backgroundImage);
            holder.backgroundImage.setImageResource(R.drawable.b1_c10dp);
            RequestBuilder<Drawable> builder = Glide.with(activity).load(icon)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small));
            // When the badge is ready, the listener drops the background placeholder. Returning
            // false in both callbacks still lets Glide put the result, or its failure handling,
            // into the avatar. On failure the placeholder stays.
            normal = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                    Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.backgroundImage.setImageResource(0);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            normal.into(holder.avatarImage);
        }
        String tribeLabel = bean.getType();
        if (TextUtils.isEmpty(tribeLabel)) {
            holder.tribeLabel.setText("");
        } else {
            holder.tribeLabel.setText(tribeLabel);
        }
        // The title may use what the label leaves over. For example, with itemWidth 660 and a
        // label measured at 120px, the title is capped at 540px.
        int labelWidth = DensityUtil2.getTextWidth(tribeLabel, holder.tribeLabel.getTextSize());
        holder.titleText.setMaxWidth(itemWidth - labelWidth);
        String title = bean.getName();
        // A null name is shown as empty text rather than passed to setText.
        if (title == null) {
            holder.titleText.setText("");
        } else {
            holder.titleText.setText(title);
        }
        // Level, count and league views are hidden when empty. Otherwise they are shown, with a
        // unit suffix added to level and count.
        String levelLabel = bean.getLevel();
        if (TextUtils.isEmpty(levelLabel)) {
            holder.levelLabel.setVisibility(View.GONE);
        } else {
            holder.levelLabel.setVisibility(View.VISIBLE);
            holder.levelLabel.setText(levelLabel + "级");
        }
        String countLabel = bean.getPeople();
        if (TextUtils.isEmpty(countLabel)) {
            holder.countLabel.setVisibility(View.GONE);
        } else {
            holder.countLabel.setVisibility(View.VISIBLE);
            holder.countLabel.setText(countLabel + "人");
        }
        String cupLabel = bean.getLeague_level();
        if (TextUtils.isEmpty(cupLabel)) {
            holder.cupLabel.setVisibility(View.GONE);
        } else {
            holder.cupLabel.setVisibility(View.VISIBLE);
            holder.cupLabel.setText(cupLabel);
        }
        // The message dot shows only while the bean reports a message.
        if (bean.isHas_message()) {
            holder.notifyView.setVisibility(View.VISIBLE);
        } else {
            holder.notifyView.setVisibility(View.GONE);
        }
    }

    /**
     * The first call adopts the given list itself. Later calls add into that held list, which
     * changes the list the caller first passed in. No notify is sent.
     */
    public void appendTribes(List<TribeListBean> tribes) {
        if (this.tribes == null) {
            this.tribes = tribes;
        } else {
            this.tribes.addAll(tribes);
        }
    }

    /**
     * This replaces the reference only. The caller must notify the adapter to redraw.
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
    public MyTribeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
            .inflate(R.layout.blct_item_my_tribe, parent, false);

        return new MyTribeHolder(view);
    }

    /**
     * An inner, non-static class, so its constructor can reach the adapter's itemClickListener.
     */
    public class MyTribeHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private ImageView backgroundImage;
        private TextView titleText;
        private TextView tribeLabel;
        private TextView levelLabel;
        private TextView countLabel;
        private TextView cupLabel;
        private TextView manageView;
        private View notifyView;

        public MyTribeHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.item_image);
            backgroundImage = itemView.findViewById(R.id.item_image_bg);
            titleText = itemView.findViewById(R.id.item_title);
            tribeLabel = itemView.findViewById(R.id.tribe_label);
            levelLabel = itemView.findViewById(R.id.item_level_label);
            countLabel = itemView.findViewById(R.id.item_count_label);
            cupLabel = itemView.findViewById(R.id.item_cup_label);
            notifyView = itemView.findViewById(R.id.item_notify);
            manageView = itemView.findViewById(R.id.item_manage);

            // The row and the manage view share one listener, and onClick separates them by view
            // id.
            itemView.setOnClickListener(itemClickListener);
            manageView.setOnClickListener(itemClickListener);
        }
    }
}
