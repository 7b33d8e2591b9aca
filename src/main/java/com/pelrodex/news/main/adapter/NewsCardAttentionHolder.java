/*
 * Shows a card of topic strips, at most three at a time, with a refresh label that moves on to the
 * next three and strips that open a topic detail screen. bind sets the date header, stores the
 * row's topics and calls fillTopics. fillTopics rebuilds the strips starting from cursor and tags
 * each strip with its topic index, and the click listener reads that tag back to find the topic in
 * topics. The cursor is kept across refresh taps and across binds of a reused holder, and it wraps
 * to zero when it passes the end of the list.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.main.entity.NewsCardListBean;

import java.util.List;

public class NewsCardAttentionHolder extends NewsCardBaseHolder {

    private LinearLayout contentLayout;
    private ViewStub dateViewStub;
    private View topMarginView;
    private View refreshLabel;
    /**
     * Index of the next topic to show. It only moves forward and is reset to zero inside
     * fillTopics once it reaches the topic count.
     */
    private int cursor;
    /**
     * Five dp converted to pixels, used as the gap above each strip.
     */
    private int itemMarginTop;

    private List<NewsCardListBean.NewsCardInfo> topics;

    private View.OnClickListener clickListener;

    public NewsCardAttentionHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        // The listener must be built before the refresh label is given it below; otherwise the
        // label would get null.
        initClickListener();
        this.contentLayout = itemView.findViewById(R.id.news_card_content_layout);
        this.dateViewStub = itemView.findViewById(R.id.date_view_stub);
        this.topMarginView = itemView.findViewById(R.id.news_vote_top_margin);
        this.refreshLabel = itemView.findViewById(R.id.news_card_refresh_label);
        this.itemMarginTop = DensityUtil2.dp2px(5f, this.activity);
        this.refreshLabel.setOnClickListener(this.clickListener);
    }

    private void initClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.news_card_refresh_label) {
                    NewsCardAttentionHolder.this.fillTopics();
                } else {
                    Object tag = v.getTag(R.id.tag_first);
                    if (tag == null) {
                        return;
                    }
                    // The tag holds the topic's index in topics, set when the strip was built. The
                    // topic's id and game alias are passed to the detail screen.
                    int index = (int) tag;
                    NewsCardListBean.NewsCardInfo info = NewsCardAttentionHolder.this.topics.get(index);
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", info.getId());
                    bundle.putString("game_alias", info.getGame_alias());
                    ActivityUtil.startActivity(NewsCardAttentionHolder.this.activity, NewsDetailActivity.class, bundle);
                }
            }
        };
    }

    // Shows the next three topics, continuing from the cursor and wrapping around
    private void fillTopics() {
        if (this.topics == null || this.topics.isEmpty()) {
            return;
        }
        this.contentLayout.removeAllViews();
        int count = this.topics.size();
        View label = this.refreshLabel;
        // The refresh label is only shown when there are more than three topics, since three or
        // fewer all fit in one batch.
        int visibility = count <= 3 ? View.GONE : View.VISIBLE;
        label.setVisibility(visibility);
        int showCount = Math.min(3, count);
        // Takes three slots, or one per topic when there are fewer. Example: with 5 topics and
        // cursor 0, it shows 0, 1, 2, then 3, 4, 0 on the next tap, leaving the cursor at 1. With 2
        // topics it shows 0, 1. A null topic uses up a slot, so fewer strips appear.
        for (int i = 0; i < showCount; ++i) {
            if (this.cursor >= count) {
                this.cursor = 0;
            }
            NewsCardListBean.NewsCardInfo topic = this.topics.get(this.cursor);
            if (topic == null) {
                this.cursor++;
                continue;
            }
            View newView = LayoutInflater.from(this.activity).inflate(R.layout.news_layout_card_strip,
                    null, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = this.itemMarginTop;
            newView.setLayoutParams(lp);
            TextView tagLabel = newView.findViewById(R.id.news_card_game_label);
            TextView content = newView.findViewById(R.id.news_card_game_content);
            tagLabel.setText(topic.getGame_name());
            content.setText(topic.getTitle());
            // Stores the index before the cursor moves on, so the tag names this strip's own
            // topic.
            newView.setTag(R.id.tag_first, this.cursor);
            newView.setOnClickListener(this.clickListener);
            this.contentLayout.addView(newView);
            this.cursor++;
        }
    }

    @Override
    public void bind(int position, NewsCardListBean bean) {
        if (bean == null) {
            return;
        }
        long time = bean.getRecommend_date();
        // A positive recommend date shows the date header stub and hides the plain top margin; any
        // other value does the reverse.
        if (time > 0) {
            this.dateViewStub.setVisibility(View.VISIBLE);
            this.topMarginView.setVisibility(View.GONE);
            bindDateHeader(time, position);
        } else {
            this.dateViewStub.setVisibility(View.GONE);
            this.topMarginView.setVisibility(View.VISIBLE);
        }
        this.topics = bean.getTopics();
        fillTopics();
    }

}
