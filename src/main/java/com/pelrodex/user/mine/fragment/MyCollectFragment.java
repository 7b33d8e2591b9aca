/*
 * Shows the content a user has collected as a paged, pull-to-refresh list and opens the matching
 * detail screen for a tapped row. newInstance stores the user id in the arguments; onCreateView
 * reads it back, builds the views once and starts a refresh. Refresh and load-more both go through
 * loadCollects, whose success path passes each page to showResult, which merges it into the list
 * shared with the adapter and moves pageIndex. Requests are held in a CompositeDisposable that
 * onDestroy disposes.
 */
package com.pelrodex.user.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MyCollectAdapter;
import com.pelrodex.user.mine.entity.MyCollectBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyCollectFragment extends MineBaseFragment {
    private View rootView;
    private LoadStatusView loadStatusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyCollectAdapter adapter;
    private Activity activity;
    private CompositeDisposable compositeDisposable;

    /**
     * Same list the adapter holds; showResult clears and appends in place.
     */
    private List<MyCollectBean> collections;
    /**
     * Last page merged: load-more requests pageIndex + 1 and only success advances it, so after a
     * refresh (0) the next load-more asks for page 1, and a failed one is retried as page 1 again.
     */
    private int pageIndex = 0;
    private String userId;

    /**
     * Routes on the tapped row's topic: a row without a topic does nothing, a status other than
     * "1" shows a deleted-content toast, and otherwise the type picks the screen. Types not listed
     * below, such as "3", are ignored.
     */
    private void openCollectDetail(int position) {
        Bundle bundle;
        MyCollectBean.TopicBean topic = collections.get(position).getTopic();
        if (topic == null) {
            return;
        }
        if (!"1".equals(topic.getStatus())) {
            ToastUtil.show("该内容已被删除");
            return;
        }
        // News ("2") and image list ("10") pass topic_id and game_alias, and "4" opens topic
        // detail with the same keys, while "7", "8", "9" and "12" pass related_id under the key
        // each target screen reads.
        if ("2".equals(topic.getType())) {
            bundle = new Bundle();
            bundle.putString("topic_id", collections.get(position).getTopic().getId());
            bundle.putString("game_alias", collections.get(position).getTopic().getGame_alias());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/newsDetail", bundle);
        } else if ("4".equals(topic.getType())) {
            bundle = new Bundle();
            bundle.putString("topic_id", collections.get(position).getTopic().getId());
            bundle.putString("game_alias", collections.get(position).getTopic().getGame_alias());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/topicDetail", bundle);
        } else if ("7".equals(topic.getType())) {
            bundle = new Bundle();
            bundle.putString("match_id", collections.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolMatchDetail", bundle);
        } else if ("8".equals(topic.getType())) {
            bundle = new Bundle();
            bundle.putString("param_arg1", collections.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolTeamDetail", bundle);
        } else if ("9".equals(topic.getType())) {
            bundle = new Bundle();
            bundle.putString("playerId", collections.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolPlayerDetail", bundle);
        } else if ("10".equals(topic.getType())) {
            bundle = new Bundle();
            bundle.putString("topic_id", collections.get(position).getTopic().getId());
            bundle.putString("game_alias", collections.get(position).getTopic().getGame_alias());
            bundle.putBoolean("news_type_image", true);
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
        } else if ("12".equals(topic.getType())) {
            bundle = new Bundle();
            bundle.putString("id", collections.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_BLZZ, "/blzzMapDetail", bundle);
        } else if ("15".equals(topic.getType())) {
            // Types "15", "14" and "16" start an activity by class name through ActivityUtil
            // instead of the router; "16" sends both related_id and the topic id.
            bundle = new Bundle();
            bundle.putString("param_deck_id", collections.get(position).getTopic().getRelated_id());
            ActivityUtil.startActivity(getActivity(),
                    "com.pelrodex.lscs.simulation.activity.CardGroupDataDetailCommentActivity", bundle);
        } else if ("14".equals(topic.getType())) {
            bundle = new Bundle();
            bundle.putString("param_archetype_id", collections.get(position).getTopic().getRelated_id());
            ActivityUtil.startActivity(getActivity(),
                    "com.pelrodex.lscs.simulation.activity.GameTrendFactionDetailCommentActivity", bundle);
        } else if ("16".equals(topic.getType())) {
            bundle = new Bundle();
            bundle.putString("id", collections.get(position).getTopic().getRelated_id());
            bundle.putString("topic_id", collections.get(position).getTopic().getId());
            ActivityUtil.startActivity(getActivity(),
                    "com.pelrodex.lscs.simulation.activity.CardGamerDetailCommentActivity", bundle);
        }
    }

    private void showResult(Result<List<MyCollectBean>> result, boolean isRefresh) {
        List<MyCollectBean> page = result.getData();
        // Null data counts as an empty page, so the checks below still run.
        if (page == null) {
            page = new ArrayList<>();
        }

        // Refresh resets the page count and drops old rows; load-more counts one more page.
        if (isRefresh) {
            pageIndex = 0;
            collections.clear();
        } else {
            pageIndex++;
        }

        collections.addAll(page);
        // collections is the adapter's own list, so this mainly triggers a redraw.
        adapter.setNewData(collections);

        // An empty list shows the empty view and leaves the no-more-data flag unchanged.
        if (collections.size() == 0) {
            loadStatusView.setEmptyAttention(R.drawable.no_data, "还没有收藏过内容");
            loadStatusView.showEmptyView();
        } else {
            // 没有加载到东西
            if (page.size() == 0) {
                // An empty page ends load-more; a non-empty one re-enables it, which is how a
                // refresh undoes an earlier end.
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
        }
    }

    private void loadCollects(boolean isRefresh) {
        // Refresh asks for page 0 and load-more for the page after pageIndex; the subscription
        // joins compositeDisposable so onDestroy can cancel it.
        compositeDisposable.add(UserNetHelper.INSTANCE.getCollectList(isRefresh ? 0 : pageIndex + 1, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<MyCollectBean>>>() {
                    @Override
                    public void accept(Result<List<MyCollectBean>> result) throws Exception {
                        // Both finishers run for either gesture; clearViews removes the loading or
                        // failed state before showResult may show the empty view.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        loadStatusView.clearViews();
                        showResult(result, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // false marks the gesture as failed. The failed view appears only if no
                        // rows exist yet, so loaded rows stay on screen; the network error notice
                        // is always shown.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (collections.size() == 0) {
                            loadStatusView.showFailedDefault();
                        }
                        NetworkUtil.showNetworkError(activity);
                    }
                }));
    }

    /**
     * setArguments keeps the id with the fragment so getBundleData can read it back under the same
     * user_id key.
     */
    public static MyCollectFragment newInstance(String userId) {
        Bundle args = new Bundle();
        MyCollectFragment fragment = new MyCollectFragment();
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Empty string when the key is missing; userId stays null when there are no arguments.
            userId = bundle.getString("user_id", "");
        }
    }

    private void refreshData() {
        // The loading animation is removed by clearViews on success, or covered by the failed view
        // when an error arrives with no rows.
        loadStatusView.showLoadingAnimated();
        loadCollects(true);
    }

    private void initViews() {
        // Created first because refreshData, called right after initViews, adds to it.
        compositeDisposable = new CompositeDisposable();
        loadStatusView = rootView.findViewById(R.id.statusView);

        ViewGroup.LayoutParams params = loadStatusView.getLayoutParams();
        // Screen height minus dp2px(280); with a 1920-pixel screen and 840 returned, the status
        // view is 1080 pixels tall.
        params.height = DensityUtil2.getScreenHeight(getActivity()) - DensityUtil2.dp2px(280.0F, getActivity());
        loadStatusView.setLayoutParams(params);

        loadStatusView.setRetryClickListener(view -> refreshData());
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load-more starts only from the user's pull-up, not automatically at the list end.
        refreshLayout.setEnableAutoLoadMore(false);
        // onLoadMore loads the next page. onRefresh reloads from page 0.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCollects(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCollects(true);
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Created before the adapter so both share one list.
        collections = new ArrayList<>();
        adapter = new MyCollectAdapter(R.layout.item_personal_home_page_common, collections, getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> openCollectDetail(position));
    }

    @Override
    public View getScrollableView() {
        // Null until initViews has run.
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for the layout manager and error notices; the cast throws if the host is not an
        // Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once per instance; later calls return the cached view
        // with its rows and pageIndex intact and send no new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_list_status, container, false);
            getBundleData();
            initViews();
            refreshData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending requests so no callback reaches the views after destruction.
        compositeDisposable.dispose();
    }
}
