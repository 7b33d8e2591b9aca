/*
 * Shows one news tab as a pull-to-refresh list whose header holds a banner and a grid of entry
 * tools. NewsPresenter serves as both the data source and the loader, and results come back
 * through the NewsView callback. The tab id from the arguments picks the mode: "0" uses a card
 * adapter and card loading calls, and any other id uses a list adapter and paged news loading.
 * Call order matters: onCreate builds the presenter and the banner page listener, onViewCreated
 * wires the views and marks data as owed, and onTabSelected or the retry button starts loading.
 * Scrolling becomes go-top offsets for a callback plus show and hide events on EventBus, and
 * banner colours are exposed to the host.
 */
package com.pelrodex.news.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.pelrodex.advert.AdvertNextPageHelper;
import com.pelrodex.advert.config.AdvertConstant;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.common.event.CommentEventHelper;
import com.pelrodex.common.event.EventListener;
import com.pelrodex.eventbus.AdvertEvent;
import com.pelrodex.news.R;
import com.pelrodex.news.album.activity.MainAlbumActivity;
import com.pelrodex.news.event.VoteEvent;
import com.pelrodex.news.main.adapter.NewsCardAdapter;
import com.pelrodex.news.main.adapter.NewsListAdapter;
import com.pelrodex.news.main.entity.BannerBean;
import com.pelrodex.news.main.entity.EnterConfigBean;
import com.pelrodex.news.main.entity.NewsTypeBean;
import com.pelrodex.news.main.presenter.NewsPresenter;
import com.pelrodex.news.main.presenter.NewsView;
import com.pelrodex.news.main.presenter.OnTabSelectListener;
import com.pelrodex.router.event.NewsGoTopEvent;
import com.pelrodex.view.banner.BannerGlideLoader;
import com.pelrodex.view.banner.BannerZoomOutSlide;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.HeaderViewRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.evvenix.net.log.Logger;

public class NewsListFragment extends BaseFragment {

    //控件布局
    private LoadStatusView loadStatusView;
    private SmartRefreshLayout refreshLayout;
    private HeaderViewRecyclerView recyclerView;
    private Banner banner;
    private LinearLayout toolLayout;
    private LinearLayout toolSpanLayout;
    /**
     * pageChangeListener is built in createListener and relays banner page events to
     * externalPageListener, which the host sets once.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener;
    private ViewPager.SimpleOnPageChangeListener externalPageListener;

    // Adapter
    private NewsListAdapter listAdapter;
    private NewsCardAdapter cardAdapter;

    /**
     * Mirrors the banner's auto-play setting so setBannerAutoPlay can skip repeated calls;
     * addBannerHeader applies its current value to the new banner.
     */
    private boolean autoPlayEnabled;
    /**
     * Set by onTabSelected so onViewCreated can start loading when the tab was selected before its
     * view existed.
     */
    private boolean pendingShow;
    /**
     * True while the first load or a retry is still owed. clearPendingLoad, reloadIfPending and a
     * successful init reset it, while onFailed and a failed init set it again so the retry button
     * works.
     */
    private boolean pendingLoad;
    /**
     * Holds the redirect of a login-only entry tool tapped by a signed-out user;
     * openPendingRedirect replays it after the login result returns.
     */
    private String pendingRedirectType;
    private String pendingRedirectUri;
    /**
     * 99999 means the banner's window position has not been measured yet; updateGoTopOffset
     * replaces it with the first non-zero y it reads.
     */
    private int bannerTopOffset = 99999;
    /**
     * Scroll offset recorded the first time the list cannot scroll further down. It stays 0 until
     * then and is not reassigned afterwards in this class.
     */
    private int maxScrollOffset;
    /**
     * Record the last go-top state posted, so updateGoTopState sends each show or hide only once
     * per change.
     */
    private boolean goTopShown;
    private boolean goTopHidden;
    /**
     * The first row holds maxVisibleTools slots, and renderEnterTools stops once the slot index
     * passes maxToolCount, so at most ten slots are built.
     */
    private int maxVisibleTools = 5;
    private int maxToolCount = 9;

