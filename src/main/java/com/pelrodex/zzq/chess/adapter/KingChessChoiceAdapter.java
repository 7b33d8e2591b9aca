/*
 * Binds rows of a chess-lineup choice list, adding a rounded big picture and quality-coloured
 * backgrounds to the base choice row. bindItem first lets BaseChoiceAdapter bind the shared
 * fields. It then loads the picture and maps the bean's quality id to a pair of backgrounds, one
 * for the quality icon and one for the info area. Holders come from onCreateViewHolder, which
 * inflates the choice layout into KingChessHolder, the type bindItem casts to.
 */
package com.pelrodex.zzq.chess.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;

/**
 * desc   : 棋谱选择列表适配器
 */

public class KingChessChoiceAdapter extends BaseChoiceAdapter {


    public KingChessChoiceAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindItem(BaseChessListAdapter.BaseChessListHolder holder, ChessDetailBean bean, int position) {
        // The base binding runs first, so only the views KingChessHolder adds are set below.
        super.bindItem(holder, bean, position);
        // 绑定大图
        KingChessHolder kingHolder = (KingChessHolder) holder;
        String bigPic = bean.getBig_pic();
        if (TextUtils.isEmpty(bigPic)) {
            // Cancelling the pending request stops an earlier load on this recycled view from
            // replacing the placeholder.
            com.bumptech.glide.Glide.with(activity).clear(kingHolder.chessImageView);
            kingHolder.chessImageView.setImageResource(R.drawable.blue_img_placeholder_large);
        } else {
            // The rounded-corner transform runs before the RESOURCE disk cache stores the result,
            // so cached images come back already rounded.
            com.bumptech.glide.Glide.with(activity)
                    .load(bigPic)
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.blue_img_placeholder_large))
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(kingHolder.chessImageView);
        }

        // "1".."5" map to levels 0..4; any other string or a null id leaves -1.
        String qualityId = bean.getQuality_id();
        int quality = -1;   // 未知品质
        // Switching on a null String throws NullPointerException, so null is mapped to "" and
        // falls through to -1.
        switch (qualityId == null ? "" : qualityId){
            case "1":
                quality = 0;
                break;
            case "2":
                quality = 1;
                break;
            case "3":
                quality = 2;
                break;
            case "4":
                quality = 3;
                break;
            case "5":
                quality = 4;
                break;
        }

        // Each level sets a matching pair of drawables. Unknown quality (-1) uses the same gray
        // icon background as level 0 but a different info background.
        switch (quality){
            case 0:
                kingHolder.qualityImageView.setBackgroundResource(R.drawable.zzq_king_qztj_gray_bk);
                kingHolder.infoLayout.setBackgroundResource(R.drawable.zzq_king_qztj_biggray_ic);
                break;
            case 1:
                kingHolder.qualityImageView.setBackgroundResource(R.drawable.zzq_king_qztj_green_bk);
                kingHolder.infoLayout.setBackgroundResource(R.drawable.zzq_king_qztj_biggreen_ic);
                break;
            case 2:
                kingHolder.qualityImageView.setBackgroundResource(R.drawable.zzq_king_qztj_blue_bk);
                kingHolder.infoLayout.setBackgroundResource(R.drawable.zzq_king_qztj_bigblue_ic);
                break;
            case 3:
                kingHolder.qualityImageView.setBackgroundResource(R.drawable.zzq_king_qztj_purple_bk);
                kingHolder.infoLayout.setBackgroundResource(R.drawable.zzq_king_qztj_bigpurple_ic);
                break;
            case 4:
                kingHolder.qualityImageView.setBackgroundResource(R.drawable.zzq_king_qztj_gold_bk);
                kingHolder.infoLayout.setBackgroundResource(R.drawable.zzq_king_qztj_biggold_ic);
                break;
            default:
                kingHolder.qualityImageView.setBackgroundResource(R.drawable.zzq_king_qztj_gray_bk);
                kingHolder.infoLayout.setBackgroundResource(R.drawable.zzq_king_qztj_gray_ic);
                break;
        }


    }

    /**
     * Every holder this adapter binds comes from here, which is what makes the cast in bindItem
     * hold.
     */
    @Override
    public KingChessHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.zzq_item_lol_chess_choice, parent, false);
        return new KingChessHolder(itemView);
    }

    class KingChessHolder extends ChessChoiceHolder{

        /**
         * 棋谱大图
         */
        protected ImageView chessImageView;

        /**
         * 品质图标
         */
        private ImageView qualityImageView;

        /**
         * 棋谱信息区域
         */
        private RelativeLayout infoLayout;

        public KingChessHolder(View itemView) {
            super(itemView);

            // These IDs must exist in the inflated choice layout, or the fields stay null and
            // bindItem fails on them.
            chessImageView = itemView.findViewById(R.id.chess_image);
            qualityImageView = itemView.findViewById(R.id.img_quality_pic);
            infoLayout = itemView.findViewById(R.id.rl_info);

        }
    }
}
