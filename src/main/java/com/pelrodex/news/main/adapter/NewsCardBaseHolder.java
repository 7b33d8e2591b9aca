/*
 * Base for the card holders: it keeps the activity and the server time, and supplies the date
 * header and hot comment rows that subclasses build inside bind. One shared click listener sends
 * avatar taps to the user's home screen and hot comment taps to onHotCommentClicked. It reads the
 * user id or comment id from the view tags that bindHotComments sets. bindDateHeader measures a
 * card time against serverTime, so setServerTime must be called first; the adapter calls it both
 * on create and on bind.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.widget.span.UserNameSpan;
import com.pelrodex.news.main.entity.NewsCardListBean;

import java.util.List;

public abstract class NewsCardBaseHolder extends RecyclerView.ViewHolder {

    protected Activity activity;
    /**
     * Reference time for the day difference in bindDateHeader; it is zero until setServerTime is
     * called.
     */
    private long serverTime;

    private View.OnClickListener clickListener;

    public NewsCardBaseHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        initClickListener();
    }

    private void initClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.news_comment_header) {
                    // The avatar's tag is the comment author's user id, set in bindHotComments.
                    Object tag = v.getTag(R.id.tag_first);
                    if (tag == null) {
                        return;
                    }
                    String userId = (String) tag;
                    Bundle b = new Bundle();
                    b.putString("user_id", userId);
                    RouterUtil.openUserHome(NewsCardBaseHolder.this.activity, b);
                } else if (id == R.id.news_hot_comment) {
                    Object tag = v.getTag(R.id.tag_first);
                    if (tag == null) {
                        return;
                    }
                    String valueId = (String) tag;
                    NewsCardBaseHolder.this.onHotCommentClicked(valueId);
                }
            }
        };
    }

    public abstract void bind(int position, NewsCardListBean bean);

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Does nothing here; subclasses may override it to act on a hot comment tap, given its comment
     * id.
     */
    protected void onHotCommentClicked(String commentId) {

    }

    protected void bindDateHeader(long time, int position) {
        String head = "";
        String tail = "";
        // The day difference picks the labels. Example: 0 or 1 gives a fixed day word plus the
        // formatted date, 3 gives the weekday plus the date, and 10 gives only the date with an
        // empty tail. getWeekDay gets the time multiplied by 1000, while getDayDiff and formatDate
        // get it as passed in.
        int clipDays = TimeUtils.getDayDiff(this.serverTime, time);
        if (clipDays == 0) {
            head = "今天";
            tail = TimeUtils.formatDate(time);
        } else if (clipDays == 1) {
            head = "昨天";
            tail = TimeUtils.formatDate(time);
        } else if (clipDays < 7) {
            head = TimeUtils.getWeekDay(time * 1000L);
            tail = TimeUtils.formatDate(time);
        } else if (clipDays >= 7) {
            head = TimeUtils.formatDate(time);
        } else {
            head = TimeUtils.formatDate(time);
        }

        // Subclasses make the date stub visible before calling this, which inflates it so that
        // these ids can be found. If either label is missing, the method stops without setting any
        // text.
        TextView dateLabel = itemView.findViewById(R.id.header_week);
        if (dateLabel == null) {
            return;
        }
        TextView weekLabel = itemView.findViewById(R.id.header_date);
        if (weekLabel == null) {
            return;
        }
        // With no head, the tail goes in the first label and the second label is cleared.
        if (TextUtils.isEmpty(head)) {
            dateLabel.setText(tail);
            weekLabel.setText("");
        } else {
            dateLabel.setText(head);
            weekLabel.setText(tail);
        }
    }

    protected void bindHotComments(LinearLayout parent, List<NewsCardListBean.NewsCardHotCommentBean> list) {
        // With no comments, old rows are cleared and the container is hidden.
        if (list == null || list.isEmpty()) {
            parent.removeAllViews();
            parent.setVisibility(View.GONE);
            return;
        }
        int marginTop = DensityUtil2.dp2px(5f, activity);
        parent.setVisibility(View.VISIBLE);
        parent.removeAllViews();
        int count = list.size();
        // The count is capped at one, so only the first comment is shown. Example: a list of 3
        // shows only list.get(0).
        count = count > 1 ? 1 : count;
        for (int i = count - 1; i >= 0; --i) {
            NewsCardListBean.NewsCardHotCommentBean comment = list.get(i);
            // A null or blacked comment is skipped; if that leaves no rows, the container is
            // hidden at the end.
            if (comment == null || comment.isIs_blacked()) {
                continue;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            View newView = LayoutInflater.from(activity)
                    .inflate(R.layout.news_layout_hot_comment, null, false);
            if (i > 0) {
                lp.topMargin = marginTop;
            }
            newView.setLayoutParams(lp);
            ImageView avatarLabel = newView.findViewById(R.id.news_comment_header);
            TextView content = newView.findViewById(R.id.news_hot_comment);
            // The clickable span on the user name only gets taps when a LinkMovementMethod is set.
            content.setMovementMethod(new LinkMovementMethod());
            avatarLabel.setOnClickListener(clickListener);
            String url = comment.getAvatar_url();
            if (!TextUtils.isEmpty(url)) {
                Glide.with(this.activity).load(url).into(avatarLabel);
            }
            String userName = comment.getUser_name();
            String data = comment.getContent();
            final String userId = comment.getUser_id();
            if (!TextUtils.isEmpty(userName)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(userName);
                builder.append("：");
                builder.append(data);
                // The span covers the name and the separator after it, so it ends at the name
                // length plus one. Example: a 4 character name spans 0 to 5.
                builder.setSpan(new UserNameSpan(this.activity) {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                        Bundle b = new Bundle();
                        b.putString("user_id", userId);
                        RouterUtil.openUserHome(NewsCardBaseHolder.this.activity, b);
                    }
                }, 0, userName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(builder);
                builder.setSpan(new ForegroundColorSpan(
                                activity.getResources().getColor(R.color.t_5)),
                        0, userName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                content.setText(data);
            }
            // The shared click listener reads these tags back: the avatar gets the user id and the
            // text gets the comment id.
            avatarLabel.setTag(R.id.tag_first, userId);
            content.setTag(R.id.tag_first, comment.getId());
            content.setOnClickListener(clickListener);
            parent.addView(newView);
        }
        if (parent.getChildCount() == 0) {
            parent.setVisibility(View.GONE);
        }
    }

}
