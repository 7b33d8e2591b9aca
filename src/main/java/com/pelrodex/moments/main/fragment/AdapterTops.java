/*
 * Lists pinned posts in a RecyclerView from a private copy of the given list, with one inflated
 * title row per post and a plain anonymous ViewHolder. A tap on a row routes to /topicDetail in
 * the topic module, passing the post's id and game alias in a bundle. setData replaces the whole
 * list and redraws every row.
 */
package com.pelrodex.moments.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.moments.R;
import com.pelrodex.view.dynamic.entity.DynamicTopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts pinned above a recommend feed ("置顶"), one title row each; a tap opens the post.
 */
public class AdapterTops extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<DynamicTopBean> tops = new ArrayList<>();

    public AdapterTops(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
    }

    /**
     * Replaces the pinned posts; null clears them.
     */
    public void setData(List<DynamicTopBean> data) {
        // The caller's list is copied rather than kept, so later changes to it do not reach the
        // adapter until setData is called again.
        tops.clear();
        if (data != null) {
            tops.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tops.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView adds the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.moments_item_top, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        DynamicTopBean top = tops.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_top_title)).setText(top.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so the post
            // opened matches the row even after rows have shifted.
            DynamicTopBean bean = tops.get(holder.getAdapterPosition());
            Bundle bundle = new Bundle();
            // The keys "topic_id" and "game_alias" have to match what the detail screen reads.
            bundle.putString("topic_id", bean.getId());
            bundle.putString("game_alias", bean.getGame_alias());
            RouterUtil.navigate(activity, RouteConfig.MODULE_TOPIC, "/topicDetail", bundle);
        });
    }
}
