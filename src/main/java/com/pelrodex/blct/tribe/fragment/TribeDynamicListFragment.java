/*
 * Shows one tribe's paged feed of posts below a header that holds the tribe's stats and rankings.
 * initView builds the list, header and status view, then calls reload, which clears the cursor and
 * asks the presenter for the first page. The presenter answers through showDynamicList or
 * showDynamicEmpty. Pull-to-refresh, load-more, retry, a returning topic detail and the event-bus
 * event all end in the same loadDynamics call. renderWebData fills the header from the tribe info
 * handed in through setTribeInfo, and the header can be drawn before, after or without any posts.
 * Item taps turn adapter positions into indexes of the dynamics list and open topic, user, video,
 * image or tag screens through the router.
 */
package com.pelrodex.blct.tribe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.player.video.VideoPlayManager;
import com.google.android.flexbox.FlexboxLayout;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.mvp.BaseMvpFragment;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.api.DynamicListView;
import com.pelrodex.blct.entity.ItemEntity;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.tribe.presenter.TribeDynamicPresenter;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.dynamic.adapter.DynamicAdapter;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.TagBean;
import com.pelrodex.view.gif.GifScrollHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 部落动态 tab
 */
public class TribeDynamicListFragment extends BaseMvpFragment<TribeDynamicPresenter> implements DynamicListView, HeaderScrollHelper.ScrollableContainer {

    private SmartRefreshLayout refreshLayout;
    private LoadStatusView statusView;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;

    /**
     * Posts loaded so far, in adapter order but without the header. Click handlers index it with
     * the adapter position minus the header count, so it must grow in step with the adapter.
     */
    private List<DynamicBean> dynamics = new ArrayList<>();
    /**
     * Paging cursor. When empty, the next result counts as a first page; otherwise it holds the id
     * of the last post received and is sent to fetch the following page.
     */
    private String lastId = "";

    /*
     * 部落信息
     */
    private LuaTribeInfoEntity tribeInfo;
    /**
     * Inflated once in initView and added to the adapter as its header. renderWebData looks up its
     * stat rows here and returns early while it is still null.
     */
    private View headerView;
    /**
     * Inflated lazily from a ViewStub on the first renderWebData call that has tribe info, then
     * reused.
     */
    private View webDataView;     // 部落战绩数据
    private AppCompatTextView titleView;

    private String tribeId = "";
    /**
     * Sent as a string to the presenter on every load.
     */
    private String pageSize = "10";

    // 是否允许屏蔽
    private boolean canShield;

    @Override
    protected int getLayoutId() {
        return R.layout.blct_fragment_dynanic_list;
    }

    @Override
    protected TribeDynamicPresenter createPresenter() {
        return new TribeDynamicPresenter();
    }

    /**
     * Only tribe_id goes into the arguments, so can_shield reads false in initView unless the
     * caller adds it or calls setCanShield.
     */
    public static TribeDynamicListFragment newInstance(String tribeId) {
        TribeDynamicListFragment fragment = new TribeDynamicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tribe_id", tribeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Without a bundle, tribeId stays empty and canShield stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tribeId = bundle.getString("tribe_id");
            canShield = bundle.getBoolean("can_shield");
        }

