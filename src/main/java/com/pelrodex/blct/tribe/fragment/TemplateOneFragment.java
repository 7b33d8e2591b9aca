/*
 * Builds a tribe card from a TribeDetailEntity passed in the arguments, and adds optional web
 * statistics from a LuaTribeInfoEntity inside a ViewStub. onAttach stores the host Activity first.
 * onCreateView then inflates the layout once, reads the arguments, finds the views, binds the
 * detail data (images, name, labels, item grids, pictures, card height) and binds the web data.
 * setTribeInfo can be called before or after the view exists: it stores the entity and binds at
 * once only when rootView is set, otherwise onCreateView binds it later. bindWebData clears its
 * rows before filling them, so repeated calls rebuild the rows rather than append to them.
 */
package com.pelrodex.blct.tribe.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexboxLayout;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.ItemEntity;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.tribe.adapter.TempItemAdapter;
import com.pelrodex.blct.tribe.adapter.TempPicAdapter;
import com.pelrodex.blct.tribe.entiy.TempItemBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.widget.SizeColorSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一号部落模板
 */

public class TemplateOneFragment extends BaseFragment {
    /**
     * Card container whose height is set in bindPicList and adjustShareHeight so the card fills
     * most of the screen.
     */
    private RelativeLayout shareContentLayout;
    private RelativeLayout contentLayout;

    private ImageView bgColorImage;
    private ImageView headImage;
    private TextView nameText;
    private TextView codeText;
    private TextView typeLabel;
    private TextView levelLabel;
    private TextView countLabel;
    private TextView cupLabel;
    private TextView descText;
    private LinearLayout itemLayout;
    private RecyclerView itemRecyclerOne;
    private RecyclerView itemRecyclerTwo;
    private RecyclerView picRecycler;

    private LinearLayout qrCodeLayout;

    /**
     * Set in onAttach and used for sizes, spans and adapters, so every bind method needs the
     * fragment to be attached first.
     */
    private Activity activity;
    /**
     * Inflated once and kept; a null value means the views do not exist yet, which setTribeInfo
     * and bindWebData check before touching them.
     */
    private View rootView;
    /**
     * Chooses the picture source in bindPicList: 1001 uses the entity's file list, 1002 builds
     * items from its image URLs, and any other value shows no pictures.
     */
    private int templateType = 1001;
    private TribeDetailEntity tribeDetail;
    /**
     * Comes from the "param_data_one" argument or from setTribeInfo, whichever supplies it last
     * before bindWebData runs.
     */
    private LuaTribeInfoEntity mLuaTribeInfoEntity;

    /**
     * The keys written here must match those read in getBundleData; the web data key
     * "param_data_one" is not written here, so web data reaches this path only through
     * setTribeInfo.
     */
    public static TemplateOneFragment newInstance(int templateType, TribeDetailEntity data) {
        Bundle bundle = new Bundle();
        TemplateOneFragment fragment = new TemplateOneFragment();
        bundle.putInt("template_type", templateType);
        bundle.putParcelable("tribe_detail", data);
        fragment.setArguments(bundle);

        return fragment;

    }

