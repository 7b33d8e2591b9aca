/*
 * Shows candidate pieces as square icons and numbers the ones whose ids are in selectedIds by
 * their 1-based place in that list; setSelectedIds swaps the list and rebinds every row.
 */
package com.pelrodex.zzq.plan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;

import java.util.List;

/**
 * 首选棋子的适配器
 */

public class PrecedenceChessAdapter extends BaseQuickAdapter<ChessDetailBean, BaseViewHolder> {
    private Context context;
    private int itemSize;
    /**
     * Ordered ids of chosen pieces; the order decides the number shown, and null shows no numbers.
     */
    private List<String> selectedIds;

    public PrecedenceChessAdapter(int layoutResId, List<ChessDetailBean> list, Context context, List<String> selectedIds) {
        super(layoutResId, list);
        this.context = context;
        this.selectedIds = selectedIds;
        // Ten cells fill the screen width minus 39dp; at 1080px and density 3, (1080 - 117) / 10 =
        // 96px.
        itemSize = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(39.0F, context)) / 10;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChessDetailBean item) {
        RelativeLayout rl_content = (RelativeLayout)helper.getView(R.id.rl_content);
        ImageView img_icon = (ImageView)helper.getView(R.id.img_icon);
        TextView tv_position = (TextView)helper.getView(R.id.tv_position);
        ViewGroup.LayoutParams layoutParams = rl_content.getLayoutParams();
        layoutParams.width = layoutParams.height = itemSize;
        rl_content.setLayoutParams(layoutParams);
        Glide.with(context).load(item.getCartoon_pic()).into(img_icon);
        // Hidden first because rows are recycled, then shown only if the item's id is found; if an
        // id occurs twice the later place wins. Example: selectedIds ["7","3"] and item id "3"
        // shows "2".
        tv_position.setVisibility(View.GONE);
        if(selectedIds != null){
            for (int i = 0; i < selectedIds.size(); i++) {
                if (selectedIds.get(i).equals(item.getId())) {
                    tv_position.setVisibility(View.VISIBLE);
                    tv_position.setText(""+(i+1));
                }
            }
        }
    }

    public void setSelectedIds(List<String> selectedIds){
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }
}