    /**
     * Banner page last reported by pageChangeListener; the colour getters index the banner colours
     * with it.
     */
    private int currentPage;
    private NewsPresenter newsPresenter;
    /**
     * "0" selects card mode throughout this class; the value is also matched against
     * NewsGoTopEvent tab ids.
     */
    private String tabId;
    private String gameAlias;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化数据
        newsPresenter = new NewsPresenter();
        newsPresenter.onActivityAttached(getActivity());
        createListener();
        Bundle bundle = getArguments();
        if (null != bundle) {
            tabId = bundle.getString("param_id");
            gameAlias = bundle.getString("param_game_alias");
        }
        // Without arguments, null alias and topic are passed to the presenter.
        newsPresenter.setChannelId(gameAlias);
        newsPresenter.setTopic(tabId);
        // Every load result handled below arrives through loadStatusCallback.
        newsPresenter.setView(loadStatusCallback);
        // Both registrations are undone in onDestroy.
        CommentEventHelper.getInstance().register(voteListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadStatusView = view.findViewById(R.id.full_load_status_view);
        refreshLayout = view.findViewById(R.id.home_pull_refresh);
        recyclerView = view.findViewById(R.id.news_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Only one of the two adapter fields is ever non-null. The code below either tests tabId
        // the same way or checks listAdapter for null before using it.
        if ("0".equals(tabId)) {
            cardAdapter = new NewsCardAdapter(context);
            cardAdapter.setDataProvider(newsPresenter);
            recyclerView.setAdapter(cardAdapter);
        } else {
            listAdapter = new NewsListAdapter(context, gameAlias);
            listAdapter.setDataProvider(newsPresenter);
            recyclerView.setAdapter(listAdapter);
        }
        refreshLayout.setEnableRefresh(true);
        // Load-more stays off until onRefreshSuccess enables it, so the footer cannot fire before
        // a first successful refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        // Inflates the banner and tool header. It uses bannerListener and pageChangeListener,
        // which are both already set at this point.
        addBannerHeader();
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);
        recyclerView.addOnScrollListener(scrollListener);

        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does something only when pendingLoad is true, which onFailed and a failed
                // init set.
                reloadIfPending();
            }
        });
        // Marks the first load as owed. If onTabSelected already ran (pendingShow), activation
        // happens here; otherwise onTabSelected performs it later.
        pendingLoad = true;
        if (pendingShow) {
            setBannerAutoPlay(true);
            // clearPendingLoad asks the presenter to switch topic, and loadPendingData loads hot
            // search; the data itself arrives through loadStatusCallback.
            clearPendingLoad();
            loadPendingData();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or any other non-OK result drops the call and leaves the saved
        // redirect fields as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 11001 is the request code passed to RouterUtil.toLogin in enterToolClickListener, so
        // this replays the tool tapped before login.
        if (requestCode == 11001) {
            openPendingRedirect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listener fields are nulled and the presenter is disposed; setBannerAutoPlay and
        // updateGoTopOffset check for null before using banner or goTopCallback.
        banner = null;
        pageChangeListener = null;
        externalPageListener = null;
        goTopCallback = null;
        bannerListener =null;
        newsPresenter.dispose();
        CommentEventHelper.getInstance().unregister(voteListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    //region activity跳转
    private void openPendingRedirect() {
        // Only a saved redirect of type "0" is replayed, opened as a native route with the
        // presenter's topic id under "game_tag_id"; other types return without navigating.
        if (TextUtils.isEmpty(pendingRedirectUri)
                || TextUtils.isEmpty(pendingRedirectType)
                || !"0".equals(pendingRedirectType)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("game_tag_id", newsPresenter.getTopicId());
        // A false result means the router could not open the uri, and it is shown as the
        // empty-tool toast.
        boolean success = RouterUtil.openUri(context, pendingRedirectUri, bundle);
        if (!success) {
            ToastUtil.show(context, getResources().getString(R.string.news_enter_tool_empty));
        }
    }

    //region 请求数据
    private void loadData() {
        // Without a network the spinner closes at once, so pull-to-refresh does not hang.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            refreshLayout.finishRefresh();
            return;
        }
        // Card mode reloads the first card page with loadCardList(true); list mode resets the page
        // to 0 and calls refreshNewsList. Both modes reload the banner, and results come back
        // through loadStatusCallback.
        if ("0".equals(tabId)) {
            // 推荐
            newsPresenter.onVoteUpdated("RECOMMEND_FLASH_BOX_MODE", gameAlias);
            newsPresenter.updateLoading(AdvertConstant.NEWS_CARD_DEAFAULT_LOAD, true);
            newsPresenter.loadCardList(true);
            newsPresenter.loadBanner(tabId);
        } else {
            // 其他
            newsPresenter.onVoteUpdated("FLASH_BOX_MODE", gameAlias);
            newsPresenter.onPageSelected(0, gameAlias);
            newsPresenter.refreshNewsList();
            newsPresenter.loadBanner(tabId);
        }
    }

    private void reloadIfPending() {
        // Does nothing unless a load is owed. Clearing the flag first stops repeated retry taps
        // from issuing duplicate requests.
        if (!pendingLoad) {
            return;
        }
        pendingLoad = false;
        // Unlike loadData, this path caches the enter config first, shows the full loading view,
        // and calls loadCardList(false) or loadNewsList(tabId) instead of the refresh variants.
        newsPresenter.cacheEnterConfig(gameAlias, tabId);
        if ("0".equals(tabId)) {
            newsPresenter.onVoteUpdated("RECOMMEND_FLASH_BOX_MODE", gameAlias);
            newsPresenter.updateLoading(AdvertConstant.NEWS_CARD_DEAFAULT_LOAD, true);
            newsPresenter.loadCardList(false);
            newsPresenter.loadBanner(tabId);
            loadStatusView.showLoading();
        } else {
            loadStatusView.showLoading();
            newsPresenter.onVoteUpdated("FLASH_BOX_MODE", gameAlias);
            newsPresenter.onPageSelected(0, gameAlias);
            newsPresenter.loadNewsList(tabId);
            newsPresenter.loadBanner(tabId);
        }
    }

    private void loadPendingData() {
        newsPresenter.loadHotSearch();
    }

    private void clearPendingLoad() {
        if (!pendingLoad) {
            return;
        }
        // switchTopic runs only once per owed load. Afterwards pendingLoad is false, so a later
        // reloadIfPending does nothing until a failure sets it again.
        pendingLoad = false;
        newsPresenter.switchTopic(tabId);
    }

    //region Banner数据
    private void addBannerHeader() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.news_layout_header, recyclerView, false);
        banner = headerView.findViewById(R.id.news_banner_view);
        toolLayout = headerView.findViewById(R.id.news_tool_layout);
        toolSpanLayout = headerView.findViewById(R.id.news_tool_span_layout);
        // The banner is full width minus 24dp at a 2.25:1 ratio; at density 3 on a 1080 px screen
        // that gives (1080 − 72) / 2.25 = 448 px high.
        int bannerWidth = DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(24f, context);
        Float bannerHeight = bannerWidth / 2.25f;
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        bannerParams.height = bannerHeight.intValue();
        banner.setImageLoader(new BannerGlideLoader());
        // 设置样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        // 设置指示器的位置
        banner.setIndicatorGravity(BannerConfig.CENTER);
        // 设置缩放效果
        banner.setBannerAnimation(BannerZoomOutSlide.class);
        // 设置自动轮播(根据参数)
        banner.isAutoPlay(autoPlayEnabled);
        banner.setOnBannerListener(bannerListener);
        banner.setOnPageChangeListener(pageChangeListener);
        // The header scrolls with the recycler, so scrolling changes the banner's window y, which
        // updateGoTopOffset relies on.
        recyclerView.addHeaderView(headerView);
    }

    /**
     * 刷新banner
     *
     * @return true :有banner false: 没有banner
     */
    private boolean refreshBanner() {
        List<String> bannerList = newsPresenter.getBannerImageUrls();
        // A null url list is treated as empty, so banner.update always receives a list.
        if (null == bannerList) {
            bannerList = new ArrayList<>();
        }
        banner.update(bannerList);
        // 设置高度适配(先更新banner,再去计算)
        updateGoTopOffset();
        // With no images the banner is hidden and its auto-play stopped. The boolean lets
        // onBannerLoaded clear the status view only when something is shown.
        if (0 == bannerList.size()) {
            banner.stopAutoPlay();
            banner.setVisibility(View.GONE);
            return false;
        } else {
            banner.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * banner事件
     */
    private OnBannerListener bannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // position indexes getBannerList, so that list must be in the same order as the
            // getBannerImageUrls list handed to the banner.
            List<BannerBean> bannerList = newsPresenter.getBannerList();
            BannerBean bannerBean = bannerList.get(position);
            if (null == bannerBean) {
                return;
            }
            // Adverts go to the advert helper and skip redirect handling.
            if (bannerBean.isAdvert()) {
                //广告
                AdvertNextPageHelper.getmInstance().advertNextPage(bannerBean.getAdvertDetailBean());
                return;
            }
            String redirectType = bannerBean.getRedirect_type();
            // Redirect type "14" opens redirect_data as a router uri, "2" opens it as a web page
            // under "url", and any other type opens the bean's own uri.
            if ("14".equals(redirectType)) {
                RouterUtil.openUri(context, bannerBean.getRedirect_data());
            } else if ("2".equals(redirectType)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", bannerBean.getRedirect_data());
                RouterUtil.openWebPage(context, bundle);
            } else {
                RouterUtil.openUri(context, bannerBean.getUri());
            }
        }
    };

    public void setExternalPageListener(ViewPager.SimpleOnPageChangeListener externalPageListener) {
        // Only the first listener is kept; later calls are ignored until onDestroy clears the
        // field.
        if (this.externalPageListener != null) {
            return;
        }
        this.externalPageListener = externalPageListener;
    }

    //endregion

    //region 创建功能入口
    /**
     * 创建功能入口按钮
     */
    private void renderEnterTools() {

        // The presenter's reached-end flag is checked and then set before building, so while it
        // stays true, later success, empty or failure callbacks return here at once without
        // rebuilding.
        if (newsPresenter.isReachedEnd()) {
            return;
        }
        newsPresenter.setReachedEnd(true);
        List<EnterConfigBean> configBeans = newsPresenter.getEnterConfig(context, gameAlias, tabId);
        // 空数据
        if (null == configBeans || configBeans.isEmpty()) {
            // An empty config hides the first row and leaves toolSpanLayout as it was.
            toolLayout.setVisibility(View.GONE);
            return;
        }
        toolLayout.removeAllViews();
        toolSpanLayout.removeAllViews();
        int size = configBeans.size();
        // When there are more tools than first-row slots, one extra slot is added for the "more"
        // button. For example, 7 configs give size 8: slots 0–3 show configs 0–3, slot 4 is
        // "more", and slots 5–7 show configs 4–6 in the overflow row.
        if (size > maxVisibleTools) {
            size += 1;
        }
        int padding = DensityUtil2.dp2px(30, context);
        int width = DensityUtil2.getScreenWidth(context) - padding;
        // Overflow items get a fixed fifth of the screen minus 30dp; at density 3 on 1080 px that
        // is (1080 − 90) / 5 = 198 px. First-row items share their space by weight instead.
        width = width / 5;
        boolean incFirstList = false;
        for (int i = 0; i < size; i++) {
            // Slots past index 9 are skipped. With 12 configs, size is 13, and the loop stops
            // after slot 9, so configs 9–11 are not shown.
            if (i > maxToolCount) {
                break;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View itemView = LayoutInflater.from(context).inflate(R.layout.news_item_enter_tool, null, false);
            ImageView iconView = itemView.findViewById(R.id.news_tool_image);
            TextView nameView = itemView.findViewById(R.id.news_tool_name);
            View redView = itemView.findViewById(R.id.news_tool_red_dot);
            // 设置参数
            itemView.setLayoutParams(params);
            itemView.setOnClickListener(enterToolClickListener);
            // Slot 4 is the last first-row slot. It becomes "more" when there is overflow and
            // otherwise shows config 4 like the others; with exactly 5 configs, size stays 5 and
            // no "more" appears.
            if (i == maxVisibleTools - 1) {
                // 第一行最后一个
                params.weight = 1;
                if (size > maxVisibleTools) { //超过显示数量时显示更多
                    // Tag -1 tells enterToolClickListener to toggle the overflow row instead of
                    // navigating.
                    itemView.setTag(R.id.tag_first, -1);
                    nameView.setText("更多");
                    iconView.setImageResource(R.drawable.news_tool_more);
                } else { //否则和其它一样加载图片
                    itemView.setTag(R.id.tag_first, i);
                    // 显示数据信息
                    EnterConfigBean configBean = configBeans.get(i);
                    // The name is set only when non-empty, a red dot shows when getRed_dot() is 1,
                    // and the icon comes from the remote cover url or falls back to a bundled
                    // asset path.
                    if (null != configBean) {
                        String name = configBean.getEnter_name();
                        if (!TextUtils.isEmpty(name)) {
                            nameView.setText(name);
                        }
                        if (1 == configBean.getRed_dot()) {
                            redView.setVisibility(View.VISIBLE);
                        }
                        String imagePath = configBean.getEnter_cover_url();
                        if (!TextUtils.isEmpty(imagePath)) {
                            Glide.with(context)
                                    .load(imagePath)
                                    .into(iconView);
                        } else {
                            imagePath = configBean.getImagePath();
                            if (!TextUtils.isEmpty(imagePath)) {
                                // The prefix makes Glide read the image from the app's assets
                                // folder.
                                imagePath = "file:///android_asset/" + imagePath;
                                Glide.with(context)
                                        .load(imagePath)
                                        .into(iconView);
                            }
                        }
                    }
                }
                toolLayout.addView(itemView);
            } else if (i >= maxVisibleTools) {
                // 扩展菜单的宽度
                params.width = width;
                // Overflow slots are shifted by one because slot 4 holds "more": slot i shows
                // config i − 1, and its tag carries that index.
                itemView.setTag(R.id.tag_first, i - 1);
                // 显示数据信息
                EnterConfigBean configBean = configBeans.get(i - 1);
                if (null != configBean) {
                    String name = configBean.getEnter_name();
                    if (!TextUtils.isEmpty(name)) {
                        nameView.setText(name);
                    }
                    if (1 == configBean.getRed_dot()) {
                        redView.setVisibility(View.VISIBLE);
                    }
                    String imagePath = configBean.getEnter_cover_url();
                    if (!TextUtils.isEmpty(imagePath)) {
                        Glide.with(context)
                                .load(imagePath)
                                .into(iconView);
                    } else {
                        imagePath = configBean.getImagePath();
                        if (!TextUtils.isEmpty(imagePath)) {
                            imagePath = "file:///android_asset/" + imagePath;
                            Glide.with(context)
                                    .load(imagePath)
                                    .into(iconView);
                        }
                    }
                }
                toolSpanLayout.addView(itemView);
            } else {
                // 其它
                params.weight = 1;
                itemView.setTag(R.id.tag_first, i);

                // 显示数据信息
                EnterConfigBean configBean = configBeans.get(i);
                if (null != configBean) {
                    String name = configBean.getEnter_name();
                    if (!TextUtils.isEmpty(name)) {
                        nameView.setText(name);
                    }
                    if (1 == configBean.getRed_dot()) {
                        redView.setVisibility(View.VISIBLE);
                    }
                    String imagePath = configBean.getEnter_cover_url();
                    if (!TextUtils.isEmpty(imagePath)) {
                        Glide.with(context)
                                .load(imagePath)
                                .into(iconView);
                    } else {
                        imagePath = configBean.getImagePath();
                        if (!TextUtils.isEmpty(imagePath)) {
                            imagePath = "file:///android_asset/" + imagePath;
                            Glide.with(context)
                                    .load(imagePath)
                                    .into(iconView);
                        }
                    }
                    // Set only for slots 0–3 with a non-null config; slot 4 does not count.
                    incFirstList = true;
                }
                toolLayout.addView(itemView);
            }
        }
        // If none of slots 0–3 had data, the first row is hidden. Nothing in this class sets
        // toolLayout visible again.
        if (!incFirstList) {
            toolLayout.setVisibility(View.GONE);
        }
    }


    // 设置Banner自动轮播
    public void setBannerAutoPlay(boolean autoPlay) {
        // Returns before the view exists, after onDestroy nulls the banner, or when the state is
        // unchanged, so repeated onTabSelected calls do not restart the carousel.
        if (null == banner) {
            return;
        }
        if (autoPlayEnabled == autoPlay) {
            return;
        }
        autoPlayEnabled = autoPlay;
        banner.isAutoPlay(autoPlayEnabled);
        if (autoPlayEnabled) {
            banner.startAutoPlay();
        } else {
            banner.stopAutoPlay();
        }
    }

    /**
     * 设置Go Top的调用
     */
    private OnTabSelectListener goTopCallback;

    /**
     * The callback receives the banner scroll distance from updateGoTopOffset through
     * onTabSelected(int).
     */
    public void setGoTopCallback(OnTabSelectListener goTopCallback) {
        this.goTopCallback = goTopCallback;
    }

    /**
     * 设置偏移回顶部的距离
     */
    private void updateGoTopOffset() {
        // Reports 99999 when there is no presenter or no banner images, 0 on the first
        // measurement, and afterwards how far the banner has moved up from where it was first
        // measured.
        if (null == goTopCallback) {
            return;
        }
        if (null == newsPresenter) {
            goTopCallback.onTabSelected(99999);
            return;
        }
        List<String> bannerList = newsPresenter.getBannerImageUrls();
        if (null == bannerList || 0 == bannerList.size()) {
            goTopCallback.onTabSelected(99999);
            return;
        }
        int[] locations = new int[2];
        banner.getLocationInWindow(locations);
        // The first non-zero y becomes the baseline. A y of 0 keeps the sentinel so the next call
        // measures again, and either way 0 is reported.
        if (bannerTopOffset == 99999) {
            bannerTopOffset = locations[1];
            if (bannerTopOffset == 0) {
                bannerTopOffset = 99999;
            }
            goTopCallback.onTabSelected(0);
            return;
        }
        // Example: a baseline of 300 with the banner now at y 120 gives 180; a banner lower than
        // its baseline gives a negative value.
        int offset = bannerTopOffset - locations[1];
        goTopCallback.onTabSelected(offset);
    }

    //endregion

    //region 事件监听

    /**
     * 滑动监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Every scroll step updates the offset callback first.
            updateGoTopOffset();
            int currentScrollOffset = recyclerView.computeVerticalScrollOffset();
            // Until the list first reaches the bottom, maxScrollOffset stays 0 and scrolling posts
            // no go-top event; the offset at that moment becomes the threshold.
            if (0 == maxScrollOffset) {
                if (!recyclerView.canScrollVertically(1)) {
                    // 不能向下移动
                    maxScrollOffset = currentScrollOffset;
                    updateGoTopState(maxScrollOffset);
                }
            } else {
                // From then on, each step compares the current offset with that threshold.
                currentScrollOffset = recyclerView.computeVerticalScrollOffset();
                updateGoTopState(currentScrollOffset);
            }
        }
    };

    /**
     * 刷新数据
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout layout) {
            // Both a user pull and the autoRefresh call in onInitResult arrive here.
            loadData();
        }
    };

    /**
     * 加载更多
     */
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore(RefreshLayout layout) {
            // Without a network the footer closes immediately.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                refreshLayout.finishLoadMore();
                return;
            }
            // Card mode passes false for the default-load flag and calls loadMoreCards. List mode
            // passes the current item count as the paging position; for example, 20 built items
            // send 20 before loadMoreNews.
            if ("0".equals(tabId)) {
                newsPresenter.updateLoading(AdvertConstant.NEWS_CARD_DEAFAULT_LOAD, false);
                newsPresenter.loadMoreCards();
            } else {
                List<NewsTypeBean> list = newsPresenter.buildNewsItems();
                int page = 0;
                if (null != list) {
                    page = list.size();
                }
                newsPresenter.onPageSelected(page, gameAlias);
                newsPresenter.loadMoreNews();
            }
        }
    };

    /**
     * 同步Go Top的事件(控制Activity的Go Top按钮)
     */
    private void updateGoTopState(int currentScrollOffset) {
        // Offset 0 always posts hide, even when already hidden; an offset below maxScrollOffset
        // posts hide once; an offset at or above it posts show once. With a threshold of 2400,
        // reaching 2400 shows, scrolling to 1000 hides, and returning to 0 posts hide again.
        if (0 == currentScrollOffset) {
            NewsGoTopEvent event = new NewsGoTopEvent();
            event.setShowGoTop(false);
            // The tab id lets receivers match the event to this fragment.
            event.setTabId(tabId);
            EventBus.getDefault().post(event);
            goTopShown = false;
            goTopHidden = true;
        } else if (currentScrollOffset < maxScrollOffset) {
            if (goTopHidden) {
                return;
            }
            NewsGoTopEvent event = new NewsGoTopEvent();
            event.setShowGoTop(false);
            event.setTabId(tabId);
            EventBus.getDefault().post(event);
            goTopShown = false;
            goTopHidden = true;
        } else {
            if (goTopShown) {
                return;
            }
            NewsGoTopEvent event = new NewsGoTopEvent();
            event.setShowGoTop(true);
            event.setTabId(tabId);
            EventBus.getDefault().post(event);
            goTopHidden = false;
            goTopShown = true;
            Logger.log("NewsListFragment", "mChangedGoTop : " + goTopShown);
        }
    }

    /**
     * 创建监听
     */
    private void createListener() {
        // 创建主动监听类
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (null != externalPageListener) {
                    externalPageListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (null != externalPageListener) {
                    externalPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // currentPage is recorded before forwarding, so a host that reads
                // getCurrentTabColor from its own onPageSelected sees the new page.
                currentPage = position;
                if (null != externalPageListener) {
                    externalPageListener.onPageSelected(position);
                }
                List<BannerBean> list = newsPresenter.getBannerList();
                if (null == list || position >= list.size()) {
                    return;
                }
                BannerBean bannerBean = list.get(position);
                if (null == bannerBean) {
                    return;
                }
                if (bannerBean.isAdvert()) {
                    return;
                }
            }
        };
    }

    /**
     * 设置Banner颜色的功能
     */
    public int getCurrentTabColor() {
        // Returns 0 when detached or when there are no banner images. It returns the default
        // colour when images exist without colours or when currentPage is past the colour list,
        // and otherwise the colour of the current page.
        if (!isAdded()) {
            return 0;
        }
        List<Integer> colors = newsPresenter.getBannerColors();
        int defaultColor = getResources().getColor(R.color.color_2d2e55);
        if (null == colors || 0 == colors.size()) {
            if (null == newsPresenter.getBannerImageUrls()
                    || newsPresenter.getBannerImageUrls().isEmpty()) {
                return 0;
            }
            return defaultColor;
        }
        if (currentPage >= colors.size()) {
            return defaultColor;
        }
        return colors.get(currentPage);
    }


    public String getTabId() {
        return tabId;
    }

    public int getPreviousTabColor() {
        if (!isAdded()) {
            return 0;
        }
        List<Integer> colors = newsPresenter.getBannerColors();
        int defaultColor = getResources().getColor(R.color.color_2d2e55);
        if (null == colors || 0 == colors.size()) {
            if (null == newsPresenter.getBannerImageUrls()
                    || newsPresenter.getBannerImageUrls().isEmpty()) {
                return 0;
            }
            return defaultColor;
        }
        // Wraps backwards: on page 0 with 3 colours, the previous colour is index 2. An index past
        // the list gives the default colour.
        int index = currentPage - 1;
        if (index < 0) {
            index = colors.size() - 1;
            return colors.get(index);
        } else if (index >= colors.size()) {
            return defaultColor;
        }
        return colors.get(index);
    }

    public int getNextTabColor() {
        if (!isAdded()) {
            return 0;
        }
        List<Integer> colors = newsPresenter.getBannerColors();
        int defaultColor = getResources().getColor(R.color.color_2d2e55);
        if (null == colors || 0 == colors.size()) {
            if (null == newsPresenter.getBannerImageUrls()
                    || newsPresenter.getBannerImageUrls().isEmpty()) {
                return 0;
            }
            return defaultColor;
        }
        // Wraps forwards: on the last page of 3 colours, the next colour is index 0. Any index at
        // or past the end wraps to 0 rather than falling back to the default.
        int index = currentPage + 1;
        if (index >= colors.size()) {
            index = 0;
            return colors.get(index);
        }
        return colors.get(index);
    }


    public void onTabSelected() {
        // Called when this tab is shown. It reports the banner offset, records pendingShow for
        // onViewCreated, and resets both go-top flags so updateGoTopState posts the current state
        // for this tab even when it matches the last one.
        updateGoTopOffset();
        pendingShow = true;
        if (null != recyclerView) {
            goTopShown = false;
            goTopHidden = false;
            int currentScrollOffset = recyclerView.computeVerticalScrollOffset();
            updateGoTopState(currentScrollOffset);
        }
        // Loading starts only on the first selection after the view is created; later selections
        // stop here.
        if (!pendingLoad) {
            return;
        }
        setBannerAutoPlay(true);
        clearPendingLoad();
        loadPendingData();
    }

    /**
     * 功能布局点击事件
     */
    private View.OnClickListener enterToolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Configs are fetched again on click and indexed by the tag set in renderEnterTools,
            // so the presenter must return the list in the order used when the views were built.
            List<EnterConfigBean> configBeans = newsPresenter.getEnterConfig(context, gameAlias, tabId);
            if (null == configBeans || configBeans.isEmpty()) {
                return;
            }
            Object first = v.getTag(R.id.tag_first);
            if (null == first) {
                return;
            }
            int position = (int) first;
            // Tag -1 is the "more" slot, and tapping it toggles the overflow row.
            if (position == -1) {
                // 点击更多
                if (toolSpanLayout.getVisibility() == View.VISIBLE) {
                    toolSpanLayout.setVisibility(View.GONE);
                } else {
                    toolSpanLayout.setVisibility(View.VISIBLE);
                }
                return;
            }

            // 取对应的数据
            EnterConfigBean configBean = configBeans.get(position);
            if (null == configBean) {
                return;
            }
            String type = configBean.getRedirect_type();
            String uri = configBean.getRedirect_uri();
            // 数据非法
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(uri)) {
                ToastUtil.show(context, getResources().getString(R.string.news_enter_tool_empty));
                return;
            }
            // A tool flagged login "1", tapped by a signed-out user, stores its type and uri and
            // opens login with request code 11001; onActivityResult replays it only for type "0".
            if ("1".equals(configBean.getLogin())
                    && !AccountManager.getInstance().isLogin()) { //表示需要登录后跳转
                pendingRedirectType = type;
                pendingRedirectUri = uri;
                RouterUtil.toLogin(context, 11001);
                return;
            }
            // Type "2" opens a web page with the uri under "url", "1" opens the uri directly, "0"
            // is handled below, and any other type does nothing.
            if ("2".equals(type)) {
                // 浏览器
                Bundle bundle = new Bundle();
                bundle.putString("url", uri);
                RouterUtil.openWebPage(context, bundle);
            } else if ("1".equals(type)) {
                // Uri跳转
                RouterUtil.openUri(context, uri);
            } else if ("0".equals(type)) {
                // Native pages receive the topic id. A false result from openUri shows the
                // empty-tool message.
                Bundle bundle = new Bundle();
                bundle.putString("game_tag_id", newsPresenter.getTopicId());
                boolean success = RouterUtil.openUri(context, uri, bundle);
                if (!success) {
                    ToastUtil.show(context, getResources().getString(R.string.news_enter_tool_empty));
                }
            }
        }
    };

    /**
     * View的点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id to fixed routes in the LOL and LSCS modules, or opens the
            // album activity with game alias "lscs".
            int id = v.getId();
            if (id == R.id.news_tool_lol_equip) { //lol装备
                RouterUtil.navigate(context, RouteConfig.MODULE_LOL, "/lolEquip");
            } else if (id == R.id.news_tool_lol_hero) { //lol英雄
                RouterUtil.navigate(context, RouteConfig.MODULE_LOL, "/lolHero");
            } else if (id == R.id.news_tool_lol_match) {  //lol赛事
                RouterUtil.navigate(context, RouteConfig.MODULE_LOL, "/lolMatch");
            } else if (id == R.id.news_tool_lol_rune) { //lol符文
                RouterUtil.navigate(context, RouteConfig.MODULE_LOL, "/lolRune");
            } else if (id == R.id.news_tool_lscs_library) { //lscs卡牌库
                RouterUtil.navigate(context, RouteConfig.MODULE_LSCS, "/cardLibrary");
            } else if (id == R.id.news_tool_lscs_card) { //lscs卡牌信息
                RouterUtil.navigate(context, RouteConfig.MODULE_LSCS, "/allCard");
            } else if (id == R.id.news_tool_lscs_simulation) { //lscs模拟器
                RouterUtil.navigate(context, RouteConfig.MODULE_LSCS, "/cardSimulation");
            } else if (id == R.id.news_tool_lscs_album) { //lscs皮肤
                Bundle bundle = new Bundle();
                bundle.putString("game_alias","lscs");
                ActivityUtil.startActivity(context,MainAlbumActivity.class,bundle);
            }
        }
    };

    /**
     * 投票事件监听
     */
    private EventListener voteListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Map<String, Object> params) {
            // Only event 1003 with non-empty "param_id" and "vote_option_id" is handled. The
            // presenter updates its data and returns the changed item index, or -1 when nothing
            // matched.
            if (1003 != eventId) {
                return;
            }
            if (null == params) {
                return;
            }
            String voteId = (String) params.get("param_id");
            String voteOptionId = (String) params.get("vote_option_id");
            if (TextUtils.isEmpty(voteId) || TextUtils.isEmpty(voteOptionId)) {
                return;
            }
            int index = newsPresenter.applyVoteLocally(voteId, voteOptionId);
            // Card mode has no listAdapter, so a vote there changes presenter data without a
            // redraw.
            if (index == -1 || null == listAdapter) {
                return;
            }
            listAdapter.notifyItemChanged(index);
        }
    };

    /**
     * 加载状态
     */
    private NewsView loadStatusCallback = new NewsView() {
        @Override
        public void onRefreshSuccess() {
            // Closes both spinners, clears any earlier no-more-data footer, and enables load-more,
            // which onViewCreated left off.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(false);
            refreshLayout.setEnableLoadMore(true);
            // 加载功能列表
            renderEnterTools();
            loadStatusView.clearViews();
            if ("0".equals(tabId)) {
                // Each adapter rebuilds from the presenter it was given as data provider.
                cardAdapter.buildItems();
            } else {
                listAdapter.refresh();
            }
        }

        @Override
        public void onBannerLoaded() {
            // The status view is cleared only when the banner has images, so an empty banner does
            // not hide a loading or empty state.
            if (refreshBanner()) {
                loadStatusView.clearViews();
            }
        }

        @Override
        public void onInitResult(boolean ret) {
            // A failed init marks the load as owed and runs reloadIfPending at once, which clears
            // the flag again and issues the full load.
            if (!ret) {
                // 失败，重新加载
                pendingLoad = true;
                loadStatusView.showLoading();
                reloadIfPending();
            } else {
                // 成功（成功的没有完,需要构建ViewHolder）
                loadStatusView.clearViews();
                refreshBanner();
                // 加载功能列表
                renderEnterTools();
                if ("0".equals(tabId)) {
                    cardAdapter.buildItems();
                } else {
                    listAdapter.refresh();
                }
                // Caches the enter config and then triggers a programmatic pull-to-refresh, which
                // runs refreshListener and loadData for fresh data.
                newsPresenter.cacheEnterConfig(gameAlias, tabId);
                pendingLoad = false;
                refreshLayout.autoRefresh(500, 500, 1.2f);
            }
        }

        @Override
        public void onEmpty(boolean hasData) {
            refreshLayout.finishRefresh();
            // With no list data, the empty view shows only if the banner and the tools are empty
            // too; otherwise the tools are drawn and the status view cleared. With data, only the
            // refresh spinner closes.
            if (!hasData) {
                List<String> list = newsPresenter.getBannerImageUrls();
                List<EnterConfigBean> configList = newsPresenter.getEnterConfig(context, gameAlias, tabId);
                if ((null == list || 0 == list.size())
                        && (null == configList || 0 == configList.size())) {
                    loadStatusView.showEmpty();
                    return;
                }
                renderEnterTools();
                loadStatusView.clearViews();
            }
        }

        @Override
        public void onLoadMoreFailed() {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            ToastUtil.show(context, "加载更多失败了");
        }

        @Override
        public void onFailed(boolean hasData) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if (!hasData) {
                // Marking the load as owed lets the retry button on the failed view call
                // reloadIfPending.
                pendingLoad = true;

                List<String> list = newsPresenter.getBannerImageUrls();
                List<EnterConfigBean> configList = newsPresenter.getEnterConfig(context, gameAlias, tabId);
                // The failed view shows only when the banner and the tools are both empty;
                // otherwise those are shown and the failure produces no message.
                if ((null == list || 0 == list.size())
                        && (null == configList || 0 == configList.size())) {
                    loadStatusView.showFailed();
                    return;
                }
                renderEnterTools();
                loadStatusView.clearViews();
            }
        }

        @Override
        public void onNoMoreData() {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Switches the footer to its no-more-data state until the next refresh success resets
            // it.
            refreshLayout.setNoMoreData(true);
        }

        @Override
        public void showLoading() {
            loadStatusView.showLoading();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoTopActionEvent(NewsGoTopEvent event) {
        // This fragment also posts NewsGoTopEvent for show and hide, so only events for this tab
        // that carry the go-top action flag scroll the list to the top.
        if (null == event) {
            return;
        }
        String tabId = event.getTabId();
        if (TextUtils.isEmpty(tabId) || !tabId.equals(this.tabId)) {
            return;
        }
        if (!event.isGoTopAction()) {
            return;
        }
        if (null == recyclerView) {
            return;
        }
        recyclerView.scrollToPosition(0);
    }

    /**
     * Runs on the posting thread, which EventBus requires for cancelEventDelivery. An event with
     * all four ids non-empty is committed through the presenter and then cancelled, so subscribers
     * after this one do not receive it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVoteEvent(VoteEvent event) {
        if (null == event) {
            return;
        }
        String newId = event.getNewsId();
        if (TextUtils.isEmpty(newId)) {
            return;
        }
        String gameAlias = event.getGameAlias();
        if (TextUtils.isEmpty(gameAlias)) {
            return;
        }
        String voteId = event.getVoteId();
        if (TextUtils.isEmpty(voteId)) {
            return;
        }
        String opNumId = event.getOpinionId();
        if (TextUtils.isEmpty(opNumId)) {
            return;
        }
        newsPresenter.commitVote(newId, gameAlias, voteId, opNumId);
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * Only adverts for this fragment's game alias reach the presenter. The list adapter is
     * redrawn, and card mode gets no redraw here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listAdPrepared(AdvertEvent event) {
        if (!event.gameAlias.equals(gameAlias)) return;
        newsPresenter.onAdvertEvent(event);
        if (null != listAdapter){
            listAdapter.refresh();
        }
    }
    //endregion
}
