/*
 * Lists the signed-in user's tribes page by page and shows a header button whose label and target
 * depend on whether a tribe can be created. loadFirstPage resets paging, shows the loading state,
 * then loads page 0 and the create status together. Reaching the bottom triggers refreshTribes,
 * which appends the next page. The page field advances only after a non-empty page arrives, and
 * reviewStatus, set by the create-status request, decides which creation screen the header button
 * opens.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.adapter.MyTribeAdapter;
import com.pelrodex.blct.view.MyTribeStatusView;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyTribeActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private MyTribeStatusView statusView;
    private TextView createButton;

    private MyTribeAdapter tribeAdapter;
    private CompositeDisposable disposables;
    private View.OnClickListener clickListener;
    private OnLoadMoreListener refreshListener;

    /**
     * Index of the next page to request; sent to the server as a string.
     */
    private int page;
    /**
     * Either 0 or the error code from the last failed canCreateTribe call; 701 routes the header
     * button to the review screen.
     */
    private int reviewStatus;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen, whatever the result code, reloads the first page and the create
        // status.
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        // clear disposes the pending requests but leaves the composite usable.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_my_tribe);
        initListeners();

        disposables = new CompositeDisposable();
        statusView = findViewById(R.id.full_load_view);
        createButton = findViewById(R.id.activity_option);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tribeAdapter = new MyTribeAdapter(this);
        recyclerView.setAdapter(tribeAdapter);

        // Pull-down refresh is off; only bottom load-more is enabled, and it fires automatically
        // once the list end is reached.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(refreshListener);

        findViewById(R.id.activity_back).setOnClickListener(clickListener);
        createButton.setOnClickListener(clickListener);

        // The find-tribe action in the status view closes this screen, going back to the one that
        // opened it.
        statusView.setFindTribeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.finish(MyTribeActivity.this);
            }
        });
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        findViewById(R.id.activity_option).setOnClickListener(clickListener);
        loadFirstPage();
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.activity_back) {
                    ActivityUtil.finish(MyTribeActivity.this);
                } else if (id == R.id.activity_option) {
                    // Code 701 opens the review screen (request 1001); any other status opens the
                    // first creation step (request 1002).
                    if (reviewStatus == 701) {
                        ActivityUtil.startActivityForResult(MyTribeActivity.this, CreateTribeReviewActivity.class, 1001);
                        return;
                    }
                    ActivityUtil.startActivityForResult(MyTribeActivity.this, CreateTribeFirstActivity.class, 1002);
                }
            }
        };

        refreshListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Every load-more request appends the next page via refreshTribes.
                refreshTribes();
            }
        };
    }

    private void loadCreateStatus() {
        Disposable disposable = BlctNetHelper.INSTANCE.canCreateTribe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        // Reset first, so after any success a click opens the creation flow. The
                        // button is shown only when is_success is true; otherwise its visibility
                        // is left unchanged.
                        reviewStatus = 0;
                        if (booleanBeanResult == null) {
                            return;
                        }
                        if (booleanBeanResult.getData() == null) {
                            return;
                        }
                        if (!booleanBeanResult.getData().isIs_success()) {
                            return;
                        }
                        createButton.setVisibility(View.VISIBLE);
                        createButton.setText("创建");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only an ApiException with code 701 keeps the button visible with the
                        // review label. Any other error resets the status and hides the button.
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            reviewStatus = exception.getErrorCode();
                            if (reviewStatus == 701) {
                                createButton.setVisibility(View.VISIBLE);
                                createButton.setText("审核中");
                                return;
                            }
                        }
                        reviewStatus = 0;
                        createButton.setVisibility(View.GONE);
                    }
                });
        disposables.add(disposable);
    }

    private void refreshTribes() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // Offline, the footer's loading state is ended at once, so it does not keep waiting
            // for a result.
            refreshLayout.finishLoadMore();
            return;
        }
        loadMyTribes(true, false);
    }

    private void loadFirstPage() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            statusView.showNoNet();
            return;
        }
        // Paging and the no-more-data flag are reset before the request, so load-more works again
        // after a full reload.
        page = 0;
        refreshLayout.setNoMoreData(false);
        statusView.showLoading();
        loadMyTribes(false, false);
        loadCreateStatus();
    }

    /**
     * isRefresh true is the load-more path: it appends, drives only the footer, and toasts errors.
     * isRefresh false replaces the list and drives the full status view. Pages hold 20 items.
     */
    private void loadMyTribes(final boolean isRefresh, final boolean isLoadMore) {
        Disposable disposable = BlctNetHelper.INSTANCE.getMyTribeList(String.valueOf(page), 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<TribeListBean>>>() {
                    @Override
                    public void accept(Result<List<TribeListBean>> resultResult) throws Exception {
                        if (resultResult == null) {
                            if (isRefresh) {
                                refreshLayout.finishLoadMore();
                                // In load-more mode a null or empty page ends the footer and marks
                                // that no more data exists, which stops further auto-loading.
                                refreshLayout.setNoMoreData(true);
                                return;
                            } else if (isLoadMore) {
                                return;
                            }
                            statusView.showEmpty();
                            return;
                        }

                        List<TribeListBean> tribeListBeans = resultResult.getData();

                        if (tribeListBeans == null || tribeListBeans.isEmpty()) {
                            if (isRefresh) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.setNoMoreData(true);
                                return;
                            } else if (isLoadMore) {
                                return;
                            }
                            statusView.showEmpty();
                            return;
                        }
                        if (isRefresh) {
                            // Appending keeps earlier pages; the first-page path below replaces
                            // the whole adapter content.
                            tribeAdapter.appendTribes(tribeListBeans);
                            refreshLayout.finishLoadMore();
                        } else {
                            tribeAdapter.setTribes(tribeListBeans);
                        }
                        if (!isLoadMore) {
                            statusView.clearViews();
                        }
                        tribeAdapter.notifyDataSetChanged();
                        // Example: the first load requests "0" and sets page to 1; the next
                        // load-more requests "1" and sets it to 2. If page "2" comes back empty,
                        // page stays 2 and the footer shows no more data.
                        page++;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more keeps the list, stops the footer, marks no more data
                        // and toasts the message; a failed first load shows the failed view.
                        if (isRefresh) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.setNoMoreData(true);
                            ToastUtil.show(MyTribeActivity.this, throwable.getMessage());
                            return;
                        }
                        statusView.showFailed();
                    }
                });

        disposables.add(disposable);
    }
}
