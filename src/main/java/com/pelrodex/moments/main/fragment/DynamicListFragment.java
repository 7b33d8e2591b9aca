/*
 * Shows a pull-to-refresh feed of posts, paged by a cursor, with ad rows merged in at cached slots
 * and, for the recommend list, a header of recommended topics. loadDynamics picks one of four list
 * requests from isFromTag and listType. onDataLoaded then resets or appends dynamicList, re-merges
 * ads through insertAds and stores the id of the last real post as the next page's cursor. Opening
 * a post starts the detail screen with request code 1001, and its result or a CommentEventHelper
 * callback patches the like or comment count of the row saved in clickedPosition. EventBus events,
 * registered in onCreate until onDestroy, re-merge ads, reload after a post is sent and remove
 * deleted posts.
 */
package com.pelrodex.moments.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.util.collection.ListMap;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.philer.adapter.AdapterContainer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.common.event.CommentEventHelper;
import com.pelrodex.common.event.EventListener;
import com.pelrodex.eventbus.BeanSendCircleSuccess;
import com.pelrodex.moments.R;
import com.pelrodex.moments.detail.view.TopicDetaiActivity;
import com.pelrodex.moments.main.entity.CommitSuccessBean;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.router.event.DeleteTopicEvent;
import com.pelrodex.router.event.MomentGoTopEvent;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.dynamic.adapter.DynamicAdapter;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.DynamicTopBean;
import com.pelrodex.view.dynamic.entity.TagBean;
import com.pelrodex.view.gif.GifScrollHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the scroll target for a HeaderScrollHelper, as a CommentEventHelper listener, and as a
 * Runnable whose run jumps to the top and starts a refresh.
 */
public class DynamicListFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer, EventListener, Runnable {
    private View rootView;
    /**
     * Set from the isMain argument; only when it is true does scrolling post MomentGoTopEvent
     * updates.
     */
    private boolean isMain=false;
    private AdapterTops topsAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadStatusView loadStatusView;
    private SmartRefreshLayout refreshLayout;

    private boolean isFromTag = false;
    private String listType = "";
    private String tagId = "";
    /**
     * Paging cursor sent on later pages. First pages always send "0", and onDataLoaded sets this
     * to the id of the last non-ad row.
     */
    private String lastDynamicId = "0";
    /**
     * gender and rankType are sent only by the tag-list request and change only through
     * updateFilter.
     */
    private String gender = "0";
    private String rankType = "0";
    private String gameAlias = "";

    private List<DynamicBean> dynamicList;
    private DynamicAdapter dynamicAdapter;
    private CompositeDisposable disposables;
    /**
     * Cleared by attachNewestGif, so its one-time setup runs at most once per fragment.
     */
    private boolean firstShow = true;
    private GifScrollHelper gifHelper;
    /**
     * Set when a load happens while the fragment is hidden. The ad request is then skipped, and
     * setUserVisibleHint makes it once the fragment becomes visible.
     */
    private boolean adRefreshPending;
    private AdapterContainer adapterContainer;
    /**
     * Row index of the post last opened through openTopicDetail. onEvent and onActivityResult
     * apply their updates to this row after checking that it is still inside the list.
     */
    private int clickedPosition;

