/*
 * Binds chess list rows that show one large image on top of the base row binding.
 * onCreateViewHolder inflates the row and wraps it in a PCChessHolder. convert first lets the
 * parent class bind the shared fields, then loads the big_pic URL into that holder's image.
 */
package com.pelrodex.zzq.chess.adapter;

import android.support.annotation.NonNull;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;

public class PCListAdapter extends BaseListAdapter {
    public PCListAdapter(Activity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    protected void convert(BaseChessListHolder holder, ChessDetailBean data, int position) {
        super.convert(holder, data, position);
        // The cast holds because onCreateViewHolder only ever creates PCChessHolder instances.
        PCChessHolder pcholder = (PCChessHolder) holder;
        String big_pic = data.getBig_pic();
        if(TextUtils.isEmpty(big_pic)){
            // Clearing first cancels any Glide load still pending for this recycled view, so an
            // older row's image cannot land over the local background after it is set.
            Glide.with(activity).clear(pcholder.chessImage);
            pcholder.chessImage.setImageResource(R.drawable.zzq_item_chess_list_bg);
            return;
        }
        // RESOURCE caches the already transformed bitmap, so reloading the same URL skips redoing
        // the corner transform built with 8; the background drawable also serves as the
        // placeholder while loading.
        Glide.with(activity).load(big_pic)
                .apply(RequestOptions.placeholderOf(R.drawable.zzq_item_chess_list_bg))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(8)))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                .into(pcholder.chessImage);
    }

    @NonNull
    @Override
    public PCChessHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.zzq_item_pc_chess_list, viewGroup, false);
        return new PCChessHolder(view);
    }

    /**
     * 棋局列表子项
     */
    class PCChessHolder extends ChessListHolder {
        private ImageView chessImage;
        public PCChessHolder(@NonNull View itemView) {
            super(itemView);
            this.chessImage = itemView.findViewById(R.id.chess_image);
        }
    }
}
