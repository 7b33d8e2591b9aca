/*
 * Shows article search results as cards and opens the matching detail screen when a card is
 * tapped. The owner appends each page of results with addList, and onBindViewHolder fills one
 * recycled holder from the article at that position. The position is stored as the row view's tag
 * during binding, and the click listener set up in the holder reads it back to index the shared
 * articleList. Type 10 articles open the image detail screen, and the others open the news detail
 * screen.
 */
package com.pelrodex.news.search.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.view.ImageDetailActivity;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.search.entity.SearchResultBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {

    /**
     * Used as the Glide request owner, the context for tag icons and the starting point for detail
     * screens.
     */
    private Activity activity;

    /**
     * Only grows: addList appends and nothing here removes or clears entries.
     */
    private List<SearchResultBean.ArticleBean> articleList;

    public SearchResultAdapter(Activity activity) {
        this.activity = activity;
        articleList = new ArrayList<>();
    }

    public class SearchResultHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleView;
        LinearLayout labelLayout;
        TextView videoTimeView;
        TextView dateView;
        TextView commentCountView;
        ImageView videoIcon;

        public SearchResultHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.news_small_image);
            titleView = itemView.findViewById(R.id.news_title);
            labelLayout = itemView.findViewById(R.id.label_layout);
            dateView = itemView.findViewById(R.id.news_date);
            commentCountView = itemView.findViewById(R.id.comment_count);
            videoTimeView = itemView.findViewById(R.id.news_video_time);
            videoIcon = itemView.findViewById(R.id.news_small_video);

            // The listener is set once per holder, but the tag is rewritten on every bind, so a
            // recycled row always opens its current article.
            itemView.setOnClickListener(v -> {
                int pos = (int) v.getTag();
                SearchResultBean.ArticleBean article = articleList.get(pos);
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", article.getId());
                bundle.putString("game_alias", article.getGame_alias());
                // Type 10 marks image articles; they also get the news_type_image flag, and both
                // screens receive topic_id and game_alias.
                if (10 == (article.getType())) {
                    bundle.putBoolean("news_type_image", true);
                    ActivityUtil.startActivity(activity, ImageDetailActivity.class, bundle);

                } else {
                    ActivityUtil.startActivity(activity, NewsDetailActivity.class, bundle);
                }
            });
        }
    }

    @NonNull
    @Override
    public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_layout_news_small_search, parent, false);
        return new SearchResultHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultHolder holder, int position) {
        SearchResultBean.ArticleBean articleBean = articleList.get(position);
        holder.titleView.setText(Html.fromHtml(articleBean.getTitle()));
        // A zero or negative count uses INVISIBLE rather than GONE, so the row keeps its space,
        // and the text is cleared so a recycled row shows no old number.
        if (articleBean.getComment_count()>0) {
            holder.commentCountView.setVisibility(View.VISIBLE);
            holder.commentCountView.setText(NumberFormatUtil.format(articleBean.getComment_count()));
        } else {
            holder.commentCountView.setVisibility(View.INVISIBLE);
            holder.commentCountView.setText("");
        }

        String publish_time = "" + articleBean.getPublish_time();
        String timeFormat = TimeUtils.formatTime(publish_time);
        holder.dateView.setText(new StringBuilder().append(timeFormat));
        // The text is cleared first because the later visibility check depends on it; a recycled
        // row must not carry another article's duration.
        holder.videoTimeView.setText("");
        if (articleBean.isHas_video()) {
            holder.videoTimeView.setVisibility(View.VISIBLE);
            holder.videoIcon.setVisibility(View.VISIBLE);
            try {
                // The length is parsed as a float and cut to whole seconds, so "125.7" becomes 125
                // before formatting; if parsing fails the text stays empty and the label is hidden
                // further down.
                int time = (int) Float.parseFloat(articleBean.getVideo_length());
                timeFormat = TimeUtils.formatDuration(time);
                holder.videoTimeView.setText(timeFormat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.videoTimeView.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
        }
        // The cover is hidden only when there is no cover URL and no video; a video without a
        // cover still gets a Glide request and a visible image view.
        if (TextUtils.isEmpty(articleBean.getCover_url()) && !articleBean.isHas_video()) {
            holder.coverImage.setVisibility(View.GONE);
        } else {
            Glide.with(activity)
                    .load(articleBean.getCover_url())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))
                            .placeholder(R.drawable.img_placeholder_medi_5dp))
                    .into(holder.coverImage);
            // Visibility is set again here because a recycled holder may have been GONE from an
            // earlier article.
            holder.coverImage.setVisibility(View.VISIBLE);
        }

        holder.itemView.setTag(position);
        showArticleTag(holder.labelLayout,articleBean.getArticle_tag());
        // image articles reuse the duration label to show their picture count
        if (10 == (articleBean.getType())
                && !TextUtils.isEmpty(articleBean.getImage_count())&&!"0".equals(articleBean.getImage_count())) {
            // This overwrites any video duration with the picture count, so "3" shows as "3图".
            holder.videoTimeView.setText(String.format("%s图", articleBean.getImage_count()));
            holder.videoTimeView.setVisibility(View.VISIBLE);
        } else {
            // Hiding here can be undone by the check below, which decides visibility from the text
            // alone. A video with a parsed duration ends up VISIBLE, and an empty label ends up
            // GONE.
            holder.videoTimeView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(holder.videoTimeView.getText().toString())) {
            holder.videoTimeView.setVisibility(View.VISIBLE);
        } else {
            holder.videoTimeView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    /**
     * A null or empty page is ignored, so no refresh is triggered; otherwise the items are
     * appended and the whole list is redrawn.
     */
    public void addList(List<SearchResultBean.ArticleBean> articles) {
        if (articles != null && !articles.isEmpty()) {
            articleList.addAll(articles);
            notifyDataSetChanged();
        }
    }

    /**
     * The tag is checked as a substring, so any tag containing "vote" shows the vote icon and any
     * other non-empty tag hides the layout.
     */
    protected void showArticleTag(LinearLayout labelLayout, String tag) {
        if (TextUtils.isEmpty(tag)) {
            labelLayout.setVisibility(View.GONE);
            return;
        }

        boolean visited = tag.contains("vote");
        // Old views are removed first because the layout belongs to a recycled row and would
        // otherwise stack icons.
        labelLayout.removeAllViews();

        if (visited) {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.news_label_vote);
            labelLayout.addView(imageView);
            labelLayout.setVisibility(View.VISIBLE);
        } else {
            labelLayout.setVisibility(View.GONE);
        }
    }
}