    /**
     * Packs the list settings into the arguments that getBundleData reads. isMain is not stored,
     * so it reads as false.
     */
    public static DynamicListFragment newInstance(String type, String tagId, String gameAlias, boolean isFromTag) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("tagId", tagId);
        args.putString("gameAlias", gameAlias);
        args.putBoolean("isFromTag", isFromTag);
        DynamicListFragment fragment = new DynamicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance but also stores isMain, which turns on go-top scroll reporting.
     */
    public static DynamicListFragment newInstanceWithMain(String type, String tagId, String gameAlias, boolean isFromTag,boolean isMain) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("tagId", tagId);
        args.putString("gameAlias", gameAlias);
        args.putBoolean("isFromTag", isFromTag);
        args.putBoolean("isMain", isMain);
        DynamicListFragment fragment = new DynamicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so setup and the first load run once per fragment instance
        // and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.moments_fragment_dynamic_list, container, false);
            getBundleData();
            initViews();
            // If the page is already visible when its view is built, the newest-list GIF setup
            // happens here, because setUserVisibleHint cannot do it before the RecyclerView
            // exists.
            if (getUserVisibleHint()) {
                attachNewestGif();
            }
            loadInitialData();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so ad, post-sent and delete events reach the
        // fragment for its whole life, including while its view is not shown.
        EventBus.getDefault().register(this);
    }

    private void getBundleData() {
        Bundle args = getArguments();
        if (args != null) {
            // Each value falls back to an empty string or false when missing. setUserVisibleHint
            // also calls this if it runs before onCreateView has filled listType.
            listType = args.getString("type", "");
            tagId = args.getString("tagId", "");
            gameAlias = args.getString("gameAlias", "");
            isFromTag = args.getBoolean("isFromTag");
            isMain=args.getBoolean("isMain");
        }
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        new LoadingDialog(getActivity());
        loadStatusView = (LoadStatusView) rootView.findViewById(R.id.statusView);
        ViewGroup.LayoutParams params = loadStatusView.getLayoutParams();
        // Sizes the status view to the screen height less 270dp. For example, a 1920 px screen at
        // density 3 gives 1920 - 810 = 1110 px.
        params.height = DensityUtil2.getScreenHeight(this.getActivity()) - DensityUtil2.dp2px(270.0F, this.getActivity());
        loadStatusView.setLayoutParams(params);
        // Retry always reloads from the first page.
        loadStatusView.setRetryClickListener(v -> {
            loadStatusView.showLoadingAnimated();
            loadDynamics(true);
        });

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load-more fires only on an explicit pull-up, not automatically at the end of the list.
        // The listener below maps refresh to the first page and load-more to the next page.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadDynamics(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadDynamics(true);
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        dynamicList = new ArrayList<>();
        dynamicAdapter = new DynamicAdapter(R.layout.dynamic_item_list, dynamicList, getActivity());
        adapterContainer = new AdapterContainer();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The header adapter is added before the post adapter, so the recommended topics sit above
        // the feed in one RecyclerView.
        topsAdapter = new AdapterTops(getActivity(), recyclerView);
        adapterContainer.addAdapter(topsAdapter);
        adapterContainer.addAdapter(dynamicAdapter);
        dynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the chess-share child opens a plan detail, and only when the post carries
                // plan info; other child clicks do nothing here.
                if (view.getId() == R.id.layout_chess_share) {
                    if (dynamicAdapter.getItem(position).getPiece_plan_info() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_recommend", false);
                    bundle.putString("game_alias", gameAlias);
                    bundle.putString("plan_id", dynamicAdapter.getItem(position).getPiece_plan_info().getId());
                    RouterUtil.openPlanDetail(getActivity(), bundle);
                }
            }
        });
        dynamicAdapter.setFromTag(isFromTag);
        dynamicAdapter.setShowVFlag(true);
        recyclerView.setAdapter(adapterContainer);
        dynamicAdapter.setCallBackListener(new DynamicAdapter.OnClickCallBackListener() {
            @Override
            public void onUserClick(int position) {
                Bundle bundle = new Bundle();
                // Positions from these callbacks are used directly as indexes into dynamicList.
                bundle.putString("user_id", dynamicList.get(position).getUser_id());
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_USER, "/userCenter", bundle);
            }

            @Override
            public void onCommentNumClick(int position) {
                openTopicDetail(position, true, false);
            }

            @Override
            public void onItemClick(int position) {
                openTopicDetail(position, false, false);
            }

            @Override
            public void onCommentUserClick(String userId) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_USER, "/userCenter", bundle);
            }

            @Override
            public void videoClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", dynamicList.get(position).getUser_id());
                bundle.putString("user_name", dynamicList.get(position).getUser_name());
                bundle.putString("avatar_url", dynamicList.get(position).getAvatar_url());
                bundle.putString("topic_id", dynamicList.get(position).getId());
                bundle.putString("game_alias", gameAlias);
                // The tag id is forwarded as game_tag_id only for lists that were not opened from
                // a tag.
                if (!isFromTag) {
                    bundle.putString("game_tag_id", tagId);
                }
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/videoPlayList", bundle);
            }

            @Override
            public void onItemCommentClick(int position) {
                openTopicDetail(position, false, true);
            }

            @Override
            public void imageItemClick(int position, int childPosition, View layoutOfMultiImage) {
                openImagePreview(position, childPosition, layoutOfMultiImage);
            }

            @Override
            public void onZanClick(int position) {
                likeTopic(position);
            }

            @Override
            public void onTagClick(TagBean tagItem) {
                openTagCircle(tagItem);
            }

            @Override
            public void onChessPanelClick(int childPosition) {
            }
        });

        // Main-page lists report on every scroll whether a go-top control should show.
        if(isMain){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    postGoTopState();
                }
            });
        }
    }


    private void likeTopic(int position) {
        // Logged-out users are sent to login. A post that is already liked only shows a toast and
        // sends no request.
        if (AccountManager.getInstance().isLogin()) {
            if (dynamicList.get(position).isIs_up()) {
                ToastUtil.show("您已经点过赞了");
            } else {
                // Sends the like with the post's own game alias; the first and third arguments are
                // fixed "0" values.
                disposables.add(MomentsNetModel.INSTANCE.topicZan("0", dynamicList.get(position).getId(), "0",
                        dynamicList.get(position).getGame_alias())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<CommitSuccessBean>>() {
                            @Override
                            public void accept(Result<CommitSuccessBean> result) throws Exception {
                                // On success the row is marked liked and its count is raised, e.g.
                                // "12" becomes "13". A count that does not parse is left unchanged
                                // while the liked flag stays set, and the row is redrawn either
                                // way.
                                if (result.getData().isIs_success()) {
                                    dynamicList.get(position).setIs_up(true);
                                    try {
                                        String count = dynamicList.get(position).getGood_count();
                                        int zanCount = Integer.valueOf(count);
                                        zanCount++;
                                        dynamicList.get(position).setGood_count(zanCount + "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dynamicAdapter.notifyItemChanged(position);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Only API errors show their message; any other failure is silent.
                                if (throwable instanceof ApiException) {
                                    ToastUtil.show(((ApiException) throwable).getMessage());
                                }
                            }
                        }));
            }
        } else {
            RouterUtil.toLogin(getActivity());
        }
    }

    private void openTagCircle(TagBean tagItem) {
        Bundle bundle = new Bundle();
        bundle.putString("labelId", tagItem.getId());
        bundle.putString("game_alias", tagItem.getGame_alias());
        bundle.putBoolean("isFromTag", true);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/circleMainList", bundle);
    }


    private void openImagePreview(int position, int childPosition, View layoutOfMultiImage) {
        // Collects every image URL of the post into pic_list and opens the preview at the tapped
        // image, using the tapped view as the transition source.
        List<DynamicBean.ResourceBean> datas = dynamicList.get(position).getResource_list();
        ArrayList<String> list = new ArrayList<>();
        for (DynamicBean.ResourceBean bean : datas) {
            list.add(bean.getImage_url());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_list", list);
        bundle.putBoolean("is_image_transition", true);
        bundle.putInt("pic_current_position", childPosition);
        bundle.putString("game_alias", gameAlias);
        bundle.putString("topic_id", dynamicList.get(position).getId());
        // Both the start and current positions saved for the image transition are the tapped
        // index.
        SharedPrefUtil.put("image_transition_sp", "start_position", childPosition);
        SharedPrefUtil.put("image_transition_sp", "current_position", childPosition);
        RouterUtil.openImagePreview(getActivity(), layoutOfMultiImage, bundle, list.get(childPosition));
    }

    private void openTopicDetail(int position, boolean needFocusToComment, boolean isTypeDetail) {
        Bundle bundle = new Bundle();
        // Remembered so the detail screen's result updates this row.
        clickedPosition = position;
        DynamicBean dynamicBean = dynamicList.get(position);
        bundle.putString("topic_id", dynamicBean.getId());
        bundle.putString("game_alias", dynamicBean.getGame_alias());
        bundle.putBoolean("show_keyboard", needFocusToComment);
        bundle.putBoolean("type_detail", isTypeDetail);
        if (getContext() != null) {
            // Registers for comment callbacks before launching the detail screen; onEvent then
            // handles request code 1001.
            CommentEventHelper.getInstance().register(this);
            Intent intent = new Intent();
            intent.setClass(getContext(), TopicDetaiActivity.class);
            intent.putExtras(bundle);
            // Request code 1001 is what onActivityResult and onEvent match on.
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onEvent(int requestCode, Map<String, Object> data) {
        if (1001 == requestCode) {
            // The saved row may no longer exist if the list shrank in the meantime, so the index
            // is bounds-checked.
            if (null != dynamicList && clickedPosition < dynamicList.size()) {
                DynamicBean dynamicBean = dynamicList.get(clickedPosition);
                if (dynamicBean != null) {
                    String commentStr = dynamicBean.getComment_count();
                    // An empty or "0" count becomes "1"; any other count is parsed and
                    // incremented, e.g. "7" becomes "8".
                    if (!TextUtils.isEmpty(commentStr) && !"0".equals(commentStr)) {
                        int comment = Integer.valueOf(commentStr);
                        comment++;
                        commentStr = String.valueOf(comment);
                    } else {
                        commentStr = "1";
                    }
                    dynamicBean.setComment_count(commentStr);
                    dynamicAdapter.notifyItemChanged(clickedPosition);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries the final like state under action_data. Result code 2001 only redraws
        // the list and shows the empty view when nothing is left.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isZan = data.getBooleanExtra("action_data", false);
                if (clickedPosition >= dynamicList.size()) {
                    return;
                }
                DynamicBean dynamicBean = dynamicList.get(clickedPosition);
                // The count changes only when the returned like state differs from the row's, so
                // coming back without a change leaves the row alone.
                if (dynamicBean.isIs_up() != isZan) {
                    dynamicBean.setIs_up(isZan);
                    String zanStr = dynamicBean.getGood_count();
                    // Liking raises the count, with an empty or "0" count becoming "1". Unliking
                    // lowers it, e.g. "5" to "4", but leaves an empty or "0" count untouched.
                    if (isZan) {
                        if (!TextUtils.isEmpty(zanStr) && !"0".equals(zanStr)) {
                            int number = Integer.valueOf(zanStr);
                            number++;
                            zanStr = String.valueOf(number);
                        } else {
                            zanStr = "1";
                        }
                        dynamicBean.setGood_count(zanStr);
                    } else {
                        if (!TextUtils.isEmpty(zanStr) && !"0".equals(zanStr)) {
                            int number = Integer.valueOf(zanStr);
                            number--;
                            zanStr = String.valueOf(number);
                            dynamicBean.setGood_count(zanStr);
                        }
                    }
                    dynamicAdapter.notifyItemChanged(clickedPosition);
                }
            } else if (resultCode == 2001) {
                dynamicAdapter.notifyDataSetChanged();
                //判断数据集是否为空，为空提示空页面
                if (null == dynamicList || dynamicList.size() == 0) {
                    loadStatusView.setEmptyAttention(R.drawable.no_data,"暂无数据");
                    loadStatusView.showEmpty();
                }
            }
        }
    }

    /**
     * Stores the new filter, clears the feed and re-merges cached ads, then loads the first page
     * with the new gender and rank type. The response clears the list again before filling it.
     */
    public void updateFilter(String gender, String rankType) {
        this.gender = gender;
        this.rankType = rankType;
        loadStatusView.showLoadingAnimated();
        dynamicList.clear();
        insertAds();
        loadDynamics(true);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    private void loadInitialData() {
        loadStatusView.showLoadingAnimated();
        loadDynamics(true);
    }

    private void loadDynamics(boolean isFirstPage) {
        // Ads are requested only while the fragment is visible, at offset 0 for a first page or at
        // the post adapter's current row count for a later page; otherwise the request is deferred
        // through adRefreshPending. Both branches of the key expression produce the same
        // listType_tagId string.
        if (getUserVisibleHint()) {
            AdLoader.getInstance().loadCircleAd(getActivity(), isFirstPage ? (listType + "_" + tagId) : listType + "_" + tagId, isFirstPage ? 0 : dynamicAdapter.getItemCount());
        } else {
            adRefreshPending = true;
        }
        // The recommended-topics header is refreshed only with the first page of the recommend
        // list.
        if ("type_recommend".equals(listType) && isFirstPage) {
            loadRecommendTopics();
        }

        Flowable<Result<List<DynamicBean>>> observable = null;
        // Lists opened from a tag send a parameter map with a page size of 20 and the cursor. The
        // others pass gameAlias and the cursor to the recommend or newest request.
        if (isFromTag) {
            Map<String, String> map = new HashMap<>();
            map.put("params[dynamicTopicId]", tagId);
            map.put("params[gender]", gender);
            map.put("params[game_alias]", AppUtil.getGameAlias());
            // A first page always sends "0" as the cursor, whatever lastDynamicId holds.
            map.put("params[lastDynamicId]", isFirstPage ? "0" : lastDynamicId);
            map.put("params[rankType]", rankType);
            map.put("params[tagsFilter]", "0");
            map.put("params[pageSize]", "20");
            map.put("apiVersion", "v2");

            if ("type_recommend".equals(listType)) {
                observable = MomentsNetModel.INSTANCE.getTagRecommendDynamicList(map);
            } else {
                observable = MomentsNetModel.INSTANCE.getTagNewestDynamicList(map);
            }
        } else {
            if ("type_recommend".equals(listType)) {
                observable = MomentsNetModel.INSTANCE.getRecommendDynamicList(gameAlias, isFirstPage ? "0" : lastDynamicId, "");
            } else {
                observable = MomentsNetModel.INSTANCE.getNewestDynamicList(gameAlias, isFirstPage ? "0" : lastDynamicId, "");
            }
        }

        disposables.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<DynamicBean>>>() {
                    @Override
                    public void accept(Result<List<DynamicBean>> result) throws Exception {
                        // Both the refresh and load-more indicators are finished on success,
                        // whichever one started the load, and the status overlay is cleared before
                        // rows are merged.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        loadStatusView.clearViews();
                        onDataLoaded(result, isFirstPage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (NetworkUtil.isNetworkAvailable(getActivity())) {
                            ToastUtil.show("加载失败了，请稍后重新尝试");
                        } else {
                            NetworkUtil.showNetworkError(getActivity());
                        }
                        // The failed view replaces only an empty list, so a failed next page keeps
                        // the rows already shown.
                        if (dynamicList.size() == 0) {
                            loadStatusView.showFailed();
                        }
                    }
                }));
    }

    /**
     * The second parameter is the first-page flag passed from loadDynamics. When it is true, the
     * list is cleared and the cursor reset before the new rows are added. A null data list is
     * treated as empty.
     */
    private void onDataLoaded(Result<List<DynamicBean>> result, boolean success) {
        List<DynamicBean> data = result.getData();
        if (data == null) {
            data = new ArrayList<>();
        }
        // 合并广告
        if (success) {
            lastDynamicId = "0";
            dynamicList.clear();
        }
        dynamicList.addAll(data);
        // Ads are merged before the empty check, so ad rows count. A first page with no posts but
        // a cached ad at slot 1 shows that ad instead of the empty view.
        insertAds();

        if (dynamicList.size() == 0) {
            loadStatusView.setEmptyAttention(R.drawable.no_data,"暂无数据");
            loadStatusView.showEmpty();
        } else {
            // The next page's cursor is the id of the last non-ad row after ads are merged in.
            for (int i = dynamicList.size() - 1; i >= 0; i--) {
                if (dynamicList.get(i).beanAd == null) {
                    lastDynamicId = dynamicList.get(i).getId();
                    break;
                }
            }
        }
        // No-more-data depends on the raw page size, not on the merged list, so an empty page ends
        // paging even when ad rows were added.
        if (data.size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }

        // The GIF helper is attached only for the newest list inside a tag, or the recommend list
        // outside one. It is attached once, 300 ms after data first lands; the one-pixel scroll
        // makes a scroll callback fire after each load.
        if (isFromTag ? "type_newest".equals(listType) : "type_recommend".equals(listType)) {
            loadStatusView.postDelayed(() -> {
                if (gifHelper == null) {
                    gifHelper = new GifScrollHelper();
                    gifHelper.attachToRecyclerView(recyclerView);
                }
                recyclerView.scrollBy(0, 1);
            }, 300);
        }
    }

    @Subscribe
    public void adLoaded(ADOneBean adData) {
        // Reacts only to ads tagged with this list's key, then re-merges every cached slot.
        if (("circle_list" + listType + "_" + tagId).equals(adData.tag)) {
            insertAds();
        }
    }

    private void insertAds() {
        // getData returns the list the adapter was built over, which is dynamicList, so edits here
        // change the feed itself.
        List<DynamicBean> list = dynamicAdapter.getData();
        // 移除旧的广告
        List<DynamicBean> removeList = new ArrayList<>();
        // Old ad rows are collected first and removed afterwards, because removing from a list
        // while iterating it with for-each throws ConcurrentModificationException.
        for (DynamicBean bean : list) {
            if (bean.beanAd != null) {
                removeList.add(bean);
            }
        }

        for (DynamicBean adBean : removeList) {
            list.remove(adBean);
        }
        // 插入广告数据
        List<ADOneBean> ads;
        // Uses the same circle_list-prefixed key that adLoaded matches. Each value holds the ads
        // for one slot, and a null or empty value adds no row.
        ListMap<Integer, List<ADOneBean>> map = AdCacheManager.getInstance().getAdMap("circle_list" + listType + "_" + tagId);
        List<Integer> keys = map.keys();

        List<DynamicBean> newList = new ArrayList<>();
        newList.addAll(list);
        // 键是从 1 开始的插入位置
        for (Integer key : keys) {
            // Slots are applied in the order keys returns them, each against the list that already
            // holds earlier ads. With five posts and keys 1 and 4, the first ad lands at index 0
            // and the second at index 3, giving A, p0, p1, B, p2, p3, p4. A slot one past the end
            // appends, and a slot further out stops the loop, skipping any later keys.
            int index = key - 1;
            ads = map.get(key);

            if (ads != null && ads.size() != 0) {
                DynamicBean bean = new DynamicBean();
                bean.beanAd = ads;
                if (newList.size() > index) {
                    newList.add(index, bean);
                } else if (newList.size() == index) {
                    newList.add(bean);
                } else {
                    break;
                }
            }
        }
        list.clear();
        list.addAll(newList);
        // 刷新
        dynamicAdapter.noAutoRefresh = true;
        // The noAutoRefresh flag is true only for the duration of this single notify call.
        dynamicAdapter.notifyDataSetChanged();
        dynamicAdapter.noAutoRefresh = false;
    }

    private void loadRecommendTopics() {
        // Header load errors are only logged and do not affect the feed.
        disposables.add(MomentsNetModel.INSTANCE.getRecommenTopic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<DynamicTopBean>>>() {
                    @Override
                    public void accept(Result<List<DynamicTopBean>> listResult) throws Exception {
                        topsAdapter.setData(listResult.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // GIFs stop when the fragment pauses; only setUserVisibleHint or startGif plays them
        // again.
        stopGif();
    }

    public void stopGif() {
        if (gifHelper != null) {
            gifHelper.pause();
        }
    }

    public void startGif() {
        if (gifHelper != null) {
            gifHelper.play();
        }
    }

    @Override
    public void run() {
        // autoRefresh starts the refresh layout's refresh, which calls onRefresh and so reloads
        // the first page.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    public void onTabReselected() {
    }

    @Subscribe
    public void sendCircleSuccess(BeanSendCircleSuccess event) {
        // Only the newest list reloads its first page after a post is sent.
        if ("type_newest".equals(listType)) {
            loadDynamics(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (gifHelper != null)
                gifHelper.play();
        } else {
            if (gifHelper != null)
                gifHelper.pause();
        }
        // This hint can arrive before onCreateView, so the arguments are read here if listType is
        // still empty.
        if (TextUtils.isEmpty(listType)) {
            getBundleData();
        }
        // Makes the ad request that a hidden load skipped, starting at offset 0.
        if (isVisibleToUser && adRefreshPending) {
            adRefreshPending = false;
            AdLoader.getInstance().loadCircleAd(getActivity(), listType + "_" + tagId, 0);
        }
        // Runs once, the first time the newest list becomes visible with its view built. If the
        // view is not built yet, onCreateView attaches the helper instead.
        if (isVisibleToUser) {
            attachNewestGif();
        }
    }

    private void attachNewestGif() {
        // Runs only for the newest list, only once, and only after the RecyclerView exists.
        if ("type_newest".equals(listType) && firstShow && recyclerView != null) {
            firstShow = false;
            if (gifHelper == null) {
                gifHelper = new GifScrollHelper();
                gifHelper.attachToRecyclerView(recyclerView);
            }
            recyclerView.scrollBy(0, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending requests and removes both the comment-helper and EventBus
        // registrations.
        disposables.dispose();
        CommentEventHelper.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    public void postGoTopState() {
        try {
            if (layoutManager != null) {
                int pos = layoutManager.findLastVisibleItemPosition();
                MomentGoTopEvent showEvent = new MomentGoTopEvent();
                // The go-top control is requested once the last visible row index passes 10, that
                // is, from the twelfth row on. An event is posted on every scroll callback,
                // whether the control should show or not.
                if (pos > 10) {
                    showEvent.setShowGoTop(true);
                } else {
                    showEvent.setShowGoTop(false);
                }
                EventBus.getDefault().post(showEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topicDeleteEvent(DeleteTopicEvent event) {
        // Ignores the event when the list is empty, the event is null or the topic id is empty.
        if (dynamicList == null || dynamicList.size() == 0) {
            return;
        }
        if (event == null) {
            return;
        }
        String topicId = event.getTopicId();
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        // Removes only the first post with a matching id. Ads are then re-merged so their slots
        // are recomputed against the shorter list.
        for (int i = 0; i < dynamicList.size(); i++) {
            DynamicBean bean = dynamicList.get(i);
            if (bean != null) {
                if (topicId.equals(bean.getId())) {
                    dynamicList.remove(i);
                    break;
                }
            }
        }
        insertAds();
    }

}
