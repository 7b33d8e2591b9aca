/*
 * Binds game card rows: a background image and a game icon with rounded corners, an audit badge,
 * and name texts. Open cards show the card name and label, or a fill-in prompt when both are
 * empty. Closed cards show a waiting text and greyed-out images. Each branch resets visibility and
 * colour filters so recycled rows carry nothing over from an earlier card.
 */
package com.pelrodex.user.mine.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.GameCardBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class GameCardListAdapter extends BaseQuickAdapter<GameCardBean, BaseViewHolder> {
    private Context context;

    public GameCardListAdapter(int layoutResId, @Nullable List data, Context con) {
        super(layoutResId, data);
        context = con;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameCardBean item) {
        ImageView gameBgImage = helper.getView(R.id.game_bg);
        ImageView gameIconImage = helper.getView(R.id.game_icon);
        TextView textAudit = helper.getView(R.id.tv_audit);
        TextView cardNameTv = helper.getView(R.id.game_card_name);
        TextView userGameNameTv = helper.getView(R.id.user_game_name);
        String backImg = item.getBack_img();
        String gameIcon = item.getGame_icon();
        String cardName = item.getCard_name();
        String label = item.getCard_label();
        // The badge shows only when card_info exists and its verify_status is exactly "0"; a
        // missing card_info hides it.
        if (item.getCard_info() != null &&
                "0".equals(item.getCard_info().getVerify_status())) {
            textAudit.setVisibility(View.VISIBLE);
        } else {
            textAudit.setVisibility(View.GONE);
        }
        // RoundedCornersTransform(4) rounds both images; placeholder and error share one drawable
        // per image.
        Glide.with(context).load(backImg).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).apply(RequestOptions.errorOf(R.drawable.img_placeholder_large)).apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_large)).into(gameBgImage);
        Glide.with(context).load(gameIcon).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).apply(RequestOptions.errorOf(R.drawable.b1_placeholder_square_4dp)).apply(RequestOptions.placeholderOf(R.drawable.b1_placeholder_square_4dp)).into(gameIconImage);

        if (item.isIs_open()) {
            // Filters are cleared for open cards because a recycled view may still hold the grey
            // filter of a closed one.
            gameBgImage.clearColorFilter();
            gameIconImage.clearColorFilter();
            // The prompt appears only when both name and label are empty; with just a label,
            // user_game_name gets the possibly empty name and the label still shows.
            if (TextUtils.isEmpty(cardName) && TextUtils.isEmpty(label)) {
                helper.setText(R.id.user_game_name, mContext.getResources().getString(R.string.user_fill_game_card));
                cardNameTv.setVisibility(View.GONE);
            } else {
                cardNameTv.setVisibility(View.VISIBLE);
                helper.setText(R.id.user_game_name, cardName);
                // A non-null label shows with exactly one leading "#": "abc" becomes "#abc", and
                // "#abc" stays as it is.
                if (label == null || label.startsWith("#")) {
                    helper.setText(R.id.game_card_name, label);
                } else {
                    helper.setText(R.id.game_card_name, "#" + label);
                }
            }
        } else {
            cardNameTv.setVisibility(View.GONE);
            helper.setText(R.id.user_game_name, "敬请期待");
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns both images greyscale; one filter instance is shared by the two
            // views.
            matrix.setSaturation(0.0f);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(matrix);
            gameBgImage.setColorFilter(grayColorFilter);
            gameIconImage.setColorFilter(grayColorFilter);
        }


    }

}
