/*
 * Shows a scrollable message list with the newest entry at the bottom, fetched in pages through
 * UserNetHelper and cleared through a menu and a confirm dialog. onCreate builds the views, then
 * reload fetches the first page with an empty cursor. Each pull-down refresh asks for the page
 * before lastId, and onMessagesLoaded prepends that page and moves lastId to the new top item. The
 * delete icon opens ClearMessageDialog, whose clear action opens a confirm dialog that calls
 * clearMessages. All requests share one CompositeDisposable that onDestroy disposes.
 */
package com.pelrodex.user.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.ArticleRemindAdapter;
import com.pelrodex.user.mine.entity.SubmissionNoticeBean;
import com.pelrodex.user.mine.view.ClearMessageDialog;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BrawlStarMessageActivity extends BaseActivity {
    /**
     * Holds every request subscription; it is created in initViews, so initViews must run before
     * any load or clear.
     */
    private CompositeDisposable disposables;

    private ImageView backButton;
    private TextView titleView;
    private ImageView funcButton;
    private LoadStatusView loadStatusView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    /**
     * Backing list shared by reference with the adapter, ordered oldest first: index 0 is the
     * oldest loaded item and the last index is the newest.
     */
    private List<SubmissionNoticeBean> messages;
    private ArticleRemindAdapter adapter;

    /**
     * Paging cursor holding the id of the oldest loaded message, which is sent to fetch the page
     * before it; a first load resets it to empty.
     */
    private String lastId = "";
    /**
     * True until the first successful result, which scrolls the list to its newest, bottom entry
     * exactly once.
     */
    private boolean firstLoad = true;

    private ClearMessageDialog menuDialog;
    private AnzoUiDialog1Fragment confirmDialog;

    /**
     * One listener shared by the back and delete icons, dispatched by view id.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.iv_back) {
            BrawlStarMessageActivity.this.finish();
        } else if (v.getId() == R.id.iv_func) {
            showMenu();
        }
    };

    /**
     * Passed to the adapter in initViews and built with this activity as its argument.
     */
    public ArticleRemindAdapter.ArticleActionListener itemActionListener = new BrawlStarMessageListener(this);

    /**
     * 消息加载完成
     */
    private void onMessagesLoaded(Result<List<SubmissionNoticeBean>> result, boolean isFirstLoad) {
        List<SubmissionNoticeBean> messages = result.getData();
        int listSize = result.getList_size();
        if (null == messages) {
            messages = new ArrayList<>();
        }

        // A first load (reload or retry) replaces the list, so the old items and cursor are
        // dropped before the new page is added.
        if (isFirstLoad) {
            lastId = "";
            this.messages.clear();
        }

        // A page smaller than list_size is treated as the end of older messages, so pull-down
        // refresh is turned off. For example, list_size 20 with 12 items returned disables it,
        // while 20 items keeps it on.
        if (messages.size() < listSize) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }

        // 较早的消息插入到列表顶部
        this.messages.addAll(0, messages);
        adapter.setNewData(this.messages);
        if (this.messages.size() == 0) {
            funcButton.setVisibility(View.GONE);
            loadStatusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            loadStatusView.showEmptyView();
        } else {
            funcButton.setVisibility(View.VISIBLE);
            // The new top item becomes the cursor for the next pull-down.
            lastId = this.messages.get(0).getId();
        }

        if (firstLoad) {
            firstLoad = false;
            // The last index holds the newest message, so this makes it visible after the first
            // page arrives.
            recyclerView.scrollToPosition(this.messages.size() - 1);
        }
    }

    private void loadMessages(boolean isRefresh) {
        // When isRefresh is true, an empty cursor requests the first page; when false, lastId is
        // sent to page backwards. Both callbacks run on the main thread because of observeOn.
        disposables.add(UserNetHelper.INSTANCE.getBrawlStarMsgList(isRefresh ? "" : lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<SubmissionNoticeBean>>>() {
                    @Override
                    public void accept(Result<List<SubmissionNoticeBean>> result) throws Exception {
                        // The refresh spinner is stopped and the loading overlay is cleared before
                        // the data is applied.
                        refreshLayout.finishRefresh();
                        loadStatusView.clearViews();
                        onMessagesLoaded(result, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, the refresh is marked unsuccessful and the failed view is
                        // shown; its retry handler is set in initViews.
                        refreshLayout.finishRefresh(false);
                        loadStatusView.showFailedDefault();
                        NetworkUtil.showNetworkError(BrawlStarMessageActivity.this);
                    }
                }));
    }

    private void clearMessages() {
        if (null != messages && messages.size() > 0) {
            // The id sent is that of the newest message, the last one in the list; nothing is sent
            // when the list is empty.
            disposables.add(UserNetHelper.INSTANCE.deleteBrawlStarMsgNotice(messages.get(messages.size() - 1).getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Boolean>>() {
                        @Override
                        public void accept(Result<Boolean> result) throws Exception {
                            if (result.getData()) {
                                // On success, the list is cleared, lastId is set to "0" and the
                                // empty view is shown as in onMessagesLoaded; a false result
                                // leaves everything unchanged.
                                lastId = "0";
                                messages.clear();
                                adapter.setNewData(messages);

                                funcButton.setVisibility(View.GONE);
                                loadStatusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
                                loadStatusView.showEmptyView();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed clear only shows a toast and leaves the list as it was.
                            ToastUtil.show("清除消息列表失败");
                        }
                    }));
        }
    }

    /**
     * A full reload that shows the loading animation and replaces the list with the first page.
     */
    private void reload() {
        loadStatusView.showLoadingAnimated();
        loadMessages(true);
    }

    private void initViews() {
        disposables = new CompositeDisposable();

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);

        titleView = findViewById(R.id.tv_title);
        // The title comes from the "title" intent extra, with a fixed fallback when that extra is
        // absent or empty.
        titleView.setText(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "荒野大表哥" : getIntent().getStringExtra("title"));

        funcButton = findViewById(R.id.iv_func);
        // The delete icon stays hidden until a non-empty page arrives.
        funcButton.setVisibility(View.GONE);
        funcButton.setImageResource(R.drawable.pltx_delete_ic);
        funcButton.setOnClickListener(clickListener);

        loadStatusView = findViewById(R.id.statusView);
        loadStatusView.setRetryClickListener(v -> {
            loadStatusView.showLoadingAnimated();
            loadMessages(true);
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Load-more is off, so older items come only through pull-down refresh, whose onRefresh
        // pages backwards with loadMessages(false).
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMessages(false);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        messages = new ArrayList<>();
        // The adapter receives the same messages list object that onMessagesLoaded and
        // clearMessages change in place.
        adapter = new ArticleRemindAdapter(R.layout.user_item_submiss_notice, messages, this, itemActionListener, R.drawable.xx_hydbg_ic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.msg_link) {
                    // Every '#' is removed from the item's target URI before it is routed.
                    String url = messages.get(position).getTarget_uri().replace("#", "");
                    RouterUtil.openUri(BrawlStarMessageActivity.this, url);
                }
            }
        });
    }

    private void showMenu() {
        // The menu dialog is built once and reused; its clear callback opens the confirm dialog.
        if (null == menuDialog) {
            menuDialog = new ClearMessageDialog(this);
            menuDialog.setOnClearListener(() -> showClearConfirm());
        }
        menuDialog.show();
    }

    private void showClearConfirm() {
        // Any visible confirm dialog is dismissed before a new one replaces the field, so only one
        // stays on screen.
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        confirmDialog = DialogFactory.createDialog1();
        confirmDialog.setContentMessage("确定要清除消息列表吗");
        confirmDialog.setLeftButtonMessage("取消");
        confirmDialog.setRightButtonMessage("确认");
        // Confirming dismisses the dialog, then clears the list; no listener is set on the left
        // button here.
        confirmDialog.setRightClickListener(view -> {
            confirmDialog.dismiss();
            clearMessages();
        });
        confirmDialog.showStyleDialog(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_little_baby_msg);

        initViews();

        // initViews must come before reload because it creates the disposables and every view the
        // load uses.
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops pending callbacks from touching views after the activity is destroyed.
        disposables.dispose();
    }


}
