/*
 * Renders a strip of fetter icons, each sized to one eighth of the usable screen width, with one
 * position highlighted at a time. The gameType string given at construction decides the
 * placeholder, whether icons are circle-cropped, the highlight drawable and whether the lock rule
 * applies. Callers move the highlight through setSelectedPosition, which rebinds every row so that
 * convert clears the old highlight and draws the new one.
 */
package com.pelrodex.zzq.plan.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.plan.entity.FetterDetailBean;

import java.util.List;

/**
 * 羁绊
 */

public class FetterAdapter extends BaseQuickAdapter<FetterDetailBean, BaseViewHolder> {
    private Context context;
    private int itemWidth;//宽度 = (屏幕宽 - 18dp) / 8
    private String gameType;

    //选中的位置
    private int selectedPosition = 0;

    public FetterAdapter(int layoutResId, List<FetterDetailBean> data, Context context, String gameType) {
        super(layoutResId, data);
        this.context = context;
        this.gameType = gameType;
        // Integer division drops any remainder, e.g. a 1080 px screen at density 3 gives (1080 -
        // 54) / 8 = 128 px.
        itemWidth = (DensityUtil2.getScreenWidth(context)
                - DensityUtil2.dp2px(18.0F, context)) / 8;
    }

    @Override
    protected void convert(BaseViewHolder holder, FetterDetailBean item) {
        int position = holder.getAdapterPosition();
        RelativeLayout rlContent = holder.getView(R.id.rl_content);
        ImageView imgIcon = holder.getView(R.id.img_icon);
        ImageView imgChoice = holder.getView(R.id.img_choice);
        ImageView imgLock = holder.getView(R.id.img_lock);
        TextView tvRelationLevel = holder.getView(R.id.tv_relation_level);

        // Every bind forces rl_content to itemWidth, so eight items span the screen width minus
        // the 18dp margin.
        ViewGroup.LayoutParams params = rlContent.getLayoutParams();
        params.width = itemWidth;
        rlContent.setLayoutParams(params);

        if ("lolchess".equals(gameType)) {
            com.bumptech.glide.Glide.with(context)
                    .load(item.getPic())
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf("lolchess".equals(gameType) ? R.drawable.zzq_lol_jn_zwt : R.drawable.zzq_jn_zwt))
                    .into(imgIcon);
        } else {
            // Outside lolchess the icon is also circle-cropped.
            com.bumptech.glide.Glide.with(context)
                    .load(item.getPic())
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf("lolchess".equals(gameType) ? R.drawable.zzq_lol_jn_zwt : R.drawable.zzq_jn_zwt))
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(imgIcon);
        }
        // Shows progress as current/next, e.g. 3 and 6 give "3/6".
        tvRelationLevel.setText(item.getCurrentNum() + "/" + item.getNextNum());

        //恶魔羁绊数量大于1时显示锁
        if (item.getName().contains("恶魔") && !"lolchess".equals(gameType) && !"yxzj".equals(gameType) && item.getCurrentNum() > 1) {
            // The lock shows only for a fetter whose name contains 恶魔, outside lolchess and yxzj,
            // with a currentNum of 2 or more; a count of exactly 1 stays unlocked.
            imgLock.setVisibility(View.VISIBLE);
        } else {
            imgLock.setVisibility(View.GONE);
        }

        Typeface fontType;
        // The comparison uses the adapter position, so the default selectedPosition of 0
        // highlights the first item until setSelectedPosition is called.
        if (selectedPosition == position) {
            imgChoice.setBackgroundResource("lolchess".equals(gameType) ? R.drawable.zzq_lol_fetter_select_ic : R.drawable.zzq_qpfx_select_ic);
            imgChoice.setVisibility(View.VISIBLE);
            fontType = Typeface.defaultFromStyle(Typeface.BOLD);
        } else {
            imgChoice.setVisibility(View.GONE);
            fontType = Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        tvRelationLevel.setTypeface(fontType);
    }

    /**
     * notifyDataSetChanged rebinds all rows, which both draws the new highlight and removes the
     * previous one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
