/*
 * Binds each of the user's published posts to a row showing its first image, its title, a type
 * line and its comment count. The constructor builds one set of image options with rounded 2dp
 * corners, and every bind reuses it. convert only reads the bean and sets the row's views.
 */
package com.pelrodex.user.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.core.common.util.DimenUtil;
import common.image.loader.core.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.entity.MyFormationPublishBean;

/**
 * <b>类描述：</b>我的马甲发表adapter<br>
 */
public class MyFormationPublishAdapter extends BaseQuickAdapter<MyFormationPublishBean, BaseViewHolder> {

    /**
     * Built once in the constructor and passed to every image load.
     */
    private final ImageLoader.Options imageOptions;

    public MyFormationPublishAdapter(){
        super(R.layout.item_mine_page_formation_list);
        ImageLoader.Options options = new ImageLoader.Options();
        options.setRounded (true);
        options.setCornerRadius (DimenUtil.getDimenPx(R.dimen.dp_2));
        imageOptions = options;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFormationPublishBean item) {
        ImageView ivMain = helper.getView(R.id.ivMain);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvType = helper.getView(R.id.tvType);
        TextView tvReply = helper.getView(R.id.tvReply);
        LinearLayout layoutReply = helper.getView(R.id.layoutReply);
        // Only the first image of the list is loaded. If the list is null or empty, or its first
        // entry is null, no load is started.
        if (item.getImageUrls() != null && !item.getImageUrls().isEmpty() && item.getImageUrls().get(0) != null) {
            ImageLoader.getInstance().load(ivMain, item.getImageUrls().get(0).getImage_url(), imageOptions);
        }
        tvName.setText(item.getTitle());
        // Joins the labels that apply in a fixed order, 原创 then 推荐 then the layout tag, with "·"
        // only between labels that are present. For example from_source "1", is_recommend "0" and
        // tag "T" give "原创·T".
        StringBuilder typeStr = new StringBuilder("");
        boolean hasType = false;
        if ("1".equals(item.getFrom_source())) {
            typeStr.append("原创");
            hasType = true;
        }
        if ("1".equals(item.getIs_recommend())) {
            if (typeStr.length() > 0) {
                typeStr.append("·");
            }
            hasType = true;
            typeStr.append("推荐");
        }
        if (!TextUtils.isEmpty(item.getLayout_tag_str())) {
            if (typeStr.length() > 0) {
                typeStr.append("·");
            }
            hasType = true;
            typeStr.append(item.getLayout_tag_str());
        }
        // hasType is true exactly when at least one label was appended; otherwise the type line is
        // hidden.
        if (hasType) {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(typeStr.toString());
        } else {
            tvType.setVisibility(View.GONE);
        }
        // Only the exact string "0" hides the reply block. Any other value, null included, shows
        // the block with the raw string as the count.
        if ("0".equals(item.getComment_count())) {
            layoutReply.setVisibility(View.GONE);
        } else {
            layoutReply.setVisibility(View.VISIBLE);
            tvReply.setText(item.getComment_count());
        }
    }
}
