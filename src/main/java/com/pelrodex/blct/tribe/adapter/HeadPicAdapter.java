/*
 * Shows head pictures in square cells sized so that four fit across the screen. Images are loaded
 * with Glide using rounded corners. The cell whose id matches a stored id shows a selection
 * overlay. Setting a new id redraws all cells at once.
 */
package com.pelrodex.blct.tribe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.entiy.HeadPicBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class HeadPicAdapter extends BaseQuickAdapter<HeadPicBean, BaseViewHolder> {
    private Context context;
    private int itemSize;
    private String selectedId;

    public HeadPicAdapter(List<HeadPicBean> beans, Context context) {
        super(R.layout.blct_item_head_pic, beans);
        this.context = context;
        int screenWidth = DensityUtil2.getScreenWidth(context);
        int padding = DensityUtil2.dp2px(15.0F, context);
        // Width per cell after taking 15dp off the screen width, with integer division. For
        // example, 1080 px wide with 15dp at 45 px gives 1035 / 4 = 258 px.
        itemSize = (screenWidth - padding) / 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadPicBean item) {
        RelativeLayout relativeLayout = helper.getView(R.id.rl_content);
        ImageView imageView = helper.getView(R.id.img_pic);
        View view = helper.getView(R.id.view_choice);
        // Overrides the layout's own size so each cell is a square of itemSize.
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        relativeLayout.setLayoutParams(layoutParams);
        Glide.with(context).load(item.getIcon())
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
        // Uses GONE rather than INVISIBLE, so the overlay takes no space in unselected cells.
        view.setVisibility(item.getId().equals(selectedId) ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the other setters in this package, this one triggers the refresh itself.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }
}
