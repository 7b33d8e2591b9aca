/*
 * Binds each album article's title and formatted publish time; when the column count is "2" it
 * also loads the cover with Glide and shows the video length.
 */
package com.pelrodex.news.album.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.album.entity.AlbumListBean;

import java.util.List;

/**
 * The articles of an album: a single-column text list, or (listColumnCount "2") a two-column
 * grid of video covers with their length.
 */
public class AlbumDetailAdapter extends BaseQuickAdapter<AlbumListBean, BaseViewHolder> {

    private final Context context;
    private final String listColumnCount;
    private final String gameAlias;

    /**
     * layoutResId is chosen by the caller and must fit listColumnCount: the "2" layout needs the
     * cover and length views.
     */
    public AlbumDetailAdapter(Context context, int layoutResId, List<AlbumListBean> data, String listColumnCount, String gameAlias) {
        super(layoutResId, data);
        this.context = context;
        this.listColumnCount = listColumnCount;
        this.gameAlias = gameAlias;
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumListBean item) {
        helper.setText(R.id.album_item_title, item.getTitle());
        helper.setText(R.id.album_item_time, TimeUtils.formatTime(item.getPublish_time()));
        // Compared as text, so only exactly "2" adds the cover and length; null or any other value
        // gives the text-only row.
        if ("2".equals(listColumnCount)) {
            ImageView cover = helper.getView(R.id.album_item_cover);
            Glide.with(context).load(item.getCover_url()).into(cover);
            helper.setText(R.id.album_item_length, formatLength(item.getVideo_length()));
        }
    }

    /**
     * Parses the seconds as a float and truncates them, so "125.7" becomes 125 before
     * TimeUtils.formatDuration; null, empty or non-numeric text ends in the catch and gives an
     * empty label.
     */
    private static String formatLength(String seconds) {
        try {
            return TimeUtils.formatDuration((long) Float.parseFloat(seconds));
        } catch (Exception e) {
            return "";
        }
    }
}
