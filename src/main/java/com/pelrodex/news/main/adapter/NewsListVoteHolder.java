/*
 * Binds an article with a two-sided vote into a list row: the title, the comment count and date,
 * tags, hot comments, and a progress bar with red and blue support buttons. bindData stores the
 * article id and alias, and bindVote stores the vote id, the option ids and the vote bean. One
 * shared click listener reads these fields and tells taps apart by view id. Tapping a side updates
 * the bean's count and chosen option, redraws the bar and disables both buttons, then passes the
 * vote to the NewsPresenter if one was set. Tapping elsewhere on the row opens the article detail.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.main.presenter.NewsPresenter;
import com.pelrodex.news.detail.view.CommentDetailActivity;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.main.entity.NewsListBean;
import com.pelrodex.news.main.entity.NewsTypeBean;
import com.pelrodex.news.main.view.VoteProgressBar;

/**
 * 综合攻略列表holder,show模式
 */
public class NewsListVoteHolder extends NewsListBaseHolder {

    public NewsListVoteHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        initClickListener();
        titleView = itemView.findViewById(R.id.news_title);
        redText = itemView.findViewById(R.id.news_vote_red_text);
        blueText = itemView.findViewById(R.id.news_vote_blue_text);
        redSupport = itemView.findViewById(R.id.red_support);
        blueSupport = itemView.findViewById(R.id.blue_support);
        progressBar = itemView.findViewById(R.id.news_vote_progressbar);
        commentCountView = itemView.findViewById(R.id.comment_count);
        commentIcon = itemView.findViewById(R.id.ivComment);
        dateView = itemView.findViewById(R.id.news_date);
        tagLayout = itemView.findViewById(R.id.label_layout);
        commentLayout = itemView.findViewById(R.id.comment_layout);

