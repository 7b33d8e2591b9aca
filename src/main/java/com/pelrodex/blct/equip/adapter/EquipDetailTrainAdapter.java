/*
 * Renders each detail item as a row of cells, one per string in its value list, rebuilt from
 * scratch on every bind. A value recognised as an image URL becomes an image cell loaded through
 * Glide; any other value becomes a text cell. The item name is shown as a title above the first
 * cell only. Each row's container gets an equal share of the screen width, divided by the
 * adapter's item count.
 */
package com.pelrodex.blct.equip.adapter;

import com.bumptech.glide.Glide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.image.ImageUrlUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.EquipDetailsEntity;

import java.util.List;

/**
 * 培养说明（兼容多行多列）
 */
public class EquipDetailTrainAdapter extends BaseQuickAdapter<EquipDetailsEntity.Info.ListItem, BaseViewHolder> {

    public EquipDetailTrainAdapter(List<EquipDetailsEntity.Info.ListItem> data) {
        super(R.layout.blct_equip_details_train_item_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EquipDetailsEntity.Info.ListItem item) {
        LinearLayout llContent = helper.getView(R.id.llContent);
        // 先清空所有view,防止叠加
        llContent.removeAllViews();

        List<String> mValue = item.getValue();
        // With a null or empty value list, the container stays empty and its layout params are
        // left as they were.
        if (mValue != null && mValue.size() != 0) {
            for (int i = 0, length = mValue.size(); i < length; i++) {
                String value = mValue.get(i);
                // Each cell is freshly inflated, so it starts from the layout's defaults and needs
                // no reset of old state.
                View view = View.inflate(mContext, R.layout.blct_cell_eqiup_details_train, null);
                view.findViewById(R.id.tv_title).setVisibility(helper.getLayoutPosition() == 0 ? View.VISIBLE : View.GONE);
                ImageView imgImg = (ImageView) view.findViewById(R.id.img);
                RelativeLayout rlImage = (RelativeLayout) view.findViewById(R.id.rl_img);
                TextView tvValue = (TextView) view.findViewById(R.id.tv_value);

                if (ImageUrlUtils.isImageUrl(value)) {
                    rlImage.setVisibility(View.VISIBLE);
                    imgImg.setVisibility(View.VISIBLE);
                    tvValue.setVisibility(View.GONE);

                    Glide.with(mContext).load(value).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(imgImg);
                } else {
                    rlImage.setVisibility(View.GONE);
                    imgImg.setVisibility(View.GONE);
                    tvValue.setVisibility(View.VISIBLE);

                    tvValue.setText(value);
                }

                TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                titleView.setText(item.getName());
                // The title's final visibility depends on the cell index within the row, which
                // overrides the position-based setting made just after inflation.
                if (i == 0) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                llContent.addView(view);
            }

            // 设置每个item宽度
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Width = (screen width - 42dp) / item count, with 2 used when the count is 0. On a
            // 1080px-wide screen where 42dp is 126px, three items give (1080 - 126) / 3 = 318px.
            int itemCount = getItemCount();
            if (itemCount <= 0) {
                itemCount = 2;
            }
            lp.width = (DensityUtil2.getScreenWidth(mContext) - DensityUtil2.dp2px(21 * 2, mContext)) / itemCount;
            llContent.setLayoutParams(lp);
        }
    }
}
