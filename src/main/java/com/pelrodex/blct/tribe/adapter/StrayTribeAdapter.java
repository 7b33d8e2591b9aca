/*
 * Shows a list of StrayTribeEntity records in a RecyclerView, one row per entry, and opens
 * TribePlayerActivity when a row is tapped. The caller hands over the list with setEntities.
 * onBindViewHolder fills each row's images and labels from that list and stores the row's position
 * as a view tag under R.id.tag_first. One click listener, built in the constructor and shared by
 * every row, reads that tag back, looks the entry up in the same list and starts the player screen
 * with the entry's user id and tag.
 */
package com.pelrodex.blct.tribe.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.StrayTribeEntity;
import com.pelrodex.blct.tribe.activity.TribePlayerActivity;

import java.util.List;

public class StrayTribeAdapter extends RecyclerView.Adapter<StrayTribeAdapter.StrayTribeHolder> {
    private Activity activity;
    private View.OnClickListener clickListener;
    /**
     * Read both when binding and when a row is clicked, so a click resolves against whatever list
     * is current at click time.
     */
    private List<StrayTribeEntity> entities;

    public StrayTribeAdapter(Activity activity) {
        this.activity = activity;
        initClickListener();
    }

    /**
     * Built once in the constructor, before any holder exists, so each StrayTribeHolder can attach
     * this same instance when it is created.
     */
    private void initClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object positionTag = view.getTag(R.id.tag_first);
                // A row that was never bound carries no tag, and the click is ignored.
                if (positionTag == null)
                    return;
                int pisition = (int) positionTag;
                StrayTribeEntity entity = entities.get(pisition);
                /*数据不完整时跳过*/
                if (entity == null)
                    return;
                String id = entity.getUser_id();
                String tag = entity.getTag();

                // The entry's user id travels under the key chess_id and its tag under param_tag.
                Bundle tribePlayerBundle = new Bundle();
                tribePlayerBundle.putString("chess_id", id);
                tribePlayerBundle.putString("param_tag", tag);
                ActivityUtil.startActivity(activity, TribePlayerActivity.class, tribePlayerBundle);
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull StrayTribeHolder holder, int position) {
        // The tag is set before the null check, so a row for a null entry still resolves to its
        // position, and the listener then skips it.
        holder.itemView.setTag(R.id.tag_first, position);
        StrayTribeEntity entity = entities.get(position);
        /*数据不完整时跳过*/
        if (entity == null)
            return;
        String avatarUrl = entity.getAvatar_url();
        // The avatar request is made only when a URL is present. DiskCacheStrategy.RESOURCE caches
        // the decoded result rather than the raw download.
        if (!TextUtils.isEmpty(avatarUrl))
            Glide.with(activity).load(avatarUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).apply(RequestOptions.placeholderOf(R.drawable.b1_circle))).into(holder.avatarView);

        String thIconUrl = entity.getClan_badge();
        // Badge and trophy icons use GONE rather than INVISIBLE when absent, so they take no space
        // in the row.
        if (!TextUtils.isEmpty(thIconUrl)) {
            holder.clanBadgeView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(thIconUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.clanBadgeView);
        } else {
            holder.clanBadgeView.setVisibility(View.GONE);
        }

        String cupIconUrl = entity.getTrophy_icon();
        if (!TextUtils.isEmpty(cupIconUrl)) {
            holder.trophyView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(cupIconUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.trophyView);
        } else {
            holder.trophyView.setVisibility(View.GONE);
        }

        String name = entity.getZyb_name();
        if (!TextUtils.isEmpty(name))
            holder.nameView.setText(name);

        String nick = entity.getGame_name();
        if (!TextUtils.isEmpty(nick))
            holder.nickView.setText(nick);
        //创建时间
        String timeValue = entity.getCreate_time();
        // The creation time is passed to TimeUtils.formatTime even when it is empty.
        holder.dateView.setText(TimeUtils.formatTime(timeValue));

        String exp = entity.getExp_level();
        if (!TextUtils.isEmpty(exp))
            holder.expView.setText(exp);

        String townLevel = entity.getTown_hall_level();
        if (!TextUtils.isEmpty(townLevel))
            holder.townHallView.setText(townLevel);

        String cup = entity.getTrophies();
        if (!TextUtils.isEmpty(cup))
            holder.trophiesView.setText(cup);

        String donate = entity.getDonations();
        if (!TextUtils.isEmpty(donate))
            holder.donationsView.setText(donate);

        String war = entity.getWar_frequency();
        // War frequency and the donate field show a question mark when missing, unlike the fields
        // above, which are written only when present.
        if (TextUtils.isEmpty(war))
            holder.warView.setText("?");
        else
            holder.warView.setText(war);

        String tt = entity.getDonate();
        if (TextUtils.isEmpty(tt))
            holder.donateView.setText("?");
        else
            holder.donateView.setText(tt);

        holder.itemView.setTag(R.id.tag_first, position);
    }

    public void setEntities(List<StrayTribeEntity> entities) {
        // Does not notify the adapter, so the caller must trigger a refresh after swapping the
        // list.
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        // With no list yet there are zero rows.
        return entities == null ? 0 : entities.size();
    }

    @NonNull
    @Override
    public StrayTribeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(activity).inflate(R.layout.blct_item_stray_tribe, parent, false);
        return new StrayTribeHolder(view);
    }

    public class StrayTribeHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private ImageView clanBadgeView;
        private ImageView trophyView;

        private TextView nameView;
        private TextView nickView;
        private TextView dateView;
        private TextView expView;
        private TextView townHallView;
        private TextView trophiesView;
        private TextView donationsView;
        private TextView warView;
        private TextView donateView;

        public StrayTribeHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.user_avatar);
            clanBadgeView = itemView.findViewById(R.id.th_img);
            trophyView = itemView.findViewById(R.id.cup_img);

            nameView = itemView.findViewById(R.id.user_name);
            nickView = itemView.findViewById(R.id.user_nick);
            dateView = itemView.findViewById(R.id.tribe_date);
            expView = itemView.findViewById(R.id.exp_value);
            townHallView = itemView.findViewById(R.id.th_value);
            trophiesView = itemView.findViewById(R.id.cup_value);
            donationsView = itemView.findViewById(R.id.donate_value);
            warView = itemView.findViewById(R.id.tribe_war_value);
            donateView = itemView.findViewById(R.id.tribe_donate_value);

            // This works because StrayTribeHolder is an inner class that reads the adapter's
            // listener, which already exists by the time any holder is created.
            itemView.setOnClickListener(clickListener);
        }
    }
}
