/*
 * Renders a tribe card from a template type and a tribe detail passed in the arguments. onCreate
 * turns the detail into label/value pairs. onViewCreated then loads the images and the header
 * artwork, styles the name line, fills the info grid and the description, and binds the site data.
 * That site data (luaInfo) can arrive before or after the view exists: updateLuaInfo stores it,
 * and bindWebData fills the stat and rank rows only once both rootView and luaInfo are set.
 * getShareViews hands back two views found in onViewCreated, so it returns nulls until that step
 * has run with a non-null detail.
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
import com.pelrodex.view.recyclerview.SpacesItemDecoration;
import com.pelrodex.view.widget.SizedTextSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters here: onCreate reads the arguments and builds infoPairs, onCreateView
 * sets rootView, and onViewCreated looks up the views that the other methods draw into.
 */
public class TemplateFourFragment extends BaseFragment{

    /**
     * 创建一个新实例
     * @param type 卡片类型
     * @param entity 部落详情
     * @return 一个新实例
     */
    public static TemplateFourFragment newInstance(int type,
                                                   TribeDetailEntity entity) {
        // These keys must match the ones read in onCreate; onCreate also reads "param_data_one",
        // which this factory never puts, so luaInfo only comes from the arguments if a caller adds
        // that key itself.
        Bundle args = new Bundle();
        TemplateFourFragment fragment = new TemplateFourFragment();
        args.putInt("template_type",type);
        args.putParcelable("tribe_detail",entity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 卡片类型
     */
    private int templateType;

    /**
     * 详细数据实体
     */
    private TribeDetailEntity tribeDetail;

    /**
     * 图片容器
     */
    private LinearLayout qrPicLayout;

    /**
     * Hidden each time fillImageViews runs, so it never shows once images are rebuilt.
     */
    private ImageView qrPicBg;

    /**
     * 分享用二维码
     */
    private LinearLayout qrCodeLayout;

    /**
     * Root of the card content returned by getShareViews; it stays null if onViewCreated returned
     * early.
     */
    private ConstraintLayout shareContent;

    /**
     * Set from the arguments or by updateLuaInfo; bindWebData does nothing while this is null.
     */
    private LuaTribeInfoEntity luaInfo;

    /**
     * 部落信息条目
     */
    private List<Pair<String,String>> infoPairs;

    /**
     * 根视图
     */
    private View rootView;

    /**
     * Appends one full-width image of a fixed height to qrPicLayout, so images appear in call
     * order. Glide merges the chained options: cache the transformed resource, show a placeholder,
     * round the corners with radius 4.
     */
    private void addImageView(int bottomMargin, int height, String imagePath){
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.blct_template_four);
        Glide.with(context)
                .load(imagePath)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                        .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))))
                .into(imageView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.bottomMargin = bottomMargin;
        qrPicLayout.addView(imageView, lp);
    }

    /**
     * Inflates the rank layout but fills only item_country, which makes it a header cell for the
     * location; the other text views keep whatever the layout defines.
     */
    private void addRankCell(LinearLayout linearLayout, String text, int margin){
        View item = LayoutInflater.from(context)
                .inflate(R.layout.blct_layout_web_data_rank, linearLayout,false);
        item.setBackgroundColor(getResources().getColor(R.color.color_ece2d0));
        TextView textView = item.findViewById(R.id.item_country);
        textView.setText(text);
        ViewGroup.MarginLayoutParams lp = new FlexboxLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        linearLayout.addView(item, lp);
    }

    /**
     * Values that are null or empty add nothing, so each row holds only the stats that have data.
     * Each cell is as wide as the width argument and wraps its content in height.
     */
    private void addDataItem(String dataText, FlexboxLayout flexboxLayout, String nameText,
                             int width, int height){
        if(TextUtils.isEmpty(dataText)){
            return;
        }
        View item = LayoutInflater.from(context)
                .inflate(R.layout.blct_layout_web_data_item, flexboxLayout, false);
        item.setBackgroundColor(getResources().getColor(R.color.color_ece2d0));
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams
                (width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView name = item.findViewById(R.id.item_name);
        TextView data = item.findViewById(R.id.item_data);
        name.setTextColor(getResources().getColor(R.color.t_1));
        name.setText(nameText);
        data.setText(dataText);
        flexboxLayout.addView(item, lp);
    }

    /**
     * The arguments map to views in a different order: season goes to item_name, rank to item_rank
     * and location to item_country.
     */
    private void addRankRow(String rank, String location, String season, LinearLayout rankLayout,
                            int margin){
        View item = LayoutInflater.from(context)
                .inflate(R.layout.blct_layout_web_data_rank, rankLayout, false);
        TextView seasonView = item.findViewById(R.id.item_name);
        TextView rankView = item.findViewById(R.id.item_rank);
        TextView locationView = item.findViewById(R.id.item_country);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        seasonView.setText(season);
        rankView.setText(rank);
        locationView.setText(location);
        rankLayout.addView(item, lp);
    }

    /**
     * 生成数据到列表
     */
    private void buildInfoPairs() {
        // Without a detail, infoPairs stays null and onViewCreated skips the info grid.
        if(tribeDetail == null){
            return;
        }
        // Only non-empty fields give a pair, so the list holds between zero and nine entries,
        // always in this fixed order.
        infoPairs = new ArrayList<>();
        if(!TextUtils.isEmpty(tribeDetail.getType())) {
            Pair<String, String> pair = new Pair<>("部落类型", tribeDetail.getType());
            infoPairs.add(pair);
        }
        if(!TextUtils.isEmpty(tribeDetail.getLevel())) {
            Pair<String, String> pair = new Pair<>("部落等级", tribeDetail.getLevel());
            infoPairs.add(pair);
        }
        if(!TextUtils.isEmpty(tribeDetail.getPeople())) {
            Pair<String, String> pair = new Pair<>("部落人数", tribeDetail.getPeople());
            infoPairs.add(pair);
        }
        if(!TextUtils.isEmpty(tribeDetail.getLeague_level())) {
            Pair<String, String> pair = new Pair<>("联赛等级", tribeDetail.getLeague_level());
            infoPairs.add(pair);
        }
        if(!TextUtils.isEmpty(tribeDetail.getDonate_rate())) {
            Pair<String, String> pair;
            // A rate of "0" shows a fixed "none" text; any other value is shown as a ratio, for
            // example "3" becomes "1 ： 3".
            if("0".equals(tribeDetail.getDonate_rate())){
                pair = new Pair<>("捐收比例", "无");
            } else {
                pair = new Pair<>("捐收比例", "1 ： " +tribeDetail.getDonate_rate());
            }
            infoPairs.add(pair);
        }
        if(!TextUtils.isEmpty(tribeDetail.getLegend_num())) {
            Pair<String, String> pair = new Pair<>("传奇杯数", tribeDetail.getLegend_num());
            infoPairs.add(pair);
        }
        // Unlike the other fields, the quick option and the assist count are also left out when
        // they equal "0".
        if(!TextUtils.isEmpty(tribeDetail.getIs_quick()) &&
                !"0".equals(tribeDetail.getIs_quick())) {
            Pair<String, String> pair = new Pair<>("速本选项", tribeDetail.getIs_quick());
            infoPairs.add(pair);
        }
        if(!TextUtils.isEmpty(tribeDetail.getAssist_num()) &&
                !"0".equals(tribeDetail.getAssist_num())) {
            Pair<String, String> pair = new Pair<>("奶号资源", tribeDetail.getAssist_num());
            infoPairs.add(pair);
        }
        if(!TextUtils.isEmpty(tribeDetail.getBattle_frequency())) {
            Pair<String, String> pair = new Pair<>("对战频率", tribeDetail.getBattle_frequency());
            infoPairs.add(pair);
        }
    }

    /**
     * 填充图片
     */
    private void fillImageViews() {
        // Clearing first keeps repeated calls from stacking duplicate images.
        qrPicLayout.removeAllViews();
        qrPicBg.setVisibility(View.GONE);
        List<ImageItem> images = new ArrayList<>();
        // Type 1001 uses the detail's file list as is; 1002 builds ImageItems from the remote
        // image URLs. Any other type, including the 0 that getInt returns when the key is absent,
        // leaves the list empty and shows no images.
        if(templateType == 1001){
            images = tribeDetail.getmFileList();
        } else if(templateType == 1002){
            List<TribeDetailEntity.ImageBean> urls = tribeDetail.getImage_urls();
            for(int i = 0; i < urls.size(); i++){
                ImageItem item = new ImageItem();
                item.path = urls.get(i).getUrl();
                images.add(item);
            }
        }
        // Each image is 205dp tall with a 10dp gap below it.
        int picHeight = DensityUtil2.dp2px(205.0F, context);
        int picMargin = DensityUtil2.dp2px(10.0F, context);
        // The list from getmFileList may be null, so it is checked before the loop; null items and
        // empty paths are skipped one by one.
        if(images != null && !images.isEmpty()) {
            for(int i = 0; i < images.size(); i++){
                ImageItem item = images.get(i);
                if(item != null && !TextUtils.isEmpty(item.path)){
                    addImageView(picMargin, picHeight, item.path);
                }
            }
        }
    }

    /**
     * 补充拿到的lua信息
     * @param luaTribeInfoEntity 部落lua返回的信息
     */
    public void updateLuaInfo(LuaTribeInfoEntity luaTribeInfoEntity){
       // A null argument is ignored and keeps any info stored earlier.
       if(luaTribeInfoEntity == null){
           return;
       }
       luaInfo = luaTribeInfoEntity;
       // Before the view exists, the info is only stored; onViewCreated later calls bindWebData to
       // show it.
       if(rootView == null){
           return;
       }
       bindWebData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            tribeDetail = bundle.getParcelable("tribe_detail");
            // getInt yields 0 when the key is missing, which matches neither template branch in
            // fillImageViews.
            templateType = bundle.getInt("template_type");
            Serializable object = bundle.getSerializable("param_data_one");
            if(object != null) {
                luaInfo = (LuaTribeInfoEntity)object;
            }
        }
        // Built here, before the view exists, so onViewCreated can read infoPairs straight away.
        buildInfoPairs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView doubles as the signal that bindWebData and updateLuaInfo check before touching
        // views.
        rootView = inflater.inflate(R.layout.blct_fragment_template_four, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no detail, the view fields stay null and bindWebData is never reached from here.
        if(tribeDetail == null){
            return;
        }
        qrPicLayout = view.findViewById(R.id.qr_pic_layout);
        qrPicBg = view.findViewById(R.id.qr_pic_bg);
        qrCodeLayout = view.findViewById(R.id.ll_share_qr_code);
        shareContent = view.findViewById(R.id.share_content);
        final ImageView tribeHeader = view.findViewById(R.id.tribe_header);
        final ImageView tribeHeaderBg = view.findViewById(R.id.tribe_header_bg);
        AppCompatTextView tribeName = view.findViewById(R.id.tribe_name);
        TextView recruitDesc = view.findViewById(R.id.recruit_desc);
        RecyclerView infoRecyclerView = view.findViewById(R.id.info_recycler_view);
        infoRecyclerView.setNestedScrollingEnabled(false);
        //填充图片
        fillImageViews();
        String icon = tribeDetail.getIcon();
        // A badge URL takes precedence. Without one, the icon and the background are loaded
        // separately, each falling back to a local drawable when its URL is empty.
        if(TextUtils.isEmpty(tribeDetail.getBadge_url())){
            if(TextUtils.isEmpty(icon)){
                tribeHeader.setImageResource(R.drawable.img_placeholder_small);
            } else {
                Glide.with(context)
                        .load(icon)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                                .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small)))
                        .into(tribeHeader);
            }
            String bgIcon = tribeDetail.getBackground_icon();
            if(TextUtils.isEmpty(bgIcon)){
                tribeHeaderBg.setImageResource(R.drawable.b1_c10dp);
            } else {
                Glide.with(context)
                        .load(bgIcon)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                                .apply(RequestOptions.placeholderOf(R.drawable.b1_c10dp))
                                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))))
                        .into(tribeHeaderBg);
            }
        } else {
            // With a badge, the background shows b1_c2dp while loading. submit() loads with no
            // view target, so the header only changes in the listener: on success it shows the
            // badge and clears the background. Both callbacks return false, so Glide goes on with
            // its default handling.
            tribeHeaderBg.setImageResource(R.drawable.b1_c2dp);
            Glide.with(context)
                    .load(tribeDetail.getBadge_url())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                            .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                            .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small)))
                    .listener(new RequestListener<Drawable>(){

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            tribeHeader.setImageDrawable(resource);
                            tribeHeaderBg.setImageResource(0);
                            return false;
                        }
                    }).submit();
        }

        // Null name or label become empty strings so the length sums below stay valid; location
        // may still be null.
        String name = tribeDetail.getName() == null ? "" : tribeDetail.getName();
        String uk = tribeDetail.getUk_label() == null ? "" : tribeDetail.getUk_label();
        String location = tribeDetail.getLocation();
        if(TextUtils.isEmpty(name) && TextUtils.isEmpty(uk)){
            tribeName.setText("");
        } else if(TextUtils.isEmpty(tribeDetail.getLocation())) {
            String aim = name + "-" + uk;
            SpannableString spannableString = new SpannableString(aim);
            spannableString.setSpan(new SizedTextSpan(context, 15, 0)
                    , name.length() + 1, aim.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tribeName.setText(spannableString);
        } else {
            // With a location, for example "Ab-X1·Cn", the first span (15, 0) covers 3 to 5
            // ("X1"), and the second span (12, colour t_1) covers 5 to 8 ("·Cn").
            String aim = name + "-" + uk + "·" + location;
            SpannableString spannableString = new SpannableString(aim);
            spannableString.setSpan(new SizedTextSpan(context, 15, 0)
                    , name.length() + 1, name.length() + uk.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new SizedTextSpan(context, 12, getResources().getColor(R.color.t_1))
                    , name.length() + uk.length() + 1, aim.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tribeName.setText(spannableString);
        }
        if(infoPairs != null && !infoPairs.isEmpty()) {
            // rowNum is passed as the grid's span count: 3 for up to six pairs, otherwise 4, so
            // seven pairs fill one row of four and one of three.
            int rowNum = 4;
            if(infoPairs.size() <= 6){
                rowNum = 3;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, rowNum);
            infoRecyclerView.addItemDecoration(new SpacesItemDecoration(10, false));
            TribeCardInfoAdapter shapedAdapter =
                    new TribeCardInfoAdapter(R.layout.blct_item_template_four_info, infoPairs);
            infoRecyclerView.setLayoutManager(gridLayoutManager);
            infoRecyclerView.setAdapter(shapedAdapter);
        }

        String intro = tribeDetail.getDesc();
        // An empty description hides its text view instead of leaving a blank gap.
        if(TextUtils.isEmpty(intro)){
            recruitDesc.setVisibility(View.GONE);
        } else {
            recruitDesc.setText(intro);
        }

        // Shows site data that arrived before the view did, whether from the arguments or from
        // updateLuaInfo.
        bindWebData();
    }

    /**
     * 获取分享时使用的视图
     * @return 分享内容视图和二维码视图
     */
    public List<View> getShareViews(){
        // Both entries are null before onViewCreated has found them.
        List<View> viewList = new ArrayList<>();
        viewList.add(shareContent);
        viewList.add(qrCodeLayout);
        return viewList;
    }

    /**
     * 绑定网站数据
     */
    public void bindWebData(){
        // Called from onViewCreated and updateLuaInfo; it needs both the view and the data, so
        // whichever of the two arrives last triggers the actual binding.
        if(rootView == null || luaInfo == null){
            return;
        }

        // Inflating replaces the ViewStub in the hierarchy, so on later calls the lookup returns
        // null and the inflate is skipped; the rows are then found directly under rootView.
        ViewStub viewStub = rootView.findViewById(R.id.web_data_stub);
        if(viewStub != null){
            viewStub.inflate();
        }
        FlexboxLayout rowFirstLayout = rootView.findViewById(R.id.row_first_layout);
        FlexboxLayout rowSecondLayout = rootView.findViewById(R.id.row_second_layout);
        FlexboxLayout rowThirdLayout = rootView.findViewById(R.id.row_third_layout);
        LinearLayout rowRankLayout = rootView.findViewById(R.id.row_rank_layout);
        TextView rankTitle = rootView.findViewById(R.id.row_rank_title);
        int spaceWidth = DensityUtil2.getScreenWidth(context);
        // Fits three cells per row in the screen width less 82dp. For example, a 1080px screen
        // where 82dp converts to 246px gives (1080 - 246) / 3 = 278px per cell.
        int itemWidth = (spaceWidth - DensityUtil2.dp2px(82.0F, context)) / 3;
        int itemHeight = DensityUtil2.dp2px(44.0F, context);
        int rankMargin = DensityUtil2.dp2px(10.0F, context);

        // Clearing all four rows lets a later updateLuaInfo replace the old data instead of
        // appending to it.
        rowFirstLayout.removeAllViews();
        rowSecondLayout.removeAllViews();
        rowThirdLayout.removeAllViews();
        rowRankLayout.removeAllViews();

        //第一栏
        addDataItem(luaInfo.getClanPoints().getValue(), rowFirstLayout,
                "部落积分", itemWidth, itemHeight);
        // The first row always asks for the same three stats; any with an empty value simply leave
        // a gap in the row.
        addDataItem(luaInfo.getRequiredTrophies().getValue(), rowFirstLayout,
                "所需奖杯", itemWidth, itemHeight);
        addDataItem(luaInfo.getClanVersusPoints().getValue(), rowFirstLayout,
                "夜世界积分", itemWidth, itemHeight);

        //第二栏
        List<ItemEntity> best = luaInfo.getBest();
        // In the second and third rows, each entry's id is the label and its value the data; null
        // entries are skipped, and empty values are dropped by addDataItem.
        if(best != null && !best.isEmpty()){
            for(ItemEntity item: best){
                if(item == null){
                    continue;
                }
                addDataItem(item.getValue(), rowSecondLayout, item.getId(), itemWidth, itemHeight);
            }
        }

        //第三栏
        List<ItemEntity> war = luaInfo.getWar();
        if(war != null && !war.isEmpty()){
            for(ItemEntity item: war){
                if(item == null){
                    continue;
                }
                addDataItem(item.getValue(), rowThirdLayout, item.getId(), itemWidth, itemHeight);
            }
        }

        //第四栏
        List<ItemEntity> rankings = luaInfo.getRankings();
        // With rankings present, the title is shown, then a location header cell, then one row per
        // non-null entry, where the id is the season, global the rank and local the location.
        if(rankings != null && !rankings.isEmpty()){
            rankTitle.setVisibility(View.VISIBLE);
            addRankCell(rowRankLayout, luaInfo.getLocation(), rankMargin);
            for(ItemEntity item: rankings){
                if(item == null){
                    continue;
                }
                addRankRow(item.getGlobal(), item.getLocal(), item.getId(), rowRankLayout, rankMargin);
            }
        } else {
            // With no rankings the title is hidden; the rank rows were already cleared above, so
            // nothing stale remains.
            rankTitle.setVisibility(View.GONE);
        }
    }
}
