/*
 * Shows a card with a title and subtitle that opens the news detail screen for the card's first
 * topic. bind records the topic id and game alias in fields. The click listener, set on the whole
 * item in the constructor, reads those fields only at tap time, so a tap uses whatever the latest
 * bind stored.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.main.entity.NewsCardListBean;

import java.util.List;

public class NewsCardTimeHolder extends NewsCardBaseHolder {

    private View topMarginView;
    private ViewStub dateViewStub;
    private RelativeLayout contentLayout;
    private TextView titleView;
    private TextView descView;
    /**
     * Written in bind and read by the click listener; both stay null until a bind reaches a
     * non-null first topic.
     */
    private String topicId;
    private String gameAlias;
    private View.OnClickListener clickListener;

    public NewsCardTimeHolder(View itemView, Activity activity) {
        super(itemView, activity);
        initClickListener();
        contentLayout = itemView.findViewById(R.id.rl_content);
        titleView = itemView.findViewById(R.id.tv_title);
        descView = itemView.findViewById(R.id.tv_desc);
        dateViewStub = itemView.findViewById(R.id.date_view_stub);
        topMarginView = itemView.findViewById(R.id.news_vote_top_margin);

        itemView.setOnClickListener(clickListener);
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read at tap time from the fields, not captured when the listener
                // was created.
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", topicId);
                bundle.putString("game_alias", gameAlias);
                ActivityUtil.startActivity(NewsCardTimeHolder.this.activity, NewsDetailActivity.class, bundle);
            }
        };
    }

    @Override
    public void bind(int position, NewsCardListBean dataBean) {
        if (dataBean == null) {
            return;
        }
        long recommendDate = dataBean.getRecommend_date();
        // A positive recommend date shows the date header and hides the top margin; otherwise the
        // margin shows instead.
        if (recommendDate > 0) {
            dateViewStub.setVisibility(View.VISIBLE);
            topMarginView.setVisibility(View.GONE);
            bindDateHeader(recommendDate, position);
        } else {
            dateViewStub.setVisibility(View.GONE);
            topMarginView.setVisibility(View.VISIBLE);
        }

        // The background is cast to GradientDrawable and recoloured on each bind, so the layout's
        // background must be of that type.
        GradientDrawable drawable = (GradientDrawable) contentLayout.getBackground();
        drawable.setColor(activity.getResources().getColor(R.color.b_2));
        List<?> topids = dataBean.getTopics();
        // Only the first topic is used; an empty list or a null first topic returns before the
        // fields and texts are updated.
        if (topids == null || topids.isEmpty()) return;
        NewsCardListBean.NewsCardInfo info = (NewsCardListBean.NewsCardInfo) topids.get(0);
        if (info == null) return;
        topicId = info.getId();
        gameAlias = info.getGame_alias();
        titleView.setText(dataBean.getCard_title());
        descView.setText(dataBean.getCard_sub_title());

    }
}
