/*
 * Searches tribes and shows the results as a paged list; tapping a row opens that tribe's detail
 * screen. The base SearchFragment supplies presenter and context. setKeyword triggers a fresh
 * search, while order, category and type are only stored and take effect on the next load.
 * loadData copies all four filters into the presenter, then either refreshes or pages. The result
 * comes back through one of two callbacks built in onCreate: a refresh callback that swaps the
 * status view for the list, and a load-more callback that only updates the footer. Load-more stays
 * off until the first successful refresh turns it on.
 */
package com.pelrodex.blct.tribe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelrodex.base.mvp.DataCallback;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.activity.TribeDetailsActivity;
import com.pelrodex.blct.tribe.adapter.TribeListAdapter;
import com.pelrodex.blct.tribe.presenter.TribeListPresenter;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.search.SearchFragment;

import java.util.List;

public class TribeSearchFragment extends SearchFragment<TribeListPresenter> {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadStatusView loadStatusView;

    private TribeListAdapter adapter;
    private String keyword;
    private String order;
    private String category;
    private String type;
    private OnLoadMoreListener refreshListener;
    private DataCallback dataListener;
    private DataCallback loadMoreListener;
    private View.OnClickListener itemClickListener;

    /**
     * Runs for every search, retry and page request, so the presenter always sees the current
     * filter fields before it fetches.
     */
    private void loadData(boolean loadMore) {
        presenter.setFilterType(keyword);
        presenter.setGameId(type);
        presenter.setKeyword(category);
        presenter.setSortType(order);
        // Without a network the request is never sent, and the pending refresh or load-more
        // animation is closed here instead. In the no-network case an empty first load shows the
        // no-network state.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (!loadMore && presenter.getTribeList() == null || presenter.getTribeList().isEmpty()) {
                refreshLayout.finishRefresh();
                loadStatusView.showNoNet();
            } else {
                refreshLayout.finishLoadMore();
            }
        } else {
            if (loadMore) {
                presenter.loadMore(loadMoreListener);
            } else {
                presenter.refresh(dataListener);
                // The loading state is shown here and again by the callback's onLoading. It is
                // replaced by the list on success or the failure view on error.
                loadStatusView.showLoading();
            }
        }
    }

    /**
     * Called from onCreate, before onViewCreated attaches the item and load-more listeners, so
     * those fields are already non-null when they are wired.
     */
    private void createListener() {

        refreshListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(true);
            }
        };

        dataListener = new DataCallback() {
            @Override
            public void onLoading() {
                loadStatusView.showLoading();
            }

            @Override
            public void onError() {
                loadStatusView.showFailed();
            }

            @Override
            public void onSuccess() {
                loadStatusView.clearViews();
                adapter.setBeans(presenter.getTribeList());
                adapter.notifyDataSetChanged();
                // Each successful refresh re-enables paging and clears any earlier "no more data"
                // state, so a new search can page again after the previous one reached its end.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setNoMoreData(false);
            }
        };

        loadMoreListener = new DataCallback() {

            @Override
            public void onLoading() {
                refreshLayout.finishLoadMore();
                refreshLayout.setNoMoreData(true);
            }

            @Override
            public void onError() {
                refreshLayout.finishLoadMore();
                ToastUtil.show(context, "加载更多失败了");
            }

            @Override
            public void onSuccess() {
                refreshLayout.finishLoadMore();
                adapter.setBeans(presenter.getTribeList());
                adapter.notifyDataSetChanged();
            }
        };

        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is read from the view's tag. The click is ignored if the tag is
                // missing, past the list end (for example index 3 in a 3-item list), or points to
                // a null item.
                Object tag = v.getTag(R.id.tag_first);
                if (null == tag) return;
                int index = (int) tag;
                List<TribeListBean> data = presenter.getTribeList();
                if (data == null || index >= data.size()) return;
                TribeListBean item = data.get(index);
                if (null == item) return;
                Intent intent = TribeDetailsActivity.createIntent(context, item.getId(), item.getUk_label());
                ActivityUtil.startActivity(context, intent);
            }
        };
    }

    @Override
    protected Class getPresenterClass() {
        return TribeListPresenter.class;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Before the presenter exists the keyword is only stored. The loadData call at the end of
        // onViewCreated uses it then.
        if (presenter == null) {
            return;
        }
        loadData(false);
    }

    /**
     * Stored only: it takes effect on the next loadData, triggered by setKeyword, retry or paging.
     */
    public void setOrder(String order) {
        this.order = order;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.blct_fragment_tribe_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadStatusView = view.findViewById(R.id.load_status_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TribeListAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);

        // Pull-to-refresh stays off for the whole lifetime. Load-more is off until a refresh
        // succeeds, and it never triggers automatically.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        loadStatusView.setEmptyAttention(R.drawable.blct_search_no_data, "没有搜索到相关内容");

        refreshLayout.setOnLoadMoreListener(refreshListener);
        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
        // The first search starts as soon as the views are wired, using whatever keyword and
        // filters were set beforehand.
        loadData(false);
    }
}