    /**
     * A missing bundle keeps the defaults: type 1001 and no detail. A "param_data_one" value that
     * is not a LuaTribeInfoEntity makes the cast throw ClassCastException.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            templateType = bundle.getInt("template_type", 1001);
            tribeDetail = bundle.getParcelable("tribe_detail");
            Serializable webdata = bundle.getSerializable("param_data_one");
            if (webdata != null) {
                mLuaTribeInfoEntity = (LuaTribeInfoEntity) webdata;
            }
        }
    }

    /**
     * Posted so the height is read after layout, when it is non-zero. Example: a 1920px screen at
     * density 3 with a 72px status bar gives a threshold of 1920-480-72=1368; a card 1000px high
     * is then set to 1920-360-72=1488. The target is 40dp above the threshold, so a card already
     * set to that height is left alone.
     */
    private void adjustShareHeight() {
        shareContentLayout.post(new Runnable() {
            @Override
            public void run() {
                int h = shareContentLayout.getHeight();
                int thresholdHeight = DensityUtil2.getScreenHeight(activity) - DensityUtil2.dp2px(160, activity)
                        - ScreenUtil2.getStatusBarHeight(activity);
                if (h < thresholdHeight) {
                    ViewGroup.LayoutParams layoutParams = shareContentLayout.getLayoutParams();
                    layoutParams.height = DensityUtil2.getScreenHeight(activity) - DensityUtil2.dp2px(120, activity)
                            - ScreenUtil2.getStatusBarHeight(activity);
                    shareContentLayout.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Does nothing when no detail was passed, so the views keep their layout defaults.
     */
    private void bindTribeDetail() {
        if (tribeDetail != null) {
            // Without a badge URL, the background and head images load separately and each falls
            // back to its own drawable. With a badge, only the badge is loaded.
            if (TextUtils.isEmpty(tribeDetail.getBadge_url())) {
                String bg = tribeDetail.getBackground_icon();
                if (TextUtils.isEmpty(bg)) {
                    bgColorImage.setImageResource(R.drawable.b1_c10dp);
                } else {
                    Glide.with(this)
                            .load(bg)
                            .apply(RequestOptions.placeholderOf(R.drawable.b1_c10dp))
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                            .into(bgColorImage);
                }

                String icon = tribeDetail.getIcon();
                if (TextUtils.isEmpty(icon)) {
                    headImage.setImageResource(R.drawable.img_placeholder_small);
                } else {
                    Glide.with(this)
                            .load(icon)
                            .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                            .into(headImage);
                }
            } else {
                bgColorImage.setImageResource(R.drawable.b1_c2dp);
                // submit() loads the badge with no view target; the drawable reaches headImage
                // only through onResourceReady, which also clears the background image. On
                // failure, the background keeps b1_c2dp and headImage keeps what the layout set.
                Glide.with(this)
                        .load(tribeDetail.getBadge_url())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                        .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide finish its normal handling of the
                                // request instead of treating it as consumed here.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                headImage.setImageDrawable(resource);
                                bgColorImage.setImageResource(0);
                                return false;
                            }
                        }).submit();
            }

            // Replacing null with "" stops the concatenation below from producing the text "null"
            // and stops length() from throwing.
            if (tribeDetail.getName() == null) tribeDetail.setName("");
            if (TextUtils.isEmpty(tribeDetail.getLocation())) {
                nameText.setText(tribeDetail.getName());
            } else {
                // Example: name "Alpha" and location "Beijing" give "Alpha·Beijing". The span runs
                // from index 5 to the end, so only "·Beijing" is drawn at size 12 in color t_1.
                SpannableString spannableString = new SpannableString(tribeDetail.getName() + "·" + tribeDetail.getLocation());
                spannableString.setSpan(new SizeColorSpan(activity, 12,
                        getResources().getColor(R.color.t_1)),
                        tribeDetail.getName().length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                nameText.setText(spannableString);
            }

            codeText.setText(tribeDetail.getUk_label());

            if (TextUtils.isEmpty(tribeDetail.getType())) {
                typeLabel.setVisibility(View.GONE);
            } else {
                typeLabel.setVisibility(View.VISIBLE);
                typeLabel.setText(tribeDetail.getType());
            }

            // The level and people count are concatenated with a unit suffix.
            levelLabel.setText(tribeDetail.getLevel() + "级");

            countLabel.setText(tribeDetail.getPeople() + "人");

            cupLabel.setText(tribeDetail.getLeague_level());

            if (TextUtils.isEmpty(tribeDetail.getDesc())) {
                // Hidden only when there is no description. The view is bound once per inflation,
                // so it is never shown again.
                descText.setVisibility(View.GONE);
            } else {
                descText.setText(tribeDetail.getDesc());
            }

            /**
             * 绑定数据列表
             */
            bindItemList();

            /**
             * 图片列表
             */
            bindPicList();

            adjustShareHeight();
        }
    }

    /**
     * Each of the six optional fields becomes one grid cell only when it is non-empty and not "0".
     * Some values get a prefix ("1:") or a suffix ("个").
     */
    private void bindItemList() {
        List<TempItemBean> mdata = new ArrayList<>();
        if (!TextUtils.isEmpty(tribeDetail.getIs_quick()) && !"0".equals(tribeDetail.getIs_quick())) {
            TempItemBean itemBean = new TempItemBean();
            itemBean.setItemName("速本选项");
            itemBean.setValue(tribeDetail.getIs_quick());
            mdata.add(itemBean);
        }
        if (!TextUtils.isEmpty(tribeDetail.getDonate_rate()) && !"0".equals(tribeDetail.getDonate_rate())) {
            TempItemBean itemBean = new TempItemBean();
            itemBean.setItemName("捐收比例");
            itemBean.setValue("1:" + tribeDetail.getDonate_rate());
            mdata.add(itemBean);
        }

        if (!TextUtils.isEmpty(tribeDetail.getLegend_num()) && !"0".equals(tribeDetail.getLegend_num())) {
            TempItemBean itemBean = new TempItemBean();
            itemBean.setItemName("传奇杯数");
            itemBean.setValue(tribeDetail.getLegend_num() + "个");
            mdata.add(itemBean);
        }
        if (!TextUtils.isEmpty(tribeDetail.getTwelve_num()) && !"0".equals(tribeDetail.getTwelve_num())) {
            TempItemBean itemBean = new TempItemBean();
            itemBean.setItemName("13本人数");
            itemBean.setValue(tribeDetail.getTwelve_num() + "个");
            mdata.add(itemBean);
        }
        if (!TextUtils.isEmpty(tribeDetail.getAssist_num()) && !"0".equals(tribeDetail.getAssist_num())) {
            TempItemBean itemBean = new TempItemBean();
            itemBean.setItemName("奶号资源");
            itemBean.setValue(tribeDetail.getAssist_num());
            mdata.add(itemBean);
        }
        if (!TextUtils.isEmpty(tribeDetail.getBattle_frequency()) && !"0".equals(tribeDetail.getBattle_frequency())) {
            TempItemBean itemBean = new TempItemBean();
            itemBean.setItemName("对战频率");
            itemBean.setValue(tribeDetail.getBattle_frequency());
            mdata.add(itemBean);
        }

        // Zero items hide the whole block. Exactly six items are split into two rows of three. One
        // to five items go in a single row whose column count equals the item count; for example,
        // 4 items give one row of 4 columns.
        if (mdata.size() == 0) {
            itemLayout.setVisibility(View.GONE);
        } else if (mdata.size() == 6) {
            itemLayout.setVisibility(View.VISIBLE);
            itemRecyclerOne.setVisibility(View.VISIBLE);
            itemRecyclerTwo.setVisibility(View.VISIBLE);

            // subList returns views of mdata, not copies. This works because mdata is not changed
            // after this point.
            List<TempItemBean> mdata1 = mdata.subList(0, 3);
            List<TempItemBean> mdata2 = mdata.subList(3, 6);

            TempItemAdapter tempItemAdapter1 = new TempItemAdapter(mdata1, activity);
            TempItemAdapter tempItemAdapter2 = new TempItemAdapter(mdata2, activity);

            GridLayoutManager layoutManager1 = new GridLayoutManager(activity, 3);
            GridLayoutManager layoutManager2 = new GridLayoutManager(activity, 3);
            itemRecyclerOne.setLayoutManager(layoutManager1);
            itemRecyclerTwo.setLayoutManager(layoutManager2);

            itemRecyclerOne.setAdapter(tempItemAdapter1);
            itemRecyclerTwo.setAdapter(tempItemAdapter2);
        } else {
            itemLayout.setVisibility(View.VISIBLE);
            itemRecyclerOne.setVisibility(View.VISIBLE);
            itemRecyclerTwo.setVisibility(View.GONE);

            TempItemAdapter tempItemAdapter1 = new TempItemAdapter(mdata, activity);
            GridLayoutManager layoutManager1 = new GridLayoutManager(activity, mdata.size());
            itemRecyclerOne.setLayoutManager(layoutManager1);
            itemRecyclerOne.setAdapter(tempItemAdapter1);
        }
    }

    /**
     * With template 1001 the list comes straight from the entity and may be null, which the null
     * check below handles. With 1002 each image URL becomes an ImageItem path.
     */
    private void bindPicList() {
        List<ImageItem> picList = new ArrayList<>();
        if (templateType == 1001) {
            picList = tribeDetail.getmFileList();
        } else if (templateType == 1002) {
            List<TribeDetailEntity.ImageBean> image = tribeDetail.getImage_urls();
            for (int i = 0; i < image.size(); i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = image.get(i).getUrl();
                picList.add(imageItem);
            }
        }

        // With no pictures, the list is hidden and the card is set to screen height minus 120dp
        // minus the status bar. adjustShareHeight then finds the card above its threshold and
        // keeps that height.
        if (picList != null && picList.size() > 0) {
            TempPicAdapter adapter = new TempPicAdapter(picList, activity);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(activity);
            picRecycler.setLayoutManager(layoutManager);
            picRecycler.setAdapter(adapter);
        } else {
            picRecycler.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = shareContentLayout.getLayoutParams();
            layoutParams.height = DensityUtil2.getScreenHeight(activity) - DensityUtil2.dp2px(120,activity)
                    - ScreenUtil2.getStatusBarHeight(activity);
            shareContentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must run after rootView is inflated and before any bind method, since all of them use these
     * fields.
     */
    private void initViews(){
        shareContentLayout = rootView.findViewById(R.id.rl_share_content);
        contentLayout = rootView.findViewById(R.id.rl_content);

        bgColorImage = rootView.findViewById(R.id.img_bg_color);
        headImage = rootView.findViewById(R.id.img_head_pic);
        nameText = rootView.findViewById(R.id.tv_name);
        codeText = rootView.findViewById(R.id.tv_code);
        typeLabel = rootView.findViewById(R.id.item_type_label);
        levelLabel = rootView.findViewById(R.id.item_level_label);
        countLabel = rootView.findViewById(R.id.item_count_label);
        cupLabel = rootView.findViewById(R.id.item_cup_label);
        descText = rootView.findViewById(R.id.tv_desc);

        itemLayout = rootView.findViewById(R.id.ll_item);
        itemRecyclerOne = rootView.findViewById(R.id.recyclerViewItemOne);
        itemRecyclerTwo = rootView.findViewById(R.id.recyclerViewItemTwo);

        picRecycler = rootView.findViewById(R.id.recyclerViewPic);

        qrCodeLayout = rootView.findViewById(R.id.ll_share_qr_code);

        LinearLayout logoLayout = rootView.findViewById(R.id.ll_logo);
    }

    /**
     * A null argument is ignored and keeps any earlier entity. When the view does not exist yet,
     * the entity is only stored, and onCreateView binds it.
     */
    public void setTribeInfo(LuaTribeInfoEntity mLuaTribeInfoEntity) {
        if (mLuaTribeInfoEntity == null) {
            return;
        }

        this.mLuaTribeInfoEntity = mLuaTribeInfoEntity;
        if (rootView == null) {
            return;
        }
        bindWebData();
    }

    /**
     * Empty values add nothing, so a missing statistic leaves no empty cell. Each cell gets the
     * fixed width passed in and wraps its content in height.
     */
    private void addDataItem(String value, FlexboxLayout parent, String name, int itemWidth,
            int itemHeight) {

        if (TextUtils.isEmpty(value)) {
            return;
        }

        View child = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_item, parent,
                false);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout
                .LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView itemName = child.findViewById(R.id.item_name);
        TextView itemData = child.findViewById(R.id.item_data);
        itemName.setText(name);
        itemData.setText(value);
        parent.addView(child, layoutParams);
    }

    /**
     * Adds one rank row: the ranking's id as the name, then its global and local positions.
     */
    private void addRankRow(String global, String local, String name, LinearLayout parent) {
        View child = LayoutInflater.from(context)
                .inflate(R.layout.blct_layout_web_data_rank, parent, false);
        TextView itemName = child.findViewById(R.id.item_name);
        TextView itemRank = child.findViewById(R.id.item_rank);
        TextView itemCountry = child.findViewById(R.id.item_country);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        itemName.setText(name);
        itemRank.setText(global);
        itemCountry.setText(local);
        parent.addView(child, layoutParams);
    }

    /**
     * Adds a header row from the same rank layout. Only the country text is set, and the b_3
     * background tells it apart from the data rows below.
     */
    private void addCountryRow(LinearLayout parent, String local) {
        View child = LayoutInflater.from(context)
                .inflate(R.layout.blct_layout_web_data_rank, parent, false);
        child.setBackgroundColor(getResources().getColor(R.color.b_3));
        TextView itemCountry = child.findViewById(R.id.item_country);
        itemCountry.setText(local);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(child, layoutParams);
    }

    /**
     * Needs both the inflated view and the entity; if either is missing it returns and waits for a
     * later call from onCreateView or setTribeInfo.
     */
    public void bindWebData() {
        View rootview = rootView;
        if (rootview == null) {
            return;
        }

        if (mLuaTribeInfoEntity == null) {
            return;
        }
        // After the first inflate, the stub is replaced in the view tree, so later calls find null
        // and reuse the views already inflated.
        ViewStub stub = rootview.findViewById(R.id.web_data_stub);
        if (stub != null) {
            stub.inflate();
        }

        FlexboxLayout mfirstLayout = rootview.findViewById(R.id.row_first_layout);
        FlexboxLayout msecondLayout = rootview.findViewById(R.id.row_second_layout);
        FlexboxLayout mthirdLayout = rootview.findViewById(R.id.row_third_layout);
        LinearLayout mrankLayout = rootview.findViewById(R.id.row_rank_layout);
        TextView mlabelText = rootview.findViewById(R.id.row_rank_title);

        // Example: a 1080px wide screen at density 3 gives 1080-186=894px, so each cell is 298px
        // and three cells fit on one flex row.
        int padding = DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(62, context);
        int itemWidth = padding / 3;
        int itemHeight = DensityUtil2.dp2px(44, context);

        // Clearing the rows first means a second call with new data replaces the old cells instead
        // of adding to them.
        mfirstLayout.removeAllViews();
        msecondLayout.removeAllViews();
        mthirdLayout.removeAllViews();
        mrankLayout.removeAllViews();

        // The first row always tries these three fixed statistics in this order. Each is skipped
        // if its value is empty, but the three getters must not return null.
        addDataItem(mLuaTribeInfoEntity.getClanPoints().getValue(), mfirstLayout, "部落积分", itemWidth,
                itemHeight);
        addDataItem(mLuaTribeInfoEntity.getRequiredTrophies().getValue(), mfirstLayout,
                "所需奖杯", itemWidth, itemHeight);
        addDataItem(mLuaTribeInfoEntity.getClanVersusPoints().getValue(), mfirstLayout, "夜世界积分",
                itemWidth, itemHeight);

        // Null entries are skipped. Each entry's id becomes its label, and empty values are
        // dropped by addDataItem.
        List<ItemEntity> best = mLuaTribeInfoEntity.getBest();
        if (best != null && !best.isEmpty()) {
            for (ItemEntity item : best) {
                if (item == null) {
                    continue;
                }
                addDataItem(item.getValue(), msecondLayout, item.getId(), itemWidth, itemHeight);
            }
        }
        List<ItemEntity> war = mLuaTribeInfoEntity.getWar();
        if (war != null && !war.isEmpty()) {
            for (ItemEntity item : war) {
                if (item == null) {
                    continue;
                }
                addDataItem(item.getValue(), mthirdLayout, item.getId(), itemWidth, itemHeight);
            }
        }
        // The country header is added only when there is at least one ranking, and always above
        // the ranking rows. With no rankings, the title is hidden as well.
        List<ItemEntity> rankings = mLuaTribeInfoEntity.getRankings();
        if (rankings != null && !rankings.isEmpty()) {
            mlabelText.setVisibility(View.VISIBLE);
            addCountryRow(mrankLayout, mLuaTribeInfoEntity.getLocation());
            for (ItemEntity item : rankings) {
                if (item == null) {
                    continue;
                }
                addRankRow(item.getGlobal(), item.getLocal(), item.getId(), mrankLayout);
            }
        } else {
            mlabelText.setVisibility(View.GONE);

        }
    }

    /**
     * The cast requires the fragment to be attached to an Activity; any other Context throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * The first call inflates the layout and binds it in order: arguments, views, detail, web
     * data. A later call, for example after the view is recreated, returns the same cached tree
     * without binding it again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_choice_template_one, container, false);
            getBundleData();
            initViews();
            bindTribeDetail();
            bindWebData();
        }
        return rootView;
    }

    /**
     * Returns the content layout and the QR code layout in that order. Both are null until
     * onCreateView has run initViews.
     */
    public List<View> getShareViews() {
        List<View> viewList = new ArrayList<>();
        viewList.add(contentLayout);
        viewList.add(qrCodeLayout);
        return viewList;
    }

}
