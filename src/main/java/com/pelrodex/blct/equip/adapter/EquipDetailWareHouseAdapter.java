/*
 * Uses the same row-of-cells layout as the training adapter. Each detail item's values become
 * freshly inflated cells inside one container: image cells for image URLs and text cells for
 * everything else, with the item name as a title over the first cell. Images load with a
 * placeholder, and an empty value becomes a text cell with empty text. The container width is the
 * screen width minus 42dp, divided by the item count.
 */
package com.pelrodex.blct.equip.adapter;

import com.bumptech.glide.Glide;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.image.ImageUrlUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.EquipDetailsEntity;

import java.util.List;

/**
 * 仓管
 */
public class EquipDetailWareHouseAdapter extends BaseQuickAdapter<EquipDetailsEntity.Info.ListItem, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, EquipDetailsEntity.Info.ListItem item) {
        LinearLayout llContent = helper.getView(R.id.llContent);
        // 先清空所有view,防止叠加
        llContent.removeAllViews();

        List<String> mValue = item.getValue();
        if (mValue != null && mValue.size() != 0) {
            for (int i = 0, length = mValue.size(); i < length; i++) {
                String value = mValue.get(i);
                View view = View.inflate(mContext, R.layout.blct_cell_eqiup_details_train, null);
                view.findViewById(R.id.tv_title).setVisibility(helper.getLayoutPosition() == 0 ? View.VISIBLE : View.GONE);
                TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
                RelativeLayout rlImage = (RelativeLayout) view.findViewById(R.id.rl_img);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                // Empty strings skip the URL check and fall through to a plain text cell.
                if (!TextUtils.isEmpty(value)) {
                    if (ImageUrlUtils.isImageUrl(value)) {
                        tvValue.setVisibility(View.GONE);

                        rlImage.setVisibility(View.VISIBLE);
                        // Only rl_img is toggled here; the img view keeps the visibility the
                        // layout gives it.
                        Glide.with(mContext).load(value).apply(new RequestOptions().placeholder(R.drawable.zzq_b1_placeholder_4dp)).into(img);
                    } else {
                        tvValue.setVisibility(View.VISIBLE);
                        rlImage.setVisibility(View.GONE);
                        tvValue.setText(value);
                    }
                } else {
                    tvValue.setVisibility(View.VISIBLE);
                    rlImage.setVisibility(View.GONE);
                    tvValue.setText(value);
                }

                TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                titleView.setText(item.getName());
                // Only the first cell in the row keeps its title, overriding the position-based
                // visibility set after inflation.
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
            // With 4 items on a 1080px-wide screen where 42dp is 126px, each container is (1080 -
            // 126) / 4 = 238px wide, using integer division.
            lp.width = (DensityUtil2.getScreenWidth(mContext) - DensityUtil2.dp2px(21 * 2, mContext)) / getItemCount();
            llContent.setLayoutParams(lp);
        }
    }

    /**
     * A protected no-argument constructor that passes 0 as the layout resource and gives no data
     * list; only subclasses or classes in this package can reach it.
     */
    protected EquipDetailWareHouseAdapter() {
        super(0);
    }
}
