/*
 * Binds a chess-lineup list row for the PC layout in the same way as the mobile variant. bindItem
 * casts to BasePCListHolder, loads the big picture and sets the nickname, coloured by the bean's
 * quality colour or by the default colour captured on the first bind. Unlike the mobile variant,
 * the image request here applies no placeholder while it loads.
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
 * desc   : PC端棋谱列表适配器基类
 */

public abstract class BasePCListAdapter extends BaseListAdapter {

    /**
     * 默认的名称颜色
     */
    private int defaultColor;

    @Override
    protected void bindItem(BaseChessListAdapter.BaseChessListHolder holder, ChessDetailBean bean, int position) {
        // Holders passed in must be BasePCListHolder instances created by the subclass, or this
        // cast throws.
        BasePCListHolder pcHolder = (BasePCListHolder) holder;

        // With no bean there is nothing to load, so the row shows the large placeholder and "--".
        if (bean == null) {
            String nickname = "--";
            pcHolder.bigPicView.setImageResource(R.drawable.img_placeholder_large);
            pcHolder.nicknameView.setText(nickname);
            return;
        }

        // ui bind
        // 1、棋谱大图
        String bigPic = bean.getBig_pic();
        if (TextUtils.isEmpty(bigPic)) {
            // Cancels any pending load for this recycled view so it cannot overwrite the
            // placeholder set next.
            com.bumptech.glide.Glide.with(activity).clear(pcHolder.bigPicView);
            pcHolder.bigPicView.setImageResource(R.drawable.img_placeholder_large);
        } else {
            // Only the disk strategy is applied here, with no placeholder option.
            com.bumptech.glide.Glide.with(activity)
                    .load(bigPic)
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(pcHolder.bigPicView);
        }

        // 2、棋谱昵称
        String nickname = bean.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = "--";
        }
        pcHolder.nicknameView.setText(nickname);
        String qualityColor = bean.getQuality_color();
        // Stays 0 when the string is empty or fails to parse. A parsed value of 0, fully
        // transparent, also leads to the default colour.
        int color = 0;
        if (!TextUtils.isEmpty(qualityColor)) {
            try {
                color = Color.parseColor(qualityColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (defaultColor == 0) {
            // 首次绑定时取布局中的原始文字颜色
            defaultColor = pcHolder.nicknameView.getCurrentTextColor();
        }
        // Setting the default on every bind is what restores the original colour on a recycled row
        // that earlier showed a quality colour.
        pcHolder.nicknameView.setTextColor(color != 0 ? color : defaultColor);
    }

    protected BasePCListAdapter() {
        super(null);
    }

    public class BasePCListHolder extends BaseChessListAdapter.BaseChessListHolder{

        /**
         * 棋谱大图
         */
        protected ImageView bigPicView;
        /**
         * 棋谱昵称
         */
        protected TextView nicknameView;

        protected BasePCListHolder() {
            super(null);
        }
    }
}
