/*
 * Shows an album group as a title above a horizontal strip of album squares, ending with a "more"
 * entry. Each bind clears the strip and rebuilds it from the group's collections, keeping the list
 * and the group's game alias in fields. A single shared click listener tells squares from the
 * "more" entry by the R.id.tag_first index tag. A tagged square opens AlbumDetailActivity for that
 * album, and the untagged entry opens MainAlbumActivity with the group's alias. initClickListener
 * runs in the constructor because every added view registers the field's current value.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.album.activity.AlbumDetailActivity;
import com.pelrodex.news.album.activity.MainAlbumActivity;
import com.pelrodex.news.main.entity.NewsListAlbumBean;
import com.pelrodex.news.main.entity.NewsTypeBean;

import java.util.List;

public class NewsListAlbumHolder extends NewsListBaseHolder {

    private TextView titleView;
    private LinearLayout albumLayout;
    private String gameAlias;// 头部游戏来源
    /**
     * Click indices point into this list, so it must be the list the current squares were built
     * from.
     */
    private List<NewsListAlbumBean.NewsListAlbumDetailBean> albumDetails;

    public NewsListAlbumHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        initClickListener();
        titleView = itemView.findViewById(R.id.news_album_title);
        albumLayout = itemView.findViewById(R.id.news_album_item_layout);
    }

    @Override
    public void bindData(int pos, NewsTypeBean typeBean) {
        // Without a collection group the row is cleared.
        NewsListAlbumBean bean = typeBean.getCollection_group();
        // typeBean itself is assumed non-null here.
        if (bean == null) {
            titleView.setText("");
            albumLayout.removeAllViews();
            return;
        }
        gameAlias = bean.getGame_alias();
        bindAlbum(bean);
    }

    private void bindAlbum(NewsListAlbumBean bean) {
        String groupName = bean.getGroup_name();
        if (groupName == null) {
            titleView.setText("");
        } else {
            titleView.setText(groupName);
        }
        // The strip is emptied first so a reused row does not pile up squares from earlier binds.
        albumLayout.removeAllViews();
        albumDetails = bean.getCollections();
        if (albumDetails == null || albumDetails.isEmpty()) {
            return;
        }
        "round".equals(bean.getCover_shape());
        addAlbumItems();
    }

    private View.OnClickListener clickListener;

    // Adds one square per album followed by the "more" entry
    private void addAlbumItems() {
        int space = DensityUtil2.dp2px(10.0F, activity);
        // index counts skipped null entries as well, so each tag still matches its position in
        // albumDetails.
        for (int index = 0; index < albumDetails.size(); index++) {
            NewsListAlbumBean.NewsListAlbumDetailBean bean = albumDetails.get(index);
            if (bean == null) {
                continue;
            }
            View itemView = LayoutInflater.from(activity).inflate(R.layout.news_layout_news_album_square, albumLayout, false);
            ImageView image = itemView.findViewById(R.id.news_album_image);
            TextView title = itemView.findViewById(R.id.news_album_name);
            TextView time = itemView.findViewById(R.id.news_album_time);

            // Only album squares get this tag, which is how the listener tells them from the
            // "more" entry.
            itemView.setTag(R.id.tag_first, index);
            itemView.setOnClickListener(clickListener);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Every square gets a 10dp right margin, converted to pixels above.
            itemParams.rightMargin = space;
            String coverImageUrl = bean.getCover_image_url();
            // Each square is freshly inflated, so skipping the load for an empty URL leaves the
            // layout's default image.
            if (!TextUtils.isEmpty(coverImageUrl)) {
                ImageLoader.getInstance().load(image, coverImageUrl, R.dimen.dp_5);
            }
            String titleValue = bean.getName();
            if (titleValue == null) {
                titleValue = "";
            }
            title.setText(titleValue);
            String timeValue = TimeUtils.formatTime(String.valueOf(bean.getUpdate_time()));
            time.setText(timeValue);
            itemView.setLayoutParams(itemParams);
            albumLayout.addView(itemView);
        }

        //  初始化更多按钮
        View moreItemView = LayoutInflater.from(activity).inflate(R.layout.news_layout_news_album_square_more, albumLayout, false);
        moreItemView.setOnClickListener(clickListener);
        albumLayout.addView(moreItemView);
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null tag marks the "more" entry.
                Object clickPos = view.getTag(R.id.tag_first);
                if (clickPos == null) {
                    // 点击更多
                    Bundle bundle = new Bundle();
                    bundle.putString("game_alias", gameAlias);
                    ActivityUtil.startActivity(activity, MainAlbumActivity.class, bundle);
                    return;
                }
                // The tag is an Integer index set in addAlbumItems and is used to look up the
                // album again.
                int pos = (int) clickPos;
                NewsListAlbumBean.NewsListAlbumDetailBean clickedBean = albumDetails.get(pos);
                if (clickedBean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("subId", clickedBean.getId());
                // Album taps pass the album's own game alias, while the "more" entry uses the
                // group's alias stored in bind.
                bundle.putString("game_alias", clickedBean.getGame_alias());
                ActivityUtil.startActivity(activity, AlbumDetailActivity.class, bundle);
            }
        };
    }

}
