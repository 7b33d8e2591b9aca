/*
 * Renders formation entries as either big cards or small tiles. The type is chosen for the whole
 * adapter by initMultiType rather than per item. Big cards bind the same fields as a standard list
 * card plus an optional layout tag. Small tiles load images through ImageLoader and merge the
 * original, recommended and layout-tag labels into one tag line. Both layouts must be registered
 * with the delegate before rows are created, which the constructor ensures.
 */
package com.pelrodex.blct.formation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.image.loader.core.ImageLoader;


import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.view.widget.CircleImageView;

import java.util.List;

/*
 * @desc:全部阵容列表adapter
 */
public class FormationListCommonAdapter extends BaseQuickAdapter<FormationItemEntity, BaseViewHolder> {



    /**
     * These view type ids are used both as the value returned for each item and as the keys of the
     * registered layouts.
     */
    public static int TYPE_BIG=0;

    public static int TYPE_SMALL =1;

    /**
     * The big layout is the default; callers switch to small tiles by calling initMultiType again.
     */
    public FormationListCommonAdapter(List<FormationItemEntity> data) {
        super(data);
        /**
         * 初始化多样式类型的方法
         * 在Adapter构造方法中调用：
         */
        initMultiType(TYPE_BIG);

    }

    /**
     * 初始化多样式类型的方法
     */
    public void initMultiType(int type) {
        // The delegate ignores the entity and returns the captured type. Every row therefore uses
        // the same layout, e.g. all TYPE_SMALL after initMultiType(TYPE_SMALL).
        this.setMultiTypeDelegate(new MultiTypeDelegate<FormationItemEntity>() {
            @Override
            protected int getItemType(FormationItemEntity entity) {
                return type;
            }
        });
        // Each call registers both layouts on the new delegate, so either type can be chosen later
        // without extra setup.
        getMultiTypeDelegate()
                .registerItemType(TYPE_BIG, R.layout.blct_item_formation_list_big)
                .registerItemType(TYPE_SMALL, R.layout.blct_item_formation_list_small);
    }
    @Override
    protected void convert(BaseViewHolder helper, FormationItemEntity item) {
        int viewType = helper.getItemViewType();
        if (viewType == TYPE_BIG) {
            TextView tv_up_num = helper.getView(R.id.tv_up_num);
            TextView tv_time = helper.getView(R.id.tv_time);
            TextView tv_formation_desc = helper.getView(R.id.tv_formation_desc);
            TextView tvFormationType = helper.getView(R.id.tvFormationType);
            RelativeLayout img_original = helper.getView(R.id.layoutOriginal);
            RelativeLayout img_recommend = helper.getView(R.id.layoutRecommend);
            RelativeLayout layoutType = helper.getView(R.id.layoutFormationType);
            ImageView mImgAvater = helper.getView(R.id.img_avater);
            helper.setText(R.id.tv_name, item.getUser_name());
            // For example, camp mode "A" and level "9 " give "A-9本". The level must be non-null,
            // or trim() throws.
            helper.setText(R.id.tv_formation_name, String.format("%1$s-%2$s", item.getCamp_mode(), item.getLevel().trim()) + "本");
            helper.setText(R.id.tv_formation_hot, item.getHot_point());
            tv_up_num.setText(item.getGood_count());
            String content = item.getContent();
            if (TextUtils.isEmpty(content)) {
                tv_formation_desc.setVisibility(View.GONE);
            }else{
                tv_formation_desc.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_formation_desc,item.getContent());
            }

            List<FormationItemEntity.ImageUrls> imgUrls = item.getImageUrls();
            // A load happens even with no images, replacing the recycled view's previous request.
            // Only the first image is used.
            if (imgUrls == null || imgUrls.size() <= 0) {
                Glide.with(mContext).load("").into((AppCompatImageView) helper.getView(R.id.img_fomation));
            } else {
                Glide.with(mContext).load(imgUrls.get(0).getImage_url()).into((AppCompatImageView) helper.getView(R.id.img_fomation));
            }
            Glide.with(mContext).load(item.getAvatar_url()).into(mImgAvater);
            tv_time.setText(TimeUtils.formatTime(item.getCreate_time()));
            img_original.setVisibility("1".equals(item.getFrom_source()) ? View.VISIBLE : View.GONE);
            img_recommend.setVisibility("1".equals(item.getIs_recommend()) ? View.VISIBLE : View.GONE);
            // The layout-type block is shown only for a non-empty tag and is hidden otherwise, so
            // recycled cards do not keep a stale tag.
            if(!TextUtils.isEmpty(item.getLayout_tag_str())) {
                layoutType.setVisibility(View.VISIBLE);
                tvFormationType.setText(item.getLayout_tag_str());
            }else{
                layoutType.setVisibility(View.GONE);
            }
        }else if(viewType == TYPE_SMALL){
            ImageView ivMain = helper.getView(R.id.ivMain);
            TextView tvTyeTag = helper.getView(R.id.tvTyeTag);
            CircleImageView ivUserHead = helper.getView(R.id.ivUserHead);
            TextView tvUserName = helper.getView(R.id.tvUserName);
            TextView tvName = helper.getView(R.id.tvName);//阵容名称
            TextView tvHotValue = helper.getView(R.id.tvHotValue);
            TextView tvDesc = helper.getView(R.id.tvDesc);//阵容描述

            List<FormationItemEntity.ImageUrls> imgUrls = item.getImageUrls();
            // Only the first image is shown, cropped. With no images, an empty path is loaded and
            // the drawable is cleared, so a recycled tile shows nothing instead of another entry's
            // picture.
            if (imgUrls != null && imgUrls.size() > 0){
                //得到第一张图
                String image_url = imgUrls.get(0).getImage_url();
                ImageLoader.Options cfg = new ImageLoader.Options();
                cfg.setCrop(true);
                ImageLoader.getInstance().load(ivMain, image_url, cfg);
            } else {
                ImageLoader.getInstance().load(ivMain, "", (ImageLoader.Options) null);
                ivMain.setImageDrawable(null);
            }

            ImageLoader.getInstance().load(ivUserHead, item.getAvatar_url(), (ImageLoader.Options) null);
            tvUserName.setText(item.getUser_name());
            // Uses the same title format as the big card, so the level must also be non-null here.
            tvName.setText(String.format("%1$s-%2$s", item.getCamp_mode(), item.getLevel().trim()) + "本");

            if(!TextUtils.isEmpty(item.getContent())){
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(item.getContent());
            }else{
                // INVISIBLE rather than GONE keeps the description's space, so tiles without text
                // keep the same height.
                tvDesc.setVisibility(View.INVISIBLE);
            }

            tvHotValue.setText(item.getHot_point());

            // Builds the tag line, adding "·" only when something already precedes it. For
            // example, source "1", recommend "1" and tag "X" give "原创·推荐·X". Recommend alone gives
            // "推荐".
            StringBuilder sb = new StringBuilder("");
            if("1".equals(item.getFrom_source()))
                sb.append("原创");

            if("1".equals(item.getIs_recommend())){
                if(sb.length() > 0)
                    sb.append("·");

                sb.append("推荐");
            }

            if(!TextUtils.isEmpty(item.getLayout_tag_str())){
                if(sb.length() > 0)
                    sb.append("·");

                sb.append(item.getLayout_tag_str());
            }


            // When none of the three labels apply, the tag view is hidden rather than left showing
            // empty text.
            if(sb.length() > 0) {
                tvTyeTag.setVisibility(View.VISIBLE);
                tvTyeTag.setText(sb.toString());
            }else{
                tvTyeTag.setVisibility(View.GONE);
            }
        }
    }
}
