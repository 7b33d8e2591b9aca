/*
 * Shows a paged, pull-to-refresh list of blocked users. Each row can toggle its block state or
 * open that user's page. Pages come from UserNetHelper.getBlackLists through loadBlackList, which
 * passes successful data to updateList. updateList either replaces or appends to the shared
 * userList the adapter was built on, and keeps the page counter in step. Every request goes into
 * one CompositeDisposable so onDestroy can dispose them all, and initViews must run before any
 * load because it creates that container, the list and the adapter the callbacks use.
 */
package com.pelrodex.user.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.activity.UserCenterActivity;
import com.pelrodex.user.mine.entity.UserListBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.adapter.GrayListAdapter;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GrayListActivity extends BaseActivity {

    private CompositeDisposable disposables;
    private LoadingDialog loadingDialog;

    private ImageView backButton;
    private TextView titleView;
    private ImageView funcButton;
    private LoadStatusView statusView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Backing list handed to the adapter at construction and refilled in place; callbacks index it
     * by adapter position, so it must keep the same order as the rows shown.
     */
    private List<UserListBean> userList;
    private GrayListAdapter adapter;
    /**
     * Number of the last page merged into userList; updateList resets it to 1 on refresh and adds
     * one on each append, and load-more asks for page + 1.
     */
    protected int page = 1;
    /**
     * Created on first use and reused for later taps.
     */
    private AnzoUiDialog7Fragment ruleDialog;

    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_func) {
            showRuleDialog();
        }
    };

    /**
     * Flips the block state of the row at position based on its current is_black flag: a blocked
     * user is unblocked, any other is blocked. The loading dialog is dismissed on both success and
     * failure, but only success changes the local flag and redraws, so a failed call leaves the
     * row as it was.
     */
    private void toggleBlack(int position) {
        loadingDialog.show();
        if (userList.get(position).getIs_black()) {
            disposables.add(UserNetHelper.INSTANCE.cancelUserBlack(userList.get(position).getUser_id())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<BooleanBean>>() {
                        @Override
                        public void accept(Result<BooleanBean> result) throws Exception {
                            loadingDialog.dismiss();
                            userList.get(position).setIs_black(false);
                            adapter.notifyDataSetChanged();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                        }
                    }));
        } else {
            disposables.add(UserNetHelper.INSTANCE.addlUserBlack(userList.get(position).getUser_id(), 0)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<BooleanBean>>() {
                        @Override
                        public void accept(Result<BooleanBean> result) throws Exception {
                            loadingDialog.dismiss();
                            userList.get(position).setIs_black(true);
                            adapter.notifyDataSetChanged();
                            // Only the block direction shows a success toast; unblocking just
                            // updates the row.
                            ToastUtil.show("拉黑成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                        }
                    }));
        }
    }

    /**
     * Requests one page; isRefresh tells updateList whether to replace or append. Both
     * refresh-layout animations are finished on either outcome because the caller may be a
     * pull-down, a load-more or the initial load.
     */
    private void loadBlackList(int pageNo, boolean isRefresh) {
        disposables.add(
                UserNetHelper.INSTANCE
                        .getBlackLists(pageNo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<UserListBean>>>() {
                                @Override
                                public void accept(Result<List<UserListBean>> result) throws Exception {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    statusView.clearViews();
                                    // The title shows the server's total count out of 100, e.g. a
                                    // total_size of 7 gives "黑名单(7/100)".
                                    titleView.setText(String.format("黑名单(%s/100)", String.valueOf(result.getTotal_size())));
                                    updateList(result.getData(), isRefresh);
                                }
                            },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        refreshLayout.finishRefresh(false);
                                        refreshLayout.finishLoadMore(false);
                                        NetworkUtil.showNetworkError(GrayListActivity.this);
                                        // The failed view replaces the list only when nothing is
                                        // loaded yet; rows already shown stay visible and only the
                                        // network error is reported.
                                        if (userList.size() == 0) {
                                            statusView.showFailed();
                                        }
                                    }
                            }));
    }

    /**
     * Merges a fetched page into userList, treating a null page as empty. Example: with page 2
     * loaded, a load-more returning 20 rows sets page to 3 and appends them; a refresh instead
     * clears the list and sets page to 1.
     */
    private void updateList(List<UserListBean> result, boolean isRefresh) {
        if (result == null) {
            result = new ArrayList<>();
        }
        if (isRefresh) {
            page = 1;
            userList.clear();
        } else {
            page += 1;
        }
        userList.addAll(result);
        adapter.setNewData(userList);

        // An empty page marks the end so load-more stops being offered; a page with rows turns it
        // back on.
        if (result.size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }

        // The empty state appears only when the whole list is empty after merging, such as a
        // refresh returning no rows.
        if (userList == null || userList.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, "暂无数据");
            statusView.showEmpty();
        }
    }

    /**
     * Shows the full-screen loading state, then loads with refresh semantics so the result
     * replaces the list; used at start-up and by the retry button.
     */
    private void refresh() {
        statusView.showLoading();
        loadBlackList(page, true);
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("黑名单");
        funcButton = findViewById(R.id.iv_func);
        funcButton.setVisibility(View.VISIBLE);
        funcButton.setImageResource(R.drawable.user_gray_list_ic);
        funcButton.setOnClickListener(clickListener);
        statusView = findViewById(R.id.statusView);
        statusView.setRetryClickListener(view -> GrayListActivity.this.refresh());
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load-more fires only on an explicit pull-up, not automatically at the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for the page after the last one merged; page only advances once that
                // request succeeds, so a failed load-more retries the same number.
                loadBlackList(page + 1, false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadBlackList(1, true);
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        userList = new ArrayList<>();
        adapter = new GrayListAdapter(userList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Avatar or name taps open the user's page with request code 10001, which onActivityResult
        // checks to reload; the action button toggles the block.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.user_head || view.getId() == R.id.tv_name) {
                UserCenterActivity.startForResult(GrayListActivity.this, userList.get(position).getUser_id(), 10001);
            } else if (view.getId() == R.id.tv_gray_action) {
                toggleBlack(position);
            }
        });
    }

    private void showRuleDialog() {
        if (ruleDialog == null) {
            ruleDialog = new AnzoUiDialog7Fragment();
            ruleDialog.setTitleText("拉黑黑名单");
            ruleDialog.setContentMessage(getString(R.string.user_gray_list_desc));
            ruleDialog.setButtonText("知道了");
        }
        ruleDialog.showStyleDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from a user's page reloads the list
        if (requestCode == 10001) {
            // Reloads from page 1 so a block change made on that user's page shows here.
            loadBlackList(1, true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_fans_attention);
        initViews();
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests first so no callback runs against this activity's views after
        // it is gone.
        disposables.dispose();
        super.onDestroy();
    }
}