        // All three views share one listener, which tells them apart by view id. The listener
        // already exists because initClickListener ran above.
        redSupport.setOnClickListener(clickListener);
        blueSupport.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);

    }

    private TextView titleView;
    private TextView redText;
    private TextView blueText;
    private ImageView redSupport;
    private ImageView blueSupport;
    private VoteProgressBar progressBar;
    private TextView commentCountView;
    private View commentIcon;
    private TextView dateView;
    private LinearLayout tagLayout;
    private LinearLayout commentLayout;


    private View.OnClickListener clickListener;
    private void initClickListener(){
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Vote taps before any vote data is bound are ignored, while row taps still go
                // through to the detail page.
                if ((id == R.id.red_support || id == R.id.blue_support) && voteBean == null)
                    return;
                if (id == R.id.red_support) {
                        // Storing the chosen option in the bean means a later bindVote on the same
                        // bean shows this side as already chosen.
                        voteBean.setUser_option_id(redOptionId);
                        int redVote = 0;
                        int blueVote = 0;
                        NewsListBean.NewsListVoteBean redBean = voteBean.getRed();
                        NewsListBean.NewsListVoteBean blueBean = voteBean.getBlue();
                        if (redBean != null) {
                            // The count is raised locally and written back into the bean before
                            // any reply. For example, red 10 against blue 4 becomes 11 against 4,
                            // labelled "11人支持" and "4人支持". A missing side counts as 0 and is not
                            // written.
                            redVote = redBean.getVotes() + 1;
                            redBean.setVotes(redVote);
                        }

                        if (blueBean != null) {
                            blueVote = blueBean.getVotes();
                        }
                        progressBar.setVoteCount(redVote,blueVote);
                        progressBar.setVoteText(redVote+"人支持",blueVote+"人支持");
                        redSupport.setImageResource(R.drawable.news_red_support_p);
                        // Both buttons are disabled so the same row cannot vote twice. bindVote
                        // re-enables them only when the stored choice matches neither option.
                        redSupport.setEnabled(false);
                        blueSupport.setImageResource(R.drawable.news_support_disable);
                        blueSupport.setEnabled(false);

                        // Without a callback the screen still shows the vote; only the submission
                        // is skipped.
                        if (voteCallback == null)
                            return;
                        // Uses the ids stored by the last bindData and bindVote.
                        voteCallback.commitVote(topicId,gameAlias,voteId,redOptionId);
                } else if (id == R.id.blue_support) {
                        voteBean.setUser_option_id(blueOptionId);
                        int redVote = 0;
                        int blueVote = 0;
                        NewsListBean.NewsListVoteBean redBean = voteBean.getRed();
                        NewsListBean.NewsListVoteBean blueBean = voteBean.getBlue();
                        if (redBean != null)
                            redVote = redBean.getVotes();

                        if (blueBean != null) {
                            // Mirrors the red branch: blue gains one vote and red is only read.
                            blueVote = blueBean.getVotes() + 1;
                            blueBean.setVotes(blueVote);
                        }
                        progressBar.setVoteCount(redVote,blueVote);
                        progressBar.setVoteText(redVote+"人支持",blueVote+"人支持");
                        blueSupport.setImageResource(R.drawable.news_blue_support_p);
                        blueSupport.setEnabled(false);
                        redSupport.setImageResource(R.drawable.news_support_disable);
                        redSupport.setEnabled(false);
                        if (voteCallback == null)
                            return;
                        voteCallback.commitVote(topicId,gameAlias,voteId,blueOptionId);
                } else {
                        markAsRead(true, topicId, gameAlias);
                        Bundle bd = new Bundle();
                        bd.putString("topic_id",topicId);
                        bd.putString("game_alias",gameAlias);
                        ActivityUtil.startActivity(activity, NewsDetailActivity.class, bd);
                }
            }
        };
    }

    private String topicId;
    private String gameAlias;

    /**
     * Besides the title, fills the comment count and the date line. The long title wins unless it
     * is null or empty, then the short title is used, and null becomes empty text. A zero count
     * blanks the count and hides the icon, and a non-empty game name goes before the date with a
     * middle dot.
     */
    private void bindTitle(NewsListBean bean){
        String title = bean.getTitle_long();
        if (TextUtils.isEmpty(title)) {
            title = bean.getTitle();
        }
        if (title == null) {
            titleView.setText("");
        }else {
            titleView.setText(title);
        }

        int commentCount = bean.getComment_count();
        if (commentCount == 0) {
            commentCountView.setText("");
            commentIcon.setVisibility(View.GONE);
        }else {
            commentCountView.setText(NumberFormatUtil.format(commentCount));
            commentIcon.setVisibility(View.VISIBLE);
        }

        long publish_time = bean.getPublish_time();
        String game = bean.getGame_name();
        if (TextUtils.isEmpty(game)) {
            dateView.setText(TimeUtils.formatTime(String.valueOf(publish_time)));
        }else {
            dateView.setText(game+"·"+TimeUtils.formatTime(String.valueOf(publish_time)));
        }
    }

    /**
     * Kept across binds. If the vote, the red side or the blue side is null, bindVote returns
     * before updating these fields, so earlier values and views remain.
     */
    private String voteId;
    private String redOptionId;
    private String blueOptionId;
    private NewsListBean.NewsListBothVoteBean voteBean;

    private void bindVote(NewsListBean bean){
        //vote
        voteBean = bean.getVote();
        if (voteBean == null)
            return;
        voteId = voteBean.getVote_id();

        //判断用户是否已经投票
        String userVote = voteBean.getUser_option_id();

        NewsListBean.NewsListVoteBean red = voteBean.getRed();
        if (red == null)
            return;
        redOptionId = red.getVote_option_id();
        NewsListBean.NewsListVoteBean blue = voteBean.getBlue();
        if (blue == null)
            return;
        blueOptionId = blue.getVote_option_id();
        int redVote = red.getVotes();
        int blueVote = blue.getVotes();
        String redText = red.getView();
        String blueText = blue.getView();
        // Counts go to the bar as given: 7 and 3 are drawn with the labels "7人支持" and "3人支持".
        progressBar.setVoteCount(redVote,blueVote);
        progressBar.setVoteText(redVote+"人支持",blueVote+"人支持");

        if (redText == null) {
            this.redText.setText("");
        }else {
            this.redText.setText(redText);
        }

        if (blueText == null) {
            this.blueText.setText("");
        }else {
            this.blueText.setText(blueText);
        }

        //刷新投票区域ui
        if (!TextUtils.isEmpty(userVote)) {
            if (userVote.equals(blueOptionId)) {
                blueSupport.setImageResource(R.drawable.news_blue_support_p);
                blueSupport.setEnabled(false);
                redSupport.setImageResource(R.drawable.news_support_disable);
                redSupport.setEnabled(false);
            }else if (userVote.equals(redOptionId)) {
                redSupport.setImageResource(R.drawable.news_red_support_p);
                redSupport.setEnabled(false);
                blueSupport.setImageResource(R.drawable.news_support_disable);
                blueSupport.setEnabled(false);
            }else {
                redSupport.setImageResource(R.drawable.news_red_support_d);
                redSupport.setEnabled(true);
                blueSupport.setImageResource(R.drawable.news_blue_support_d);
                blueSupport.setEnabled(true);
            }
        }else {
            redSupport.setImageResource(R.drawable.news_red_support_d);
            redSupport.setEnabled(true);
            blueSupport.setImageResource(R.drawable.news_blue_support_d);
            blueSupport.setEnabled(true);
        }
    }

    @Override
    public void bindData(int position, NewsTypeBean bean) {
        if (bean == null)
            return;
        NewsListBean newsBean = bean.getArticle();
        if (newsBean == null)
            return;

        // Stored before the helpers run so taps after this bind use this article. A null entry or
        // article returns early and leaves everything as it was.
        topicId = newsBean.getId();
        gameAlias = newsBean.getGame_alias();

        //初始化标题
        bindTitle(newsBean);
        //标签
        bindLabels(tagLayout,newsBean.getArticle_tag());
        //神评
        bindHotComments(commentLayout,newsBean.getHot_comments());
        //投票数据
        bindVote(newsBean);
    }

    private NewsPresenter voteCallback;
    public void setVoteCallback(NewsPresenter callback){
        // May be left null; taps then update only the local state and the views.
        voteCallback = callback;
    }

    @Override
    protected void onCommentClicked(String commentId){
        // Runs the base handling, then opens comment detail with this comment id and the last
        // bound alias.
        super.onCommentClicked(commentId);
        Bundle bd = new Bundle();
        bd.putString("comment_id",commentId);
        bd.putString("game_alias",gameAlias);
        ActivityUtil.startActivity(activity, CommentDetailActivity.class, bd);
    }

    @Override
    public void setReadState(boolean isRead) {
        super.setReadState(isRead);
        // Read titles take colour t_1 and unread ones take t_3.
        titleView.setTextColor((isRead? activity.getResources().getColor(R.color.t_1)
                : activity.getResources().getColor(R.color.t_3)));
    }
}
