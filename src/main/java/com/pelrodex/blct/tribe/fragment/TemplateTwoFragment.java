/*
 * Renders a tribe's share card from the TribeDetailEntity passed in the fragment arguments, with
 * an optional web-statistics section drawn from a LuaTribeInfoEntity. newInstance stores the
 * arguments; onCreate reads them and prebuilds the info pairs; onCreateView keeps the inflated
 * root; onViewCreated binds the header, name, labels, images, info grid and description, then
 * calls refreshWebData. The Lua data can come from the arguments or later through setLuaInfo,
 * before or after the view exists; it is stored either way and drawn once rootView is set.
 * getShareViews hands out two layouts that are only looked up in onViewCreated.
 */
package com.pelrodex.blct.tribe.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.ItemEntity;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.tribe.adapter.TribeCardInfoAdapter;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.widget.SizedTextSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemplateTwoFragment extends BaseFragment {

    /**
     * These three layouts are assigned only in onViewCreated, and only when tribeDetail is
     * non-null; before that they stay null.
     */
    private ConstraintLayout shareContentLayout;
    private LinearLayout qrCodeLayout;
    private LinearLayout qrPicLayout;
    private TribeDetailEntity tribeDetail;

    /**
     * Chooses the image source in addTribeImages: 1001 reads picked files and 1002 reads url
     * beans; any other value shows no images.
     */
    private int templateType;
    /**
     * Stays null when tribeDetail is null; otherwise it is rebuilt in onCreate and holds only the
     * non-empty, non-hidden entries, in display order.
     */
    private List<Pair<String, String>> infoPairs;

    /**
     * Only set in onCreateView; setLuaInfo and refreshWebData use it as the sign that the view
     * hierarchy exists.
     */
    private View rootView;

    private LuaTribeInfoEntity luaTribeInfo;

    /**
     * The keys written here must match the ones onCreate reads back.
     */
    public static TemplateTwoFragment newInstance(int type, TribeDetailEntity tribeDetailEntity) {
        Bundle args = new Bundle();
        TemplateTwoFragment fragment = new TemplateTwoFragment();
        args.putInt("template_type", type);
        args.putParcelable("tribe_detail", tribeDetailEntity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends one rounded image to qrPicLayout, so it must run after onViewCreated has looked that
     * layout up. The top margin is twice the padding and the bottom margin is zero, so with 5dp
     * padding each image sits 10dp below the previous one.
     */
    private void addImage(int padding, int height, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setBackgroundResource(R.drawable.b2_c4dp);
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)));
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small)).apply(options).into(imageView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.setMargins(padding,padding * 2,padding,0);
        qrPicLayout.addView(imageView,params);
    }

    /**
     * Reuses the rank row layout but fills only the country text, with the b_3 background, as the
     * header row above the rankings.
     */
    private void addCountryRow(LinearLayout parentLayout, String country) {
        View webView = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_rank, parentLayout, false);
        webView.setBackgroundColor(getResources().getColor(R.color.b_3));
        TextView countryView = webView.findViewById(R.id.item_country);
        countryView.setText(country);
        parentLayout.addView(webView, new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Empty values add no cell, so a missing statistic just leaves a gap in the row rather than a
     * blank tile. The cell width is fixed by the caller, about a third of the usable screen width.
     */
    private void addDataItem(String data, FlexboxLayout parentView, String name, int width, int height) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        View webView = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_item, parentView, false);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView nameView = webView.findViewById(R.id.item_name);
        TextView dataView = webView.findViewById(R.id.item_data);
        nameView.setText(name);
        dataView.setText(data);
        parentView.addView(webView, params);
    }

    /**
     * The global rank goes into item_rank, the local rank into item_country and the item id into
     * item_name, so each row reads name, global, local.
     */
    private void addRankItem(String global, String local, String name, LinearLayout parentLayout) {
        View webView = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_rank, parentLayout, false);
        TextView nameView = webView.findViewById(R.id.item_name);
        TextView rankView = webView.findViewById(R.id.item_rank);
        TextView countryView = webView.findViewById(R.id.item_country);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameView.setText(name);
        rankView.setText(global);
        countryView.setText(local);
        parentLayout.addView(webView, params);
    }

    /**
     * The order of the checks sets the order of the grid cells. "0" means off for the quick and
     * assist entries, so they are dropped. A donate rate of "0" is shown as "无", and any other
     * rate gets a "1：" prefix, so "3" becomes "1：3". At most six pairs can result.
     */
    private void buildInfoPairs() {
        if (tribeDetail == null) {
            return;
        }
        infoPairs = new ArrayList<>();
        if (!TextUtils.isEmpty(tribeDetail.getLeague_level())) {
            infoPairs.add(new Pair<>("联赛等级", tribeDetail.getLeague_level()));
        }
        if (!TextUtils.isEmpty(tribeDetail.getLegend_num())) {
            infoPairs.add(new Pair<>("传奇杯数", tribeDetail.getLegend_num()));
        }
        if (!TextUtils.isEmpty(tribeDetail.getIs_quick())) {
            if (!"0".equals(tribeDetail.getIs_quick())) {
                infoPairs.add(new Pair<>("速本选项", tribeDetail.getIs_quick()));
            }
        }
        if (!TextUtils.isEmpty(tribeDetail.getDonate_rate())) {
            String rate = "0".equals(tribeDetail.getDonate_rate()) ? "无" : "1：" + tribeDetail.getDonate_rate();
            infoPairs.add(new Pair<>("捐收比例", rate));
        }
        if (!TextUtils.isEmpty(tribeDetail.getAssist_num())) {
            if (!"0".equals(tribeDetail.getAssist_num())) {
                infoPairs.add(new Pair<>("奶号资源", tribeDetail.getAssist_num()));
            }
        }
        if (!TextUtils.isEmpty(tribeDetail.getBattle_frequency())) {
            infoPairs.add(new Pair<>("对战频率", tribeDetail.getBattle_frequency()));
        }
    }

    /**
     * For 1002 each url bean is wrapped in a new ImageItem whose path is the url, so both sources
     * reach addImage in the same shape. The 1001 list comes straight from the entity and may be
     * null, which the later check covers.
     */
    private void addTribeImages() {
        List<ImageItem> imageItems = new ArrayList<>();
        // 1001: locally picked images, 1002: images given as urls
        if (templateType == 1001) {
            imageItems = tribeDetail.getmFileList();
        } else if (templateType == 1002) {
            List<TribeDetailEntity.ImageBean> webImages = tribeDetail.getImage_urls();
            for (int i = 0; i < webImages.size(); i++) {
                ImageItem webImgItem = new ImageItem();
                webImgItem.path = webImages.get(i).getUrl();
                imageItems.add(webImgItem);
            }
        }
        int itemHeight = DensityUtil2.dp2px(205, context);
        int padding = DensityUtil2.dp2px(5, context);

        if (imageItems != null && !imageItems.isEmpty()) {
            for (int i = 0; i < imageItems.size(); i++) {
                ImageItem imageItem = imageItems.get(i);

                // Null items and items without a path are skipped instead of adding an empty
                // placeholder tile.
                if (imageItem == null || TextUtils.isEmpty(imageItem.path)) {
                    continue;
                }
                addImage(padding, itemHeight, imageItem.path);
            }
        }

    }

    /**
     * A null argument is ignored and keeps any earlier data. If the view has not been created yet,
     * the data is only stored, and onViewCreated draws it through its own refreshWebData call.
     */
    public void setLuaInfo(LuaTribeInfoEntity data) {
        if (data == null) {
            return;
        }
        this.luaTribeInfo = data;
        if (rootView == null) {
            return;
        }
        refreshWebData();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Lua info is optional here; newInstance never writes "param_data_one", so it is
        // present only when some other caller adds it to the bundle.
        Bundle args = getArguments();
        if (args != null) {
            tribeDetail = args.getParcelable("tribe_detail");
            templateType = args.getInt("template_type");
            Serializable lua = args.getSerializable("param_data_one");
            if (lua != null) {
                luaTribeInfo = (LuaTribeInfoEntity) lua;
            }
        }

        // Has to run after tribeDetail has been read from the arguments, or it returns early and
        // infoPairs stays null.
        buildInfoPairs();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.blct_fragment_template_two, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no detail nothing is bound, so the layouts stay null and getShareViews returns
        // nulls.
        if (tribeDetail == null) {
            return;
        }

        view.findViewById(R.id.card_content_layout);
        qrPicLayout = view.findViewById(R.id.qr_pic_layout);
        qrCodeLayout = view.findViewById(R.id.ll_share_qr_code);
        shareContentLayout = view.findViewById(R.id.share_content);
        ImageView tribeImage = view.findViewById(R.id.tribe_header);
        ImageView tribeBackImage = view.findViewById(R.id.tribe_header_bg);
        AppCompatTextView nameView = view.findViewById(R.id.tribe_name);
        TextView typeView = view.findViewById(R.id.item_type_label);
        TextView levelView = view.findViewById(R.id.item_level_label);
        TextView peopleView = view.findViewById(R.id.item_count_label);
        TextView cupView = view.findViewById(R.id.item_cup_label);
        TextView recruitView = view.findViewById(R.id.recruit_desc);
        RecyclerView infoView = view.findViewById(R.id.info_recycler_view);
        // Nested scrolling is turned off so that the grid does not take part in nested scrolling
        // and the surrounding container handles the scroll.
        infoView.setNestedScrollingEnabled(false);
        // Runs after qrPicLayout is assigned above, because addImage adds its views to that
        // layout.
        addTribeImages();

        String icon = tribeDetail.getIcon();
        // Without a badge, the icon and the background image are loaded separately, each falling
        // back to a local drawable when its url is empty.
        if (TextUtils.isEmpty(tribeDetail.getBadge_url())) {
            if (TextUtils.isEmpty(icon)) {
                tribeImage.setImageResource(R.drawable.img_placeholder_small);
            } else {
                RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small));
                Glide.with(context).load(icon).apply(options).into(tribeImage);
            }
            String background = tribeDetail.getBackground_icon();
            if (TextUtils.isEmpty(background)) {
                tribeBackImage.setImageResource(R.drawable.b1_c10dp);
            } else {
                RequestOptions bgOption = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).apply(RequestOptions.placeholderOf(R.drawable.b1_c10dp)).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)));
                Glide.with(context).load(background).apply(bgOption).into(tribeBackImage);
            }
        } else {
            // With a badge, the background is first set to b1_c2dp. The badge is fetched with
            // submit() instead of into(), so the listener shows it: on success it puts the
            // drawable in the header and clears the background with resource 0. On failure the
            // listener returns false and sets nothing, so the background drawable stays.
            tribeBackImage.setImageResource(R.drawable.b1_c2dp);
            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small));
            Glide.with(context).load(tribeDetail.getBadge_url()).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    tribeImage.setImageDrawable(resource);
                    tribeBackImage.setImageResource(0);
                    return false;
                }
            }).submit();
        }
        // Null name and label become "" so that the lengths used for span offsets below are always
        // valid.
        String name = tribeDetail.getName() == null ? "" : tribeDetail.getName();
        String categoryName = tribeDetail.getUk_label() == null ? "" : tribeDetail.getUk_label();
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(categoryName)) {
            nameView.setText("");
        } else if (TextUtils.isEmpty(tribeDetail.getLocation())) {
            // Example: name "Alpha" and label "X" give "Alpha-X"; the span runs from 6 to 7 and
            // covers only "X", built with size 15.
            String content = name + "-" + categoryName;
            SpannableString spannableString = new SpannableString(content);
            SizedTextSpan sizedTextSpan = new SizedTextSpan(context, 15, 0);
            spannableString.setSpan(sizedTextSpan, (name.length() + 1), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameView.setText(spannableString);
        } else {
            // Example: "Alpha", "X" and location "North" give "Alpha-X·North". The first span,
            // from 6 to 7, covers "X" with size 15; the second, from 7 to the end, covers "·North"
            // with size 12 and the t_1 color.
            String content = name + "-" + categoryName + "·" + tribeDetail.getLocation();
            SpannableString spannableString = new SpannableString(content);
            SizedTextSpan sizedTextSpan = new SizedTextSpan(context, 15, 0);
            spannableString.setSpan(sizedTextSpan, (name.length() + 1), (name.length() + categoryName.length() + 1)
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sizedTextSpan = new SizedTextSpan(context, 12, getResources().getColor(R.color.t_1));
            spannableString.setSpan(sizedTextSpan, (name.length() + categoryName.length() + 1), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameView.setText(spannableString);
        }

        // Empty values leave whatever text the layout already holds; level and head count get the
        // "级" and "人" suffixes.
        String type = tribeDetail.getType();
        if (!TextUtils.isEmpty(type)) {
            typeView.setText(type);
        }
        String level = tribeDetail.getLevel();
        if (!TextUtils.isEmpty(level)) {
            levelView.setText(level + "级");
        }
        String people = tribeDetail.getPeople();
        if (!TextUtils.isEmpty(people)) {
            peopleView.setText(people + "人");
        }
        if (infoPairs != null && !infoPairs.isEmpty()) {
            int tempSize = infoPairs.size();
            // up to 5 items: 5 columns, 7-8 items: 4 columns, otherwise 3 columns
            int spanCount = tempSize > 5 ? tempSize > 6 && tempSize < 9 ? 4 : 3 : 5;
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            TribeCardInfoAdapter infoAdapter = new TribeCardInfoAdapter(R.layout.blct_item_template_two_info, infoPairs);
            infoView.setLayoutManager(layoutManager);
            infoView.setAdapter(infoAdapter);
        }

        String desc = tribeDetail.getDesc();
        // An empty description hides the view, so no blank block is left on the card.
        if (TextUtils.isEmpty(desc)) {
            recruitView.setVisibility(View.GONE);
        } else {
            recruitView.setText(desc);
        }

        // Called last, so Lua data that arrived before the view existed is drawn once the view is
        // bound.
        refreshWebData();

    }

    /**
     * Both entries are null until onViewCreated has run with a non-null tribeDetail.
     */
    public List<View> getShareViews() {
        List<View> shareViews = new ArrayList<>();
        shareViews.add(shareContentLayout);
        shareViews.add(qrCodeLayout);
        return shareViews;
    }


    /**
     * Does nothing until both the view and the Lua data exist. It can be called more than once,
     * because each call clears every row before filling it again.
     */
    public void refreshWebData() {
        if (rootView != null && luaTribeInfo != null) {
            ViewStub webViewStub = rootView.findViewById(R.id.web_data_stub);

            // A ViewStub removes itself from the hierarchy when inflated, so later calls find null
            // here and skip inflation instead of inflating twice.
            if (webViewStub != null) {
                webViewStub.inflate();
            }
            FlexboxLayout firstLayout = rootView.findViewById(R.id.row_first_layout);
            FlexboxLayout secondLayout = rootView.findViewById(R.id.row_second_layout);
            FlexboxLayout thirdLayout = rootView.findViewById(R.id.row_third_layout);
            LinearLayout rankLayout = rootView.findViewById(R.id.row_rank_layout);
            TextView rankTitle = rootView.findViewById(R.id.row_rank_title);
            // One third of the screen width minus 31dp on each side. Example: a 1080px screen at
            // density 3 gives (1080 − 186) / 3 = 298px per cell.
            int webViewWidth = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(31 * 2, context)) / 3;
            int webViewHeight = DensityUtil2.dp2px(44, context);

            // Clearing first keeps repeated refreshes from stacking duplicate cells and rank rows.
            firstLayout.removeAllViews();
            secondLayout.removeAllViews();
            thirdLayout.removeAllViews();
            rankLayout.removeAllViews();

            // The first row always tries the same three statistics, in this order; any with an
            // empty value are left out by addDataItem.
            addDataItem(luaTribeInfo.getClanPoints().getValue(), firstLayout, "部落积分",
                    webViewWidth, webViewHeight);
            addDataItem(luaTribeInfo.getRequiredTrophies().getValue(), firstLayout, "所需奖杯",
                    webViewWidth, webViewHeight);
            addDataItem(luaTribeInfo.getClanVersusPoints().getValue(), firstLayout, "夜世界积分",
                    webViewWidth, webViewHeight);

            // Each best entry uses its id as the label, so the row's labels come from the data
            // rather than fixed strings.
            List<ItemEntity> bests = luaTribeInfo.getBest();
            if(bests != null && !bests.isEmpty()){
                for (ItemEntity best:
                        bests) {
                    if(best == null){
                        continue;
                    }
                    addDataItem(best.getValue(),secondLayout,best.getId(),webViewWidth,webViewHeight);

                }
            }

            // War entries fill the third row the same way, skipping null items.
            List<ItemEntity> wars = luaTribeInfo.getWar();
            if(wars != null && !wars.isEmpty()){
                for (ItemEntity war : wars) {
                    if(war == null){
                        continue;
                    }
                    addDataItem(war.getValue(),thirdLayout,war.getId(),webViewWidth,webViewHeight);
                }
            }


            // The title shows only when there are rankings. The country header row goes in first,
            // then one row for each non-null ranking. When the list is empty or null, the title is
            // hidden and rankLayout stays empty because it was cleared above.
            List<ItemEntity> rankings = luaTribeInfo.getRankings();
            if(rankings != null && !rankings.isEmpty()){
                rankTitle.setVisibility(View.VISIBLE);

                addCountryRow(rankLayout,luaTribeInfo.getLocation());

                for (ItemEntity rank : rankings) {
                    if (rank == null) {
                        continue;
                    }
                    addRankItem(rank.getGlobal(), rank.getLocal(), rank.getId(), rankLayout);
                }
            }else{
                rankTitle.setVisibility(View.GONE);
            }
        }
    }

}
