/*
 * Shows one user's fans, or the users that user follows, as a paged pull-to-refresh list chosen by
 * the isFans intent extra. onCreate reads the extras, builds the views and then loads page 1. The
 * order matters because the title depends on the extras, and loading needs the statusView and
 * disposable set that initViews creates. Refresh asks for page 1 and load-more for page + 1, both
 * through UserNetHelper on an IO thread with results on the main thread. onListLoaded alone moves
 * the page counter and rewrites the shared dataList, and pending requests are disposed in
 * onDestroy.
 */
package com.pelrodex.user.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.FansAttentionAdapter;
import com.pelrodex.user.mine.entity.UserListBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserFansAndAttentionActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private LoadStatusView statusView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FansAttentionAdapter adapter;
    private List<UserListBean> dataList;
    private CompositeDisposable disposables;
    /**
     * Last page successfully loaded. Only onListLoaded changes it, so a failed load-more leaves it
     * as is and the next pull asks for the same page again.
     */
    protected int page = 1;
    private boolean isFans;
    private String userId;
    /**
     * Stays -1 unless the sex_type extra is present; 2 and 1 pick gendered titles, any other value
     * the neutral "ta" one.
     */
    private int sexType = -1;
    /**
     * True only when a logged-in account's id equals the userId extra; selects the "my" titles,
     * the analytics events and the empty-list messages.
     */
    private boolean isSelf = false;

    private View.OnClickListener onBackClickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            this.finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_activity_fans_attention);

        readIntentExtras();
        initViews();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight list requests so their callbacks cannot touch the refresh layout or
        // status view after the screen is gone.
        disposables.dispose();
    }

    private void loadInitialData() {
        statusView.showLoadingAnimated();
        // Passes the page field, still 1 here, as a refresh so the list starts from empty.
        loadPage(page, true);
    }

    private void initViews() {
        // Created here rather than in onCreate, so initViews must run before any loadPage call and
        // before onDestroy.
        disposables = new CompositeDisposable();

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(onBackClickListener);

        titleView = findViewById(R.id.tv_title);
        // The title uses the "my" text for the viewer's own list, else her, his or neutral text by
        // sexType; only the own-list case logs an analytics event.
        if (isFans) {
            if (isSelf) {
                Analytics.onEvent(this, "m_w_fans");
                titleView.setText("我的粉丝");
            } else {
                if (2 == sexType) {
                    titleView.setText("她的粉丝");
                } else if (1 == sexType) {
                    titleView.setText("他的粉丝");
                } else {
                    titleView.setText("ta的粉丝");
                }
            }
        } else {
            if (isSelf) {
                Analytics.onEvent(this, "m_w_attentions");
                titleView.setText("我的关注");
            } else {
                if (2 == sexType) {
                    titleView.setText("她的关注");
                } else if (1 == sexType) {
                    titleView.setText("他的关注");
                } else {
                    titleView.setText("ta的关注");
                }
            }
        }
        statusView = findViewById(R.id.statusView);
        // Retry reloads page 1 as a refresh, so whatever is listed is replaced rather than
        // appended.
        statusView.setRetryClickListener(view -> loadPage(1, true));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only when the user pulls up at the list end, not automatically on
        // reaching it.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPage(1, true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last loaded one; the field itself advances only once
                // that request succeeds.
                loadPage(page + 1, false);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        dataList = new ArrayList<>();
        // dataList is shared with the adapter and later passed to setNewData, so item positions
        // index straight into it.
        adapter = new FansAttentionAdapter(R.layout.user_item_fans_attention, dataList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            UserCenterActivity.start(UserFansAndAttentionActivity.this, dataList.get(position).getUser_id());
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
        });
    }

    /**
     * The page parameter shadows the field; this only picks the request by isFans and leaves the
     * counter untouched.
     */
    private void loadPage(int page, boolean isRefresh) {
        if (isFans) {
            requestFansList(page, isRefresh);
        } else {
            requestAttentionList(page, isRefresh);
        }


    }

    private void requestAttentionList(int page, boolean isRefresh) {
        disposables.add(UserNetHelper.INSTANCE
                .getAttentionList(userId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<UserListBean>>>() {
                    @Override
                    public void accept(Result<List<UserListBean>> result) throws Exception {
                        // Both indicators are closed because this one callback serves refresh and
                        // load-more alike; clearViews drops the loading or failed overlay before
                        // onListLoaded may show the empty one.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        statusView.clearViews();
                        onListLoaded(result.getData(), result.getList_size(), isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Passing false ends the pull indicators in their failed state; the list
                        // and page counter stay as they were.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // A network tip always shows. The full error view appears only when
                        // nothing is listed yet, as in the fans request.
                        NetworkUtil.showNetworkError(UserFansAndAttentionActivity.this);
                        if (dataList.size() == 0) {
                            statusView.showFailed();
                        }
                    }
                })
        );

    }

    private void requestFansList(int page, boolean isRefresh) {
        disposables.add(UserNetHelper.INSTANCE
                .getFansList(userId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<UserListBean>>>() {
                    @Override
                    public void accept(Result<List<UserListBean>> result) throws Exception {
                        // Same handling as the attention request: close both indicators, clear the
                        // overlay, then merge the result.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        statusView.clearViews();
                        onListLoaded(result.getData(), result.getList_size(), isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        NetworkUtil.showNetworkError(UserFansAndAttentionActivity.this);
                        if (dataList.size() == 0) {
                            statusView.showFailed();
                        }

                    }
                })
        );
    }


    private void onListLoaded(List<UserListBean> list, int listSize, boolean isRefresh) {
        // A null list counts as empty, so a refresh with no data still clears the old rows and
        // reaches the empty view.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Refresh resets to page 1 and replaces the rows; load-more appends and moves the counter,
        // for example page 2 becomes 3.
        if (isRefresh) {
            page = 1;
            dataList.clear();
        } else {
            page++;
        }
        dataList.addAll(list);
        adapter.setNewData(dataList);
        // Compares this batch with the result's list_size: with list_size 20, a batch of 12 marks
        // the end and disables load-more, while 20 rows keep it enabled.
        if (list.size() < listSize) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Shows the empty view only for an empty list and never hides it; the success callbacks'
        // clearViews does that before each merge.
        if (dataList == null || dataList.size() == 0) {
            // Four messages, chosen by fans versus followed and by own versus another user's list,
            // share one drawable.
            if (isFans) {
                if (isSelf) {
                    statusView.setEmptyAttention(R.drawable.no_follow_ic, getString(R.string.user_my_fans_empty));
                } else {
                    statusView.setEmptyAttention(R.drawable.no_follow_ic, getString(R.string.user_fans_empty));
                }
            } else {
                if (isSelf) {
                    statusView.setEmptyAttention(R.drawable.no_follow_ic, getString(R.string.user_my_attention_empty));
                } else {
                    statusView.setEmptyAttention(R.drawable.no_follow_ic, getString(R.string.user_attention_empty));
                }
            }
            statusView.showEmpty();
        }
    }

    private void readIntentExtras() {
        boolean isLogin = false;
        if (getIntent() != null) {
            this.userId = getIntent().getStringExtra("userId");
            this.sexType = getIntent().getIntExtra("sex_type", -1);
            // A missing isFans extra defaults to true, so the screen opens the fans list.
            this.isFans = getIntent().getBooleanExtra("isFans", true);

        }
        // An empty account id means logged out and isSelf stays false; a null userId extra never
        // equals the account id either.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getUserId())) {
            isLogin = true;
        }
        if (isLogin && AccountManager.getInstance().getUserId().equals(userId)) {
            isSelf = true;
        }

    }
}
