/*
 * Binds a chess-lineup list row for the mobile layout. A subclass supplies BaseMobileListHolder
 * instances, and bindItem fills their big picture and nickname from a ChessDetailBean. The
 * nickname takes the bean's quality colour when that colour parses to a non-zero value. Otherwise
 * it takes the text colour captured from the first bound row.
 */
package com.pelrodex.zzq.chess.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;

/**
 * desc   : 移动端棋谱列表适配器基类
 */

public abstract class BaseMobileListAdapter extends BaseChessListAdapter {

    /**
     * 默认的名称颜色
     */
    private int defaultColor;

    /**
     * Called per row. A null bean gets placeholder content, and any other bean gets its picture
     * loaded and its nickname coloured.
     */
    @Override
    protected void bindItem(BaseChessListHolder holder, ChessDetailBean bean, int position) {
        // The cast requires every holder passed in to be a BaseMobileListHolder, so subclasses
        // must create that type.
        BaseMobileListHolder mobileHolder = (BaseMobileListHolder) holder;

        // A null bean shows the large placeholder and "--" and skips the colour step.
        if (bean == null) {
            String nickname = "--";
            mobileHolder.bigPicView.setImageResource(R.drawable.img_placeholder_large);
            mobileHolder.nicknameView.setText(nickname);
            return;
        }

        // ui bind
        // 1、棋谱大图
        String bigPic = bean.getBig_pic();
        if (TextUtils.isEmpty(bigPic)) {
            // Clearing first cancels any Glide load still pending for this recycled view, so that
            // load cannot later replace the placeholder.
            com.bumptech.glide.Glide.with(activity).clear(mobileHolder.bigPicView);
            mobileHolder.bigPicView.setImageResource(R.drawable.img_placeholder_large);
        } else {
            // RESOURCE stores only the decoded image on disk, and the blue placeholder shows while
            // it loads.
            com.bumptech.glide.Glide.with(activity)
                    .load(bigPic)
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.blue_img_placeholder_large))
                    .into(mobileHolder.bigPicView);
        }

        // 2、棋谱昵称
        String nickname = bean.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = "--";
        }
        mobileHolder.nicknameView.setText(nickname);
        String qualityColor = bean.getQuality_color();
        // 0 means "no colour". It stays 0 for an empty, null or unparseable string, where the
        // exception is printed and ignored. A parsed fully transparent black such as "#00000000"
        // also equals 0, so it falls back to the default too.
        int color = 0;
        if (!TextUtils.isEmpty(qualityColor)) {
            try {
                color = Color.parseColor(qualityColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Captured once, on the first bind, before this method has recoloured any view, so it
        // holds the layout's own nickname colour. Later binds reuse it to undo a quality colour on
        // recycled rows.
        if (defaultColor == 0) {
            defaultColor = mobileHolder.nicknameView.getCurrentTextColor();
        }
        mobileHolder.nicknameView.setTextColor(color != 0 ? color : defaultColor);
    }

    protected BaseMobileListAdapter() {
        super(null);
    }

    public class BaseMobileListHolder extends BaseChessListHolder{

        /**
         * 棋谱大图
         */
        protected ImageView bigPicView;
        /**
         * 棋谱昵称
         */
        protected TextView nicknameView;

        protected BaseMobileListHolder() {
            super(null);
        }
    }
}