        // Registered here and unregistered in onDestroyView, so the subscription lasts as long as
        // the view, not the whole fragment.
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        statusView = (LoadStatusView) view.findViewById(R.id.status_view);
        LinearLayout linearLayout = view.findViewById(R.id.layout_dynamic);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);

        headerView = LayoutInflater.from(context).inflate(R.layout.blct_layout_tribe_dynamic_header, null);
        titleView = (AppCompatTextView) headerView.findViewById(R.id.dynamic_title);

        // The adapter starts empty. The header added below takes adapter position 0, which is why
        // every callback subtracts getHeaderLayoutCount before indexing dynamics.
        adapter = new DynamicAdapter(R.layout.dynamic_item_list, new ArrayList<>(), getActivity());
        adapter.setShowVFlag(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        // The status view fills the screen minus 180dp; for example, a 1920px screen at density 3
        // gives 1920 - 540 = 1380px.
        params.height = DensityUtil2.getScreenHeight(getActivity()) - DensityUtil2.dp2px(180, getContext());
        statusView.getEmptyView().setBackgroundResource(R.drawable.b2_top_c10dp);
        statusView.getFailedView().setBackgroundResource(R.drawable.b2_top_c10dp);
        statusView.setLayoutParams(params);
        statusView.showLoading();
        // Retry on the failed view restarts from the first page.
        statusView.setRetryClickListener(v -> reload());

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Sends the current lastId so the presenter returns the page after the last post
                // shown.
                getPresenter().loadDynamics(tribeId, lastId, pageSize);
            }
        });

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Same reset as reload: clearing the cursor and the no-more-data flag makes the
                // next answer count as a first page and turns paging back on.
                lastId = "";
                dynamics.clear();
                refreshLayout.setNoMoreData(false);
                adapter.setNewData(dynamics);
                refreshLayout.setEnableLoadMore(true);
                getPresenter().loadDynamics(tribeId, lastId, pageSize);
            }
        });

        adapter.setCallBackListener(new DynamicAdapter.OnClickCallBackListener() {
            @Override
            public void onItemClick(int position) {
                // With one header, a tap at adapter position 3 opens dynamics index 2.
                openTopicDetail(position - adapter.getHeaderLayoutCount(), false);
            }

            @Override
            public void imageItemClick(int itemPos, int position, View view) {
                openImageViewer(itemPos - adapter.getHeaderLayoutCount(), position, view);
            }

            @Override
            public void onZanClick(int position) {

            }

            @Override
            public void onCommentUserClick(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", id);
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_USER, "/userCenter", bundle);
            }

            @Override
            public void onItemCommentClick(int position) {
                openTopicDetail(position - adapter.getHeaderLayoutCount(), false);
            }

            @Override
            public void onUserClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", dynamics.get(position - adapter.getHeaderLayoutCount()).getUser_id());
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_USER, "/userCenter", bundle);
            }

            @Override
            public void videoClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", dynamics.get(position - adapter.getHeaderLayoutCount()).getUser_id());
                bundle.putString("user_name", dynamics.get(position - adapter.getHeaderLayoutCount()).getUser_name());
                bundle.putString("avatar_url", dynamics.get(position - adapter.getHeaderLayoutCount()).getAvatar_url());
                bundle.putString("topic_id", dynamics.get(position - adapter.getHeaderLayoutCount()).getId());
                bundle.putString("nick_name", dynamics.get(position - adapter.getHeaderLayoutCount()).getCard_name());
                bundle.putString("game_alias", "blzz");
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/videoPlayList", bundle);
            }

            @Override
            public void onChessPanelClick(int position) {

            }

            @Override
            public void onCommentNumClick(int position) {
                // Only this path opens the detail with show_keyboard set to true; the item and
                // comment taps pass false.
                openTopicDetail(position - adapter.getHeaderLayoutCount(), true);
            }

            @Override
            public void onTagClick(TagBean tagEntity) {
                openTagList(tagEntity);
            }
        });
        // Lets the shared video player play on mobile networks.
        VideoPlayManager.getInstance().setMobileNetworkEnabled(true);
        GifScrollHelper gifScrollHelper = new GifScrollHelper();
        gifScrollHelper.attachToRecyclerView(recyclerView);
        recyclerView.scrollBy(0, 1);
        // The first load runs only after every view and listener is in place, because the result
        // callbacks use them.
        reload();
    }

    /**
     * A null argument is ignored, so any earlier info is kept. Clearing the status view lets the
     * header show instead of a loading or empty state. Before initView, headerView is null and
     * renderWebData does nothing; the first-page result draws the header later.
     */
    public void setTribeInfo(LuaTribeInfoEntity tribeInfo) {
        if (tribeInfo == null) return;
        this.tribeInfo = tribeInfo;
        if (statusView != null) statusView.clearViews();
        renderWebData();
    }

    /**
     * Only affects topic detail screens opened after this call.
     */
    public void setCanShield(boolean canShield) {
        this.canShield = canShield;
    }

    @Override
    public void showDynamicList(List<DynamicBean> list) {
        // Clears the loading state and stops both the refresh and load-more indicators, whichever
        // one started this request.
        statusView.clearViews();

        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();

        if (list != null && !list.isEmpty()) {
            // An empty cursor marks a first page: the section title is shown, the header is
            // redrawn and the adapter data is replaced. Later pages are appended.
            if (TextUtils.isEmpty(lastId)) {
                titleView.setVisibility(View.VISIBLE);
                renderWebData();
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            // The cursor moves to the last post of this page, so the next load-more continues from
            // it.
            lastId = list.get(list.size() - 1).getId();
            dynamics.addAll(list);
        } else {
            // An empty first page shows the empty state only when there is no tribe info. With
            // tribe info, the header stats stand alone, the title is hidden and load-more is
            // turned off.
            if (TextUtils.isEmpty(lastId)) {
                if (tribeInfo == null) {
                    statusView.showEmpty();
                } else {
                    titleView.setVisibility(View.GONE);
                    refreshLayout.setEnableLoadMore(false);
                    renderWebData();
                }
            } else {
                // An empty later page marks the end of the list, so load-more stops asking.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Gives HeaderScrollHelper this tab's list as its scrollable view.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * On a first page, this shows the failed view (whose retry calls reload) unless tribe info
     * exists, in which case only the header is drawn. On a later page, it stops load-more and
     * shows a toast. The posts and lastId stay as they are, so the next load-more asks for the
     * same page again.
     */
    @Override
    public void showDynamicEmpty() {
        if (TextUtils.isEmpty(lastId)) {
            refreshLayout.finishRefresh();
            if (tribeInfo == null) statusView.showFailed();
            else renderWebData();
        } else {
            refreshLayout.finishLoadMore();
            ToastUtil.show(context, "加载失败，请稍后重试");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code openTopicDetail uses. The feed reloads only when the detail
        // returns OK with can_shield set to true.
        if (requestCode != 1001) return;
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;
        if (data.getBooleanExtra("can_shield", false)) reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, a success event posted before registration is delivered
     * as well. Any BooleanBean marked as success reloads the feed from the start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMonmensSendSucessEvent(BooleanBean entity) {
        if (entity.isIs_success()) {
            reload();
        }
    }

    /**
     * Resets the cursor, stored posts, no-more-data flag and adapter, then asks for the first
     * page. It needs initView to have run, since it uses refreshLayout, adapter and the presenter.
     */
    public void reload() {
        lastId = "";
        dynamics.clear();
        refreshLayout.setNoMoreData(false);
        adapter.setNewData(dynamics);
        refreshLayout.setEnableLoadMore(true);
        getPresenter().loadDynamics(tribeId, lastId, pageSize);
    }

    public View getWebDataView() {
        return webDataView;
    }

    /**
     * Starts the refresh layout's automatic refresh, which runs the refresh listener set in
     * initView and reloads from the first page.
     */
    public void stopLoading() {
        refreshLayout.autoRefresh();
    }

    /**
     * Rebuilds the header stats from tribeInfo on every call. The first row and the rank rows are
     * emptied before refilling, so repeated calls never duplicate items.
     */
    public void renderWebData() {
        if (headerView == null || tribeInfo == null) return;
        // After the stub inflates, it is no longer in the hierarchy, so later calls use the cached
        // webDataView.
        if (webDataView == null) {
            ViewStub viewStub = headerView.findViewById(R.id.web_data_stub);
            if (viewStub != null) viewStub.inflate();
            webDataView = headerView.findViewById(R.id.web_data_layout);
        }
        webDataView.setBackgroundResource(R.drawable.b2_top_c10dp);
        titleView.setBackgroundColor(getResources().getColor(R.color.b_2));
        FlexboxLayout row_first_layout = headerView.findViewById(R.id.row_first_layout);
        FlexboxLayout row_second_layout = headerView.findViewById(R.id.row_second_layout);
        FlexboxLayout row_third_layout = headerView.findViewById(R.id.row_third_layout);
        LinearLayout row_rank_layout = headerView.findViewById(R.id.row_rank_layout);
        TextView row_rank_title = headerView.findViewById(R.id.row_rank_title);
        // The second and third rows and their titles are always hidden, and every stat goes into
        // the first flexbox row.
        headerView.findViewById(R.id.row_third_title).setVisibility(View.GONE);
        headerView.findViewById(R.id.row_second_title).setVisibility(View.GONE);

        row_second_layout.setVisibility(View.GONE);
        row_third_layout.setVisibility(View.GONE);

        // Fits three items across: on a 1080px screen at density 3, (1080 - 126) / 3 = 318px each.
        int width = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(42.0f, context)) / 3;
        int height = DensityUtil2.dp2px(44.0f, context);

        row_first_layout.removeAllViews();
        row_rank_layout.removeAllViews();

        // Stat order: clan points, required trophies, versus points, then the best list and the
        // war list.
        List<ItemEntity> items = new ArrayList<>();
        items.add(tribeInfo.getClanPoints());
        items.add(tribeInfo.getRequiredTrophies());
        items.add(tribeInfo.getClanVersusPoints());
        items.addAll(tribeInfo.getBest());
        items.addAll(tribeInfo.getWar());

        if (!items.isEmpty()) {
            for (ItemEntity item : items) {
                // Null entries are skipped here, and entries with empty values are skipped in
                // addDataItem, so a missing stat leaves no gap.
                if (item == null) continue;

                addDataItem(item.getValue(), row_first_layout, item.getId(), width, height);
            }
        }

        // Without rankings, the rank title is hidden and the rank area stays empty. Otherwise a
        // country row heads one row per ranking.
        List<ItemEntity> rankings = tribeInfo.getRankings();
        if (rankings == null || rankings.isEmpty()) {
            row_rank_title.setVisibility(View.GONE);
        } else {
            row_rank_title.setVisibility(View.VISIBLE);
            addCountryItem(row_rank_layout, tribeInfo.getLocation());
            for (ItemEntity item : rankings) {
                if (item == null) continue;
                // The global value goes in the rank column and the local value in the country
                // column, labelled with the item id.
                addRankRow(item.getGlobal(), item.getLocal(), item.getId(), row_rank_layout);
            }
        }
    }

    /**
     * 添加部落动态数据item
     *
     * @param data  要显示的数据
     * @param layout  FlexboxLayout 容器
     * @param title item标题
     * @param width item 宽度
     */
    private void addDataItem(String data, FlexboxLayout layout, String title, int width, int height) {
        // An empty value adds nothing. Each item gets the fixed width and wraps its height.
        if (TextUtils.isEmpty(data)) return;
        View item = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_item, layout, false);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView nameView = item.findViewById(R.id.item_name);
        TextView dataView = item.findViewById(R.id.item_data);
        nameView.setText(title);
        dataView.setText(data);
        layout.addView(item, lp);
    }

    /**
     * 添加部落排名item
     */
    private void addRankRow(String rank, String country, String title, LinearLayout layout) {
        // Inflated without attaching, so the layout params set below are the ones applied.
        View item = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_rank, layout, false);
        TextView titleView = item.findViewById(R.id.item_name);
        TextView rankView = item.findViewById(R.id.item_rank);
        TextView countryView = item.findViewById(R.id.item_country);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setText(title);
        rankView.setText(rank);
        countryView.setText(country);
        layout.addView(item, lp);
    }

    /**
     * 添加排名容器 -- 国家
     */
    private void addCountryItem(LinearLayout layout, String country) {
        // Uses the rank-row layout with only the country text set and a different background, so
        // it sits above the ranking rows as their heading.
        View item = LayoutInflater.from(context).inflate(R.layout.blct_layout_web_data_rank, layout, false);
        item.setBackgroundColor(getResources().getColor(R.color.b_3));
        TextView countryView = item.findViewById(R.id.item_country);
        countryView.setText(country);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(item, lp);
    }

    //打开帖子详情
    private void openTopicDetail(int postion, boolean needFocus) {
        // The position must already be header-adjusted. Request code 1001 sends the result back to
        // onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", dynamics.get(postion).getId());
        bundle.putString("game_alias", dynamics.get(postion).getGame_alias());
        bundle.putString("tribe_id", tribeId);
        bundle.putBoolean("show_keyboard", needFocus);
        bundle.putBoolean("can_shield", canShield);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/blctTopicDetail", bundle, 1001);
    }

    /**
     * 打开图片浏览
     *
     * @param position 帖子列表位置
     * @param picPosition 图片列表位置
     * @param view 图片view
     */
    private void openImageViewer(int position, int picPosition, View view) {
        // Builds the URL list in resource order. picPosition must fall within this list, since it
        // picks the image passed to the preview.
        List<DynamicBean.ResourceBean> circleResourceBeans = dynamics.get(position).getResource_list();
        ArrayList<String> pictureList = new ArrayList<>();
        for (DynamicBean.ResourceBean resourceBean : circleResourceBeans) {
            pictureList.add(resourceBean.getImage_url());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_list", pictureList);
        bundle.putBoolean("is_image_transition", true);
        bundle.putInt("pic_current_position", picPosition);
        // Stores picPosition as both the start position and the current position before the
        // preview opens.
        SharedPrefUtil.put("image_transition_sp", "start_position", picPosition);
        SharedPrefUtil.put("image_transition_sp", "current_position", picPosition);
        RouterUtil.openImagePreview(getActivity(), view, bundle, pictureList.get(picPosition));
    }

    /**
     * Opens the tag's post list, marked as coming from a tag.
     */
    private void openTagList(TagBean tagentity) {
        Bundle bundle = new Bundle();
        bundle.putString("labelId", tagentity.getId());
        bundle.putString("game_alias", tagentity.getGame_alias());
        bundle.putBoolean("isFromTag", true);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/circleMainList", bundle);
    }
}
