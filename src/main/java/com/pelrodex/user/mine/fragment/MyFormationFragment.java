/*
 * Lists the formations a user has published, with pull-to-refresh and cursor paging. onViewCreated
 * binds the views and then calls setupContent, which reads user_id, picks the query type, wires
 * the listeners and starts the first load. loadPublishList sets the cursor back to FIRST_PAGE_ID
 * on refresh, and the response handler checks that value to choose between replacing and appending
 * rows, then moves the cursor to the last row's post_id. Tapping a row opens the formation detail
 * activity by class name, and onDestroy disposes the pending requests.
 */
package com.pelrodex.user.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MyFormationPublishAdapter;
import com.pelrodex.user.mine.entity.MyFormationPublishBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;

public class MyFormationFragment extends MineBaseFragment {
    private RecyclerView recyclerView;
    private MyFormationPublishAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private LoadStatusView statusView;
    private CompositeDisposable disposable;
    private String userId;
    /**
     * This initializer runs after the static FIRST_PAGE_ID is set, so every instance starts at
     * "0". The response handler reads this value to decide between replace and append.
     */
    private String nextCursor = FIRST_PAGE_ID;
    private static String FIRST_PAGE_ID = "0";
    /**
     * Set in setupContent to "1" when there were no arguments (userId null) and "0" otherwise,
     * including the "" default.
     */
    private String queryType = "1";
    private int clickedPosition;
    private View rootView;

    /**
     * Stores user_id in the arguments that getBundleData reads later.
     */
    public static MyFormationFragment newInstance(String user_id) {
        Bundle args = new Bundle();
        MyFormationFragment fragment = new MyFormationFragment();
        args.putString("user_id", user_id);
        fragment.setArguments(args);
        return fragment;
    }

    private void getBundleData() {
        Bundle data = getArguments();
        if (data != null) {
            userId = data.getString("user_id", "");
        }
    }

    protected void setupContent(Bundle savedInstanceState) {
        getBundleData();
        disposable = new CompositeDisposable();
        // For example, a bundle without "user_id" gives "" and so "0", while no bundle at all
        // leaves userId null and gives "1".
        queryType = userId == null ? "1" : "0";
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyFormationPublishAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPublishList(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadPublishList(false);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickedPosition = position;
                Bundle bundle = new Bundle();
                // The outer adapter field is named explicitly because the listener parameter hides
                // it.
                bundle.putString("id", MyFormationFragment.this.adapter.getItem(position).getId());
                // Starts the detail activity by its class name string, passing the row's id as
                // "id".
                ActivityUtil.startActivity(MyFormationFragment.this.getActivity(), "com.pelrodex.blct.formation.activity.FormationDetailActivity", bundle);
            }
        });
        statusView.showLoadingAnimated();
        loadPublishList(true);
    }

    /**
     * 加载我发布的阵容列表
     */
    public void loadPublishList(boolean isRefresh) {
        // Resetting the cursor before the request makes the handler treat the response as a first
        // page.
        if (isRefresh) {
            nextCursor = FIRST_PAGE_ID;
        }
        disposable.add(
                UserNetHelper.INSTANCE.getMyPublishFormationList(queryType, userId, nextCursor)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<MyFormationPublishBean>>>() {
                            @Override
                            public void accept(Result<List<MyFormationPublishBean>> listResult) throws Exception {
                                // A missing result or data shows the failure view if this was the
                                // first page. A later page only shows a toast and finishes both
                                // indicators as failed.
                                if (listResult == null || listResult.getData() == null) {
                                    if (nextCursor.equals(FIRST_PAGE_ID)) {
                                        statusView.showFailedDefault();
                                        refreshLayout.finishRefresh(false);
                                    } else {
                                        ToastUtil.show("加载失败，请重新加载");
                                        refreshLayout.finishRefresh(false);
                                        refreshLayout.finishLoadMore(false);
                                    }
                                    return;
                                } else {
                                    // For the first page the adapter's rows are replaced in place.
                                    if (nextCursor.equals(FIRST_PAGE_ID)) {
                                        adapter.getData().clear();
                                        adapter.getData().addAll(listResult.getData());
                                        // The return skips the cursor update, which would index an
                                        // empty list.
                                        if (adapter.getData().isEmpty()) {
                                            statusView.showEmptyView();
                                            adapter.notifyDataSetChanged();
                                            refreshLayout.finishRefresh(true);
                                            return;
                                        } else {
                                            adapter.notifyDataSetChanged();
                                            refreshLayout.finishRefresh(true);
                                            // Clears a no-more-data flag left over from earlier
                                            // paging.
                                            refreshLayout.setNoMoreData(false);
                                        }
                                    } else {
                                        adapter.getData().addAll(listResult.getData());
                                        int increment = listResult.getData().size();
                                        // Appended rows start at the new size minus the increment;
                                        // e.g. 10 rows plus 7 new ones gives an insert at 10 with
                                        // count 7.
                                        adapter.notifyItemRangeInserted(adapter.getData().size() - increment, increment);
                                        // A page shorter than list_size ends paging; e.g. 7 rows
                                        // against a list_size of 10 finishes with no more data.
                                        if (increment < listResult.getList_size()) {
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                        } else {
                                            refreshLayout.finishLoadMore(true);
                                        }
                                    }
                                }

                                // Reached only when rows exist; the cursor becomes the post_id of
                                // the last row for the next load-more.
                                nextCursor = adapter.getData().get(adapter.getData().size() - 1).getPost_id();
                                statusView.clearViews();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                // A ConnectException shows the no-network view and any other error
                                // shows the failure view, even when rows are already on screen.
                                if (e instanceof ConnectException) {
                                    statusView.showNoNetView();
                                } else {
                                    statusView.showFailedDefault();
                                }
                            }
                        })
        );
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Rejects a layout id of 0 before inflating.
        if (getLayoutId() == 0) {
            throw new ClassCastException("type of getContentViewLayoutID() must be int!");
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // disposable is created in setupContent, so it can still be null if the view was never
        // created.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because setupContent uses the views it finds.
        bindViews();
        setupContent(savedInstanceState);
    }

    protected void bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        statusView = rootView.findViewById(R.id.statusView);

        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // The status view is the screen height minus 280 dp in pixels, the same size as in the
        // dynamics list.
        layoutParams.height = DensityUtil2.getScreenHeight(getActivity()) - DensityUtil2.dp2px(280.0F, getActivity());
        statusView.setLayoutParams(layoutParams);

        // The empty view is configured once here and shown when the first page has no rows.
        statusView.setEmptyAttention(R.drawable.no_data, "数据为空");
    }

    protected int getLayoutId() {
        return R.layout.user_fragment_my_formation;
    }
}
