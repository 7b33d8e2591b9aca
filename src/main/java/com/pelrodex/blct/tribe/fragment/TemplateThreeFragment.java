/*
 * Renders a tribe's detail card from the parcelable detail entity in its arguments, and optionally
 * a block of extra stats held in luaInfo. onCreateView inflates the layout once and caches it in
 * rootView. It then reads the arguments and looks up the views before binding the header, which
 * also fills the item grid and picture list and schedules the height adjustments, and then the
 * stats block. updateLuaInfo can swap in new stats at any time: before the view exists it only
 * stores them, afterwards it rebuilds the stats rows. getShareViews hands two sub-layouts to the
 * caller.
 */
package com.pelrodex.blct.tribe.fragment;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.pelrodex.blct.tribe.adapter.TempPicAdapter;
import com.pelrodex.blct.tribe.adapter.TempThreeItemAdapter;
import com.pelrodex.blct.tribe.entiy.TempItemBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.widget.SizedTextSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemplateThreeFragment extends BaseFragment {

    private Activity activity;
    private View rootView;

    private RelativeLayout shareContentLayout;
    private RelativeLayout matchContentLayout;
    private ImageView bgColorImage;
    private ImageView headPicImage;
    private TextView nameText;
    private TextView labelText;
    private TextView descText;
    private RecyclerView itemRecycler;
    private RecyclerView picRecycler;
    private LinearLayout qrCodeLayout;

    private RelativeLayout bgLayout;
    private ImageView bgImage;
    private RelativeLayout contentLayout;

    private LuaTribeInfoEntity luaInfo;

    /**
     * Chooses the picture source in bindPics: 1001 uses the entity's file list as is, 1002
     * converts its image URLs, and any other value shows no pictures.
     */
    private int templateType = 1001;

    private TribeDetailEntity detailEntity;

    /**
     * Only the template type and detail entity are stored here; stats reach the fragment through
     * updateLuaInfo, or through a "param_data_one" argument if one is present.
     */
    public static TemplateThreeFragment newInstance(int templateType, TribeDetailEntity detailEntity) {
        Bundle bundle = new Bundle();
        TemplateThreeFragment fragment = new TemplateThreeFragment();
        bundle.putInt("template_type", templateType);
        bundle.putParcelable("tribe_detail", detailEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without arguments the fields keep their defaults (type 1001, null entity, null stats); a
     * present "param_data_one" value must be a LuaTribeInfoEntity or the cast throws.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            templateType = bundle.getInt("template_type", 1001);
            detailEntity = bundle.getParcelable("tribe_detail");
            Serializable data = bundle.getSerializable("param_data_one");
            if (data != null) {
                luaInfo = (LuaTribeInfoEntity) data;
            }
        }
    }

    /**
     * Makes the background image exactly as tall as contentLayout; it is posted because the height
     * read before a layout pass can still be 0, and it is re-run from updateLuaInfo because new
     * stats rows change that height.
     */
    private void syncBgImageHeight() {
        bgLayout.post(new Runnable() {
            @Override
            public void run() {
                int contentHeight = contentLayout.getHeight();
                ViewGroup.LayoutParams params = bgImage.getLayoutParams();
                params.height = contentHeight;
                bgImage.setLayoutParams(params);
            }
        });
    }

    // raise the share card's height when its content is shorter than the computed minimum
    private void fitShareContentHeight() {
        // The threshold subtracts 160dp but the new height subtracts 120dp, so a raised card ends
        // 40dp above the threshold; e.g. at 3x density, screen 1920px and status bar 72px:
        // threshold 1920-480-72=1368, new height 1920-360-72=1488.
        shareContentLayout.post(new Runnable() {
            @Override
            public void run() {
                int contentHeight = shareContentLayout.getHeight();
                int targetHeight = DensityUtil2.getScreenHeight(activity)
                        - DensityUtil2.dp2px(160.0F, activity)
                        - ScreenUtil2.getStatusBarHeight(activity);
                if (contentHeight < targetHeight) {
                    ViewGroup.LayoutParams params = shareContentLayout.getLayoutParams();
                    params.height = DensityUtil2.getScreenHeight(activity)
                            - DensityUtil2.dp2px(120.0F, activity)
                            - ScreenUtil2.getStatusBarHeight(activity);
                    shareContentLayout.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * 绑定顶部信息
     */
    private void bindHeader() {
        if (detailEntity != null) {
            // Without a badge URL the background and avatar load separately with rounded corners;
            // with one, only the badge is fetched and shown as the avatar.
            if (TextUtils.isEmpty(detailEntity.getBadge_url())) {
                String bgColorUrl = detailEntity.getBackground_icon();
                if (TextUtils.isEmpty(bgColorUrl)) {
                    bgColorImage.setImageResource(R.drawable.b1_c10dp);
                } else {
                    com.bumptech.glide.Glide.with(this)
                            .load(bgColorUrl)
                            .apply(RequestOptions
                                    .placeholderOf(R.drawable.b1_c10dp))
                            .apply(RequestOptions
                                    .bitmapTransform(new RoundedCornersTransform(4)))
                            .into(bgColorImage);
                }
                String headPicUrl = detailEntity.getIcon();
                if (TextUtils.isEmpty(headPicUrl)) {
                    headPicImage.setImageResource(R.drawable.img_placeholder_small);
                } else {
                    com.bumptech.glide.Glide.with(this)
                            .load(headPicUrl)
                            .apply(RequestOptions
                                    .placeholderOf(R.drawable.img_placeholder_small))
                            .apply(RequestOptions
                                    .bitmapTransform(new RoundedCornersTransform(4)))
                            .into(headPicImage);
                }
            } else {
                // The badge is fetched with submit() rather than into a view, so it reaches the
                // screen only through onResourceReady below, which puts it in the avatar and
                // clears this background.
                bgColorImage.setImageResource(R.drawable.b1_c2dp);
                com.bumptech.glide.Glide.with(this)
                        .load(detailEntity.getBadge_url())
                        .apply(RequestOptions
                                .placeholderOf(R.drawable.img_placeholder_small))
                        .apply(RequestOptions
                                .diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions
                                .bitmapTransform(new RoundedCornersTransform(4)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide; the avatar
                                // keeps whatever it showed before.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                    DataSource dataSource, boolean isFirstResource) {
                                headPicImage.setImageDrawable(resource);
                                bgColorImage.setImageResource(0);
                                return false;
                            }
                        }).submit();
            }
            // Null name or label becomes "" so the concatenation never prints "null" and the
            // length() calls used for span offsets cannot fail.
            if (detailEntity.getName() == null) detailEntity.setName("");
            if (detailEntity.getUk_label() == null) detailEntity.setUk_label("");
            SpannableString spannableName;
            if (TextUtils.isEmpty(detailEntity.getLocation())) {
                // Example: name "Ab", label "X1" gives "Ab-X1"; the span runs from 3 to 5 and
                // covers "X1" with SizedTextSpan arguments 15 and 0.
                String nameLabel = detailEntity.getName() + "-" + detailEntity.getUk_label();
                spannableName = new SpannableString(nameLabel);
                spannableName.setSpan(new SizedTextSpan(context,
                        15,
                        0),
                        detailEntity.getName().length() + 1,
                        nameLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Example: name "Ab", label "X1", location "Bj" gives "Ab-X1·Bj"; the first span
                // covers 3..5 ("X1"), the second 5..8 ("·Bj") with size 12 and colour t_1.
                String nameLabel = detailEntity.getName() + "-" + detailEntity.getUk_label() + "·" + detailEntity
                        .getLocation();
                spannableName = new SpannableString(nameLabel);
                spannableName.setSpan(new SizedTextSpan(context,
                        15,
                        0),
                        detailEntity.getName().length() + 1,
                        detailEntity.getName().length() + detailEntity.getUk_label().length() + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableName.setSpan(new SizedTextSpan(context,
                        12,
                        getResources().getColor(R.color.t_1)),
                        detailEntity.getName().length() + detailEntity.getUk_label().length() + 1,
                        nameLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            nameText.setText(spannableName);
            // The description view is only hidden here, never made visible again, so it keeps the
            // layout's own visibility when text is present.
            if (TextUtils.isEmpty(detailEntity.getDesc())) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setText(detailEntity.getDesc());
            }
            // Example: type "T", level 5, people 30, league "L" gives "T·5级·30人·L"; with an empty
            // type the text starts at the level.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(detailEntity.getType())) {
                sb.append(detailEntity.getType()).append("·");
            }
            sb.append(detailEntity.getLevel()).append("级·")
                    .append(detailEntity.getPeople()).append("人·")
                    .append(detailEntity.getLeague_level());
            labelText.setText(sb.toString());

            // The two height adjustments are posted after both lists get their adapters, because
            // neither can measure correctly until the views have been laid out.
            bindTempItems();
            bindPics();
            syncBgImageHeight();

            fitShareContentHeight();
        }
    }

    /**
     * 绑定模板数据
     */
    private void bindTempItems() {
        // Each of the six rows is added only when its field is non-empty and not "0", in this
        // fixed order; e.g. donate rate "3" shows "1:3" and legend count "5" shows "5个".
        List<TempItemBean> items = new ArrayList<>();
        if (!TextUtils.isEmpty(detailEntity.getIs_quick()) && !"0".equals(detailEntity.getIs_quick())) {
            TempItemBean quickItem = new TempItemBean();
            quickItem.setItemName("速本选项");
            quickItem.setValue(detailEntity.getIs_quick());
            items.add(quickItem);
        }
        if (!TextUtils.isEmpty(detailEntity.getDonate_rate()) && !"0".equals(detailEntity.getDonate_rate())) {
            TempItemBean item = new TempItemBean();
            item.setItemName("捐收比例");
            item.setValue("1:" + detailEntity.getDonate_rate());
            items.add(item);
        }
        if (!TextUtils.isEmpty(detailEntity.getLegend_num()) && !"0".equals(detailEntity.getLegend_num())) {
            TempItemBean item = new TempItemBean();
            item.setItemName("传奇杯数");
            item.setValue(detailEntity.getLegend_num() + "个");
            items.add(item);
        }
        if (!TextUtils.isEmpty(detailEntity.getTwelve_num()) && !"0".equals(detailEntity.getTwelve_num())) {
            TempItemBean item = new TempItemBean();
            item.setItemName("13本人数");
            item.setValue(detailEntity.getTwelve_num() + "个");
            items.add(item);
        }
        if (!TextUtils.isEmpty(detailEntity.getAssist_num()) && !"0".equals(detailEntity.getAssist_num())) {
            TempItemBean item = new TempItemBean();
            item.setItemName("奶号资源");
            item.setValue(detailEntity.getAssist_num());
            items.add(item);
        }
        if (!TextUtils.isEmpty(detailEntity.getBattle_frequency()) && !"0".equals(detailEntity
                .getBattle_frequency())) {
            TempItemBean item = new TempItemBean();
            item.setItemName("对战频率");
            item.setValue(detailEntity.getBattle_frequency());
            items.add(item);
        }
        // The grid is made visible and given an adapter even when no row qualified, in which case
        // it shows an empty two-column list.
        itemRecycler.setVisibility(View.VISIBLE);
        TempThreeItemAdapter adapter = new TempThreeItemAdapter(items, activity);
        itemRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        // Nested scrolling is turned off so the grid scrolls with the outer content instead of on
        // its own.
        itemRecycler.setNestedScrollingEnabled(false);
        itemRecycler.setAdapter(adapter);
    }

    /**
     * 绑定部落图片
     */
    private void bindPics() {
        List<ImageItem> imageItems = new ArrayList<>();
        // Type 1001 takes the entity's list directly, which may be null; the check below covers
        // that case and the empty case.
        if (templateType == 1001) {
            imageItems = detailEntity.getmFileList();
        } else if (templateType == 1002) {
            // Type 1002 builds ImageItems that carry only the URL as their path.
            List<TribeDetailEntity.ImageBean> images = detailEntity.getImage_urls();
            for (int i = 0; i < images.size(); i++) {
                ImageItem item = new ImageItem();
                item.path = images.get(i).getUrl();
                imageItems.add(item);
            }
        }
        // With no images the picture list gets no adapter or layout manager at all.
        if (imageItems != null && imageItems.size() > 0) {
            TempPicAdapter adapter = new TempPicAdapter(imageItems, activity);
            picRecycler.setLayoutManager(new LinearLayoutManager(activity));
            picRecycler.setAdapter(adapter);
        }
    }

    /**
     * Builds the stats block; it does nothing until both the view and the stats exist, so
     * onCreateView and updateLuaInfo each call it and whichever runs second fills the block.
     */
    public void fillWebData() {
        if (rootView == null || luaInfo == null) {
            return ;
        }
        ViewStub webStub = (ViewStub) rootView.findViewById(R.id.web_data_stub);
        // The stub is replaced by its layout on first inflate, so later lookups return null and
        // the block is not inflated twice.
        if (webStub != null) {
            webStub.inflate();
        }
        FlexboxLayout firstRowFbx = rootView.findViewById(R.id.row_first_layout);
        FlexboxLayout secondRowFbx = rootView.findViewById(R.id.row_second_layout);
        FlexboxLayout thirdRowFbx = rootView.findViewById(R.id.row_third_layout);
        LinearLayout rankLl = rootView.findViewById(R.id.row_rank_layout);
        TextView rankTitleTv = rootView.findViewById(R.id.row_rank_title);
        // Three columns per row; e.g. 1080px wide at 3x density gives (1080-246)/3 = 278px per
        // column.
        int colWidth = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(82.0F, context)) / 3;
        int itemHeight = DensityUtil2.dp2px(44.0F, context);
        int rankPadding = DensityUtil2.dp2px(10.0F, context);
        // Rows are emptied first so a repeated call from updateLuaInfo replaces the items instead
        // of appending duplicates.
        firstRowFbx.removeAllViews();
        secondRowFbx.removeAllViews();
        thirdRowFbx.removeAllViews();
        rankLl.removeAllViews();

        // The first row has three fixed stats, but addDataItem drops empty values, so it can show
        // fewer.
        addDataItem(luaInfo.getClanPoints().getValue(), firstRowFbx, "部落积分", colWidth, itemHeight);
        addDataItem(luaInfo.getRequiredTrophies().getValue(), firstRowFbx, "所需奖杯", colWidth, itemHeight);
        addDataItem(luaInfo.getClanVersusPoints().getValue(), firstRowFbx, "夜世界积分", colWidth, itemHeight);

        // The "best" and "war" lists go to the second and third rows, with each item's id used as
        // its title; null entries are skipped.
        List<ItemEntity> best = luaInfo.getBest();
        if (best != null && !best.isEmpty()) {
            for (ItemEntity itemEntity : best) {
                if (itemEntity == null) {
                    continue;
                }
                addDataItem(itemEntity.getValue(), secondRowFbx, itemEntity.getId(), colWidth, itemHeight);
            }
        }
        List<ItemEntity> war = luaInfo.getWar();
        if (war != null && !war.isEmpty()) {
            for (ItemEntity itemEntity : war) {
                if (itemEntity == null) {
                    continue;
                }
                addDataItem(itemEntity.getValue(), thirdRowFbx, itemEntity.getId(), colWidth, itemHeight);
            }
        }

        List<ItemEntity> rankings = luaInfo.getRankings();
        // With rankings, the title is shown and a country header row comes before one row per
        // ranking; without them the title is hidden and the rank list stays empty.
        if (rankings != null && !rankings.isEmpty()) {
            rankTitleTv.setVisibility(View.VISIBLE);
            addCountryRow(rankLl, luaInfo.getLocation(), rankPadding);
            for (ItemEntity itemEntity : rankings) {
                if (itemEntity == null) {
                    continue;
                }
                addRankRow(itemEntity.getGlobal(),
                        itemEntity.getLocal(),
                        itemEntity.getId(),
                        rankLl,
                        rankPadding);
            }
        } else {
            rankTitleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Empty values add nothing. The item is inflated with attachToRoot false so that addView
     * applies the fixed column width.
     */
    private void addDataItem(String value, FlexboxLayout root, String title, int width, int height) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        View dataItem = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_item, root, false);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView itemName = dataItem.findViewById(R.id.item_name);
        TextView itemData = dataItem.findViewById(R.id.item_data);
        itemName.setText(title);
        itemData.setText(value);
        root.addView(dataItem, lp);
    }

    /**
     * Fills one ranking row with its title, global rank and local rank, and inserts it with the
     * given horizontal margins on both sides.
     */
    private void addRankRow(String globalRank, String localRank, String title, LinearLayout root, int padding) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_rank, root, false);
        TextView itemName = itemView.findViewById(R.id.item_name);
        TextView globalData = itemView.findViewById(R.id.item_rank);
        TextView localData = itemView.findViewById(R.id.item_country);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.leftMargin = padding;
        lp.rightMargin = padding;

        itemName.setText(title);
        globalData.setText(globalRank);
        localData.setText(localRank);
        root.addView(itemView, lp);
    }

    /**
     * Uses the same row layout as the ranking rows but sets only the country column and a b_3
     * background, so it reads as a header above them; the other columns keep the layout's own
     * text.
     */
    private void addCountryRow(LinearLayout root, String countryName, int padding) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_rank, root, false);
        itemView.setBackgroundColor(getResources().getColor(R.color.b_3));
        TextView localData = itemView.findViewById(R.id.item_country);

        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.leftMargin = padding;
        lp.rightMargin = padding;

        localData.setText(countryName);
        root.addView(itemView, lp);
    }

    /**
     * Must run after inflation and before any bind method, since those all use these fields
     * without null checks.
     */
    private void initViews() {
        shareContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_share_content);
        matchContentLayout = rootView.findViewById(R.id.rl_match_content);
        bgColorImage = (ImageView) rootView.findViewById(R.id.img_bg_color);
        headPicImage = (ImageView) rootView.findViewById(R.id.img_head_pic);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        labelText = (TextView) rootView.findViewById(R.id.tv_label);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        itemRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewItemOne);
        picRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewPic);
        qrCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_share_qr_code);
        bgLayout = rootView.findViewById(R.id.rl_bg);
        bgImage = rootView.findViewById(R.id.img_bg);
        contentLayout = rootView.findViewById(R.id.rl_content);
    }

    /**
     * A null argument is ignored and the previous stats are kept. Before the view exists the stats
     * are only stored, and onCreateView's fillWebData draws them later.
     */
    public void updateLuaInfo(LuaTribeInfoEntity luaInfo) {
        if (luaInfo == null) {
            return;
        }
        this.luaInfo = luaInfo;
        if (rootView == null) {
            return;
        }
        fillWebData();
        syncBgImageHeight();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws; the stored activity supplies context
        // to the layout managers, adapters and size helpers.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // On later view recreations the cached view is returned as it is, with no re-reading of
        // arguments and no rebinding.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_choice_template_three, container, false);
            getBundleData();
            initViews();
            bindHeader();
            fillWebData();
        }
        return rootView;
    }

    /**
     * Returns the match-content layout followed by the QR-code layout; both entries are null if
     * called before onCreateView.
     */
    public List<View> getShareViews() {
        List<View> views = new ArrayList<>();
        views.add(matchContentLayout);
        views.add(qrCodeLayout);
        return views;
    }
}
