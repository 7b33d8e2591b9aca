/*
 * Shows TribeListBean entries as RecyclerView rows with a picture, a type label, a title, and
 * optional level, member-count and league-level labels. The caller supplies the list with setBeans
 * and may register a click listener with setItemClickListener. Every row gets the same inner
 * listener, which forwards the click to whichever outer listener is set at that moment. Each row's
 * position is stored as a tag under R.id.tag_first so the outer listener can find the bean. The
 * title's maximum width comes from a width computed once in the constructor, less the width of the
 * type text.
 */
package com.pelrodex.blct.tribe.adapter;

import android.app.Activity;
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
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class TribeListAdapter extends RecyclerView.Adapter<TribeListAdapter.TribeListHolder> {
    private Activity activity;
    private View.OnClickListener innerClickListener;
    /**
     * May be null or replaced at any time. Rows created earlier still forward to the newest value,
     * because the inner listener reads this field on each click.
     */
    private View.OnClickListener itemClickListener;
    private List<TribeListBean> beans;
    /**
     * The width shared by the type label and the title.
     */
    private int contentWidth;

    public TribeListAdapter(Activity activity) {
        this.activity = activity;
        initInnerClickListener();
        // For example, if getScreenWidth returns 1080 and dp2px returns 390, contentWidth is 690.
        this.contentWidth = DensityUtil2.getScreenWidth(this.activity) - DensityUtil2.dp2px(130.0F, this.activity);
    }

    private void initInnerClickListener() {
        // Built before any holder exists, so each TribeListHolder can attach it when it is
        // created.
        this.innerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no outer listener set, clicks are ignored.
                if (itemClickListener == null)
                    return;
                itemClickListener.onClick(view);
            }
        };
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull TribeListHolder holder, int position) {
        // The outer listener reads this tag to find the clicked bean's position.
        holder.itemView.setTag(R.id.tag_first, position);
        TribeListBean bean = beans.get(position);

        if (bean == null)
            return;
        //背景图
        String type;
        RequestBuilder<Drawable> glide;
        // Without a badge URL, the row uses the background image and the icon. With one, the
        // background shows a placeholder and the badge takes the icon slot.
        if (TextUtils.isEmpty(bean.getBadge_url())) {
            String backgroundUrl = bean.getBackground_icon();
            // With no background URL, the placeholder drawable is shown directly, which also
            // resets a recycled row.
            if (!TextUtils.isEmpty(backgroundUrl))
                Glide.with(activity).load(backgroundUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.placeholderOf(R.drawable.b1_c10dp))
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10))).into(holder.backgroundImageView);
            else
                holder.backgroundImageView.setImageResource(R.drawable.b1_c10dp);
            // An empty icon URL shows the small placeholder instead of starting a request.
            String iconUrl = bean.getIcon();

            //图标
            if (TextUtils.isEmpty(iconUrl))
                holder.imageView.setImageResource(R.drawable.img_placeholder_small);
            else {
                glide = Glide.with(activity).load(iconUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)));
                glide.into(holder.imageView);
            }
        } else {
            // The placeholder background stays behind the badge until the badge finishes loading.
            holder.backgroundImageView.setImageResource(R.drawable.b1_c10dp);
            //图标
            glide = Glide.with(activity).load(bean.getBadge_url())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10)))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            // Returning false here and in onResourceReady keeps Glide's normal
                            // handling, so Glide still updates the target itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Once the badge is ready, the background is cleared so only the badge
                            // remains visible.
                            holder.backgroundImageView.setImageResource(0);
                            return false;
                        }
                    });
            glide.into(holder.imageView);
        }
        //类型
        type = bean.getType();
        if (TextUtils.isEmpty(type))
            holder.typeLabelView.setText("");
        else
            holder.typeLabelView.setText(type);

        // For example, with contentWidth 690 and a type text measuring 120, the title may be at
        // most 570 wide.
        int typeWidth = DensityUtil2.getTextWidth(type, holder.typeLabelView.getTextSize());
        int maxWidth = contentWidth - typeWidth;
        //标题
        holder.titleView.setMaxWidth(maxWidth);
        String name = bean.getName();
        // A null name blanks the title, which clears text left over from a recycled row.
        if (name == null)
            holder.titleView.setText("");
        else
            holder.titleView.setText(name);

        //等级
        String levelString = bean.getLevel();
        // The level, count and league-level labels collapse with GONE when empty. The level and
        // count are shown with a fixed suffix after the number.
        if (TextUtils.isEmpty(levelString))
            holder.levelLabelView.setVisibility(View.GONE);
        else {
            holder.levelLabelView.setVisibility(View.VISIBLE);
            holder.levelLabelView.setText(levelString + "级");
        }

        //人数
        String countString = bean.getPeople();
        if (TextUtils.isEmpty(countString))
            holder.countLabelView.setVisibility(View.GONE);
        else {
            holder.countLabelView.setVisibility(View.VISIBLE);
            holder.countLabelView.setText(countString + "人");
        }

        //杯数
        String cupString = bean.getLeague_level();
        if (TextUtils.isEmpty(cupString))
            holder.cupLabelView.setVisibility(View.GONE);
        else {
            holder.cupLabelView.setVisibility(View.VISIBLE);
            holder.cupLabelView.setText(cupString);
        }
        holder.itemView.setTag(R.id.tag_first, position);
    }

    public void setBeans(List<TribeListBean> beans) {
        // Does not notify the adapter, so the caller must refresh the list after setting it.
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        // With no list yet there are zero rows.
        return beans == null ? 0 : beans.size();
    }

    @NonNull
    @Override
    public TribeListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.blct_item_tribe_list, parent, false);
        return new TribeListHolder(view);
    }

    public class TribeListHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundImageView;
        private ImageView imageView;
        private TextView titleView;
        private TextView typeLabelView;
        private TextView levelLabelView;
        private TextView countLabelView;
        private TextView cupLabelView;

        public TribeListHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            titleView = itemView.findViewById(R.id.item_title);
            typeLabelView = itemView.findViewById(R.id.tribe_label);
            levelLabelView = itemView.findViewById(R.id.item_level_label);
            countLabelView = itemView.findViewById(R.id.item_count_label);
            cupLabelView = itemView.findViewById(R.id.item_cup_label);
            backgroundImageView = itemView.findViewById(R.id.item_image_bg);
            itemView.setOnClickListener(innerClickListener);
        }
    }
}
