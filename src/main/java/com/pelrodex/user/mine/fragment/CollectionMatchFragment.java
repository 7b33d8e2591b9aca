/*
 * Shows a pinned-header list of MyMatchBean.DataListBean groups fetched page by page with
 * getCollectionMatchList, and opens a match detail route when a child row is tapped. The first
 * load starts when the view is first created. Later loads come from pull-to-refresh, load-more or
 * the retry button, all through loadData, and each result is merged in onDataLoaded. pageIndex
 * tracks the last merged page and matchList holds every group, handed whole to the adapter after
 * each page. requestDisposable holds each request and is disposed in onDestroy.
 */
package com.pelrodex.user.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MatchCalendarAdapter;
import com.pelrodex.user.mine.entity.MyMatchBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.pinnedHeaderListView.PinnedHeaderListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectionMatchFragment extends BaseFragment {
    private View rootView;

    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private PinnedHeaderListView matchListView;

    /**
     * Number of the last page merged into matchList; pages count from 0, and a load-more requests
     * pageIndex + 1.
     */
    private int pageIndex = 0;

    private List<MyMatchBean.DataListBean> matchList;
    private MatchCalendarAdapter matchAdapter;

    private CompositeDisposable requestDisposable;

    /**
     * pageIndex changes only here, on success, so a failed load-more asks for the same page again.
     * For example, after a refresh pageIndex is 0; a load-more requests page 1, and once that page
     * is merged pageIndex becomes 1.
     */
    private void onDataLoaded(Result<MyMatchBean> result, boolean isRefresh) {
        List<MyMatchBean.DataListBean> datas = result.getData().getList();
        if (datas == null) {
            datas = new ArrayList<>();
        }

        if (isRefresh) {
            pageIndex = 0;
            matchList.clear();
        } else {
            pageIndex++;
        }

        matchList.addAll(datas);

        // The whole accumulated list goes to the adapter after every page, not only the new
        // groups.
        matchAdapter.setData(matchList);


        if (matchList.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
        }

        // Unlike the empty view above, this flag depends only on the current page: an empty page,
        // even one from a refresh, marks the end of the list until a page with data arrives.
        if (datas.size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void loadData(boolean isRefresh) {
        requestDisposable.add(UserNetHelper.INSTANCE
                .getCollectionMatchList(isRefresh ? 0 : pageIndex + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<MyMatchBean>>() {
                    @Override
                    public void accept(Result<MyMatchBean> result) throws Exception {
                        // Both indicators stop whichever gesture started the request; the overlay
                        // is cleared before onDataLoaded so that an empty view set there stays.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        statusView.clearViews();
                        onDataLoaded(result, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Groups already shown stay after a failure; the failed view with its
                        // retry listener appears only when nothing is listed.
                        if (matchList.size() == 0) {
                            statusView.showFailedDefault();
                        }
                        NetworkUtil.showNetworkError(getActivity());
                    }
                }));
    }

    private void reloadData() {
        statusView.showLoadingAnimated();
        loadData(true);
    }

    private void initViews() {
        requestDisposable = new CompositeDisposable();
        statusView = rootView.findViewById(R.id.statusView);
        statusView.setRetryClickListener(view -> {
            reloadData();
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, pages after the first load only on an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData(true);
            }
        });
        matchListView = rootView.findViewById(R.id.pinned_list_view);
        matchList = new ArrayList<>();
        matchAdapter = new MatchCalendarAdapter(matchList, getActivity());
        matchListView.setAdapter(matchAdapter);
        matchListView.setOnItemClickListener(new PinnedHeaderListView.OnPinnedItemClickListener() {

            @Override
            public void onChildClick(AdapterView<?> parent, View view, int groupPosition, int childPosition,
                                     long id) {
                //子项点击事件
                Bundle bundle = new Bundle();
                // groupPosition indexes matchList and childPosition indexes the matches inside
                // that group; only the match_id is passed to the MODULE_LOL detail route.
                bundle.putString("match_id", matchList.get(groupPosition).getMatch().get(childPosition).getMatch_id());
                RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolMatchDetail", bundle);
            }

            @Override
            public void onGroupClick(AdapterView<?> parent, View view, int groupPosition, long id) {
                //分组点击事件
            }
        });
    }

    public static CollectionMatchFragment newInstance() {
        Bundle args = new Bundle();
        CollectionMatchFragment fragment = new CollectionMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, wired and loaded only on first creation, and a recreated view
        // reuses rootView with its rows. reloadData must follow initViews because it uses
        // statusView and requestDisposable.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.user_fragment_collect_match, container, false);
            initViews();
            reloadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request so that no callback reaches the views after destruction.
        requestDisposable.dispose();
    }
}
