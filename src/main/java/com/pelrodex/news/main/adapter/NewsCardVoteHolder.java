/*
 * Shows a red-versus-blue vote card for the first topic of a NewsCardListBean, with its title,
 * vote bar, side labels, hot comments and an optional date header. bind stores the topic id, game
 * alias and vote bean in fields, and the click listener and onHotCommentClicked later read them.
 * Tapping a side adds one vote to that side's count, records the choice, redraws the bar, disables
 * both buttons and posts a VoteEvent on the default EventBus. Any other tap on the row opens
 * NewsDetailActivity. updateVoteState rebuilds the vote views from the bean on every bind, so a
 * recycled row shows the right state.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.view.CommentDetailActivity;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.event.VoteEvent;
import com.pelrodex.news.main.entity.NewsCardListBean;
import com.pelrodex.news.main.view.VoteProgressBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewsCardVoteHolder extends NewsCardBaseHolder {

    private TextView titleView;
    private TextView redVoteText;
    private TextView blueVoteText;
    private View voteTopMargin;
    private ImageView redSupportView;
    private ImageView blueSupportView;
    private VoteProgressBar voteProgressBar;
    private ViewStub dateViewStub;
    private LinearLayout commentLayout;

    /**
     * Set by bind and read later by the click handlers, so taps before the first bind send null
     * values.
     */
    private String newsId;
    private String gameAlias;
    /**
     * The tap handlers change this object in place with setVotes and setUser_option_id. A rebind
     * shows those changes only if getVote() returns the same object.
     */
    private NewsCardListBean.NewsCardVoteBean voteBean;

    public NewsCardVoteHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);

        // This must run before the setOnClickListener calls below. clickListener is only assigned
        // here, so calling it later would register null and the taps would do nothing.
        initClickListener();

        titleView = itemView.findViewById(R.id.news_title);
        redVoteText = itemView.findViewById(R.id.news_vote_red_text);
        blueVoteText = itemView.findViewById(R.id.news_vote_blue_text);
        voteTopMargin = itemView.findViewById(R.id.news_vote_top_margin);
        redSupportView = itemView.findViewById(R.id.red_support);
        blueSupportView = itemView.findViewById(R.id.blue_support);
        voteProgressBar = itemView.findViewById(R.id.news_vote_progressbar);
        TextView commentCountView = itemView.findViewById(R.id.comment_count);
        TextView commentDateView = itemView.findViewById(R.id.news_date);
        dateViewStub = itemView.findViewById(R.id.date_view_stub);
        commentLayout = itemView.findViewById(R.id.comment_layout);

        redSupportView.setOnClickListener(clickListener);
        blueSupportView.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);
    }

    /**
     * One listener serves the red button, the blue button and the whole row, and it picks its
     * branch from the id of the tapped view.
     */
    private View.OnClickListener clickListener;

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.red_support) {
                    if (voteBean == null) {
                        return;
                    }
                    NewsCardListBean.NewsCardOpinionBean redBean = voteBean.getRed();
                    NewsCardListBean.NewsCardOpinionBean blueBean = voteBean.getBlue();

                    // With no red option the tap is ignored and nothing changes.
                    if (redBean == null) {
                        return;
                    }
                    // Recording the chosen option lets updateVoteState show red as selected when
                    // the row is bound again.
                    voteBean.setUser_option_id(redBean.getVote_option_id());

                    // Only the tapped side is incremented, and a missing other side counts as 0.
                    // For example, red 12 and blue 7 becomes 13 and 7 on the bar, with the texts
                    // "13人支持" and "7人支持".
                    int radVoteCount = 0;
                    if (redBean != null) {
                        radVoteCount = redBean.getVotes() + 1;
                        redBean.setVotes(radVoteCount);
                    }

                    int blueVoteCount = 0;
                    if (blueBean != null) {
                        blueVoteCount = blueBean.getVotes();
                    }

                    voteProgressBar.setVoteCount(radVoteCount, blueVoteCount);
                    voteProgressBar.setVoteText(radVoteCount + "人支持", blueVoteCount + "人支持");

                    // Both buttons are disabled so that a second tap cannot add another vote.
                    redSupportView.setImageResource(R.drawable.news_red_support_p);
                    redSupportView.setEnabled(false);

                    blueSupportView.setImageResource(R.drawable.news_support_disable);
                    blueSupportView.setEnabled(false);

                    // The event carries the news id, game alias, vote id and chosen option id.
                    // What happens next is up to the EventBus subscribers.
                    VoteEvent voteEvent = new VoteEvent();
                    voteEvent.setNewsId(newsId);
                    voteEvent.setGameAlias(gameAlias);
                    voteEvent.setVoteId(voteBean.getVote_id());
                    voteEvent.setOpinionId(redBean.getVote_option_id());
                    EventBus.getDefault().post(voteEvent);

                } else if (id == R.id.blue_support) {
                    if (voteBean == null) {
                        return;
                    }
                    NewsCardListBean.NewsCardOpinionBean redBean = voteBean.getRed();
                    NewsCardListBean.NewsCardOpinionBean blueBean = voteBean.getBlue();

                    // This branch mirrors the red one with the sides swapped, and a missing blue
                    // option means the tap is ignored.
                    if (blueBean == null) {
                        return;
                    }
                    voteBean.setUser_option_id(blueBean.getVote_option_id());

                    int radVoteCount = 0;
                    if (redBean != null) {
                        radVoteCount = redBean.getVotes();
                    }

                    int blueVoteCount = 0;
                    if (blueBean != null) {
                        blueVoteCount = blueBean.getVotes() + 1;
                        blueBean.setVotes(blueVoteCount);
                    }

                    voteProgressBar.setVoteCount(radVoteCount, blueVoteCount);
                    voteProgressBar.setVoteText(radVoteCount + "人支持", blueVoteCount + "人支持");

                    blueSupportView.setImageResource(R.drawable.news_blue_support_p);
                    blueSupportView.setEnabled(false);

                    redSupportView.setImageResource(R.drawable.news_support_disable);
                    redSupportView.setEnabled(false);

                    VoteEvent voteEvent = new VoteEvent();
                    voteEvent.setNewsId(newsId);
                    voteEvent.setGameAlias(gameAlias);
                    voteEvent.setVoteId(voteBean.getVote_id());
                    voteEvent.setOpinionId(blueBean.getVote_option_id());
                    EventBus.getDefault().post(voteEvent);

                } else {
                    // Reached for the row view itself and opens the topic detail using the fields
                    // stored by bind.
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", newsId);
                    bundle.putString("game_alias", gameAlias);
                    ActivityUtil.startActivity(activity, NewsDetailActivity.class, bundle);
                }
            }
        };
    }

    /**
     * If the bean or either side is missing, it returns before touching any view. Otherwise it
     * sets the counts, the labels and then the button state.
     */
    private void updateVoteState() {
        if (voteBean == null) {
            return;
        }
        String selectOptionId = voteBean.getUser_option_id();
        NewsCardListBean.NewsCardOpinionBean redBean = voteBean.getRed();
        if (redBean == null) {
            return;
        }
        String redId = redBean.getVote_option_id();
        NewsCardListBean.NewsCardOpinionBean blueBean = voteBean.getBlue();
        if (blueBean == null) {
            return;
        }
        String blueId = blueBean.getVote_option_id();
        int redCount = redBean.getVotes();
        int blueCount = blueBean.getVotes();
        String redTextValue = redBean.getView();
        String blueTextValue = blueBean.getView();

        voteProgressBar.setVoteCount(redCount, blueCount);
        voteProgressBar.setVoteText(redCount + "人支持", blueCount + "人支持");
        // A null label becomes an empty string, so a reused row never keeps the previous card's
        // text.
        if (redTextValue == null) {
            redVoteText.setText("");
        } else {
            redVoteText.setText(redTextValue);
        }
        if (blueTextValue == null) {
            blueVoteText.setText("");
        } else {
            blueVoteText.setText(blueTextValue);
        }

        // Blue is checked before red. An id that matches neither side, or an empty one, falls
        // through to the unvoted state. For example, user_option_id "b" with blueId "b" gives blue
        // pressed and both buttons disabled.
        if (!TextUtils.isEmpty(selectOptionId)) {
            if (selectOptionId.equals(blueId)) {
                blueSupportView.setImageResource(R.drawable.news_blue_support_p);
                blueSupportView.setEnabled(false);
                redSupportView.setImageResource(R.drawable.news_support_disable);
                redSupportView.setEnabled(false);
                return;
            }
            if (selectOptionId.equals(redId)) {
                redSupportView.setImageResource(R.drawable.news_red_support_p);
                redSupportView.setEnabled(false);
                blueSupportView.setImageResource(R.drawable.news_support_disable);
                blueSupportView.setEnabled(false);
                return;
            }
        }

        // Not voted: both sides show their default images and accept taps.
        redSupportView.setImageResource(R.drawable.news_red_support_d);
        redSupportView.setEnabled(true);

        blueSupportView.setImageResource(R.drawable.news_blue_support_d);
        blueSupportView.setEnabled(true);
    }

    @Override
    public void bind(int pos, NewsCardListBean cardListBean) {
        // Only the first topic is shown. A null card, an empty topic list or a null first topic
        // returns early and leaves the views as they were.
        if (cardListBean == null) {
            return;
        }
        List<NewsCardListBean.NewsCardInfo> data = cardListBean.getTopics();
        if (data == null || data.isEmpty()) {
            return;
        }
        NewsCardListBean.NewsCardInfo cardInfo = data.get(0);
        if (cardInfo == null) {
            return;
        }

        // These must be assigned before any tap, because the listener and onHotCommentClicked read
        // them.
        newsId = cardInfo.getId();
        gameAlias = cardInfo.getGame_alias();

        // Assigned before updateVoteState, which reads only this field.
        voteBean = cardInfo.getVote();
        titleView.setText(cardInfo.getTitle());
        updateVoteState();

        bindHotComments(commentLayout, cardInfo.getHot_comments());

        // A positive date shows the date header in place of the top margin spacer, and zero or
        // less does the reverse. Both views are set on every bind because the row is reused.
        long recommend_date = cardListBean.getRecommend_date();
        if (recommend_date > 0) {
            dateViewStub.setVisibility(View.VISIBLE);
            voteTopMargin.setVisibility(View.GONE);
            bindDateHeader(recommend_date, pos);
        } else {
            dateViewStub.setVisibility(View.GONE);
            voteTopMargin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the base handling runs, it opens CommentDetailActivity with the comment id and this
     * card's game alias.
     */
    @Override
    protected void onHotCommentClicked(String commentId) {
        super.onHotCommentClicked(commentId);
        Bundle bundle = new Bundle();
        bundle.putString("comment_id", commentId);
        bundle.putString("game_alias", gameAlias);
        ActivityUtil.startActivity(activity, CommentDetailActivity.class, bundle);
    }
}
