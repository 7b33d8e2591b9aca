/*
 * Lists message board reminders, with pull-down paging and a two-step "clear all" action. Each
 * page is requested with lastId, the id of the topmost item, and handleResult inserts the new page
 * above the current items. Pull-down is turned off once a page comes back shorter than the
 * list_size the server reports. The delete button opens ClearMessageDialog, and that dialog's
 * clear action opens a confirm dialog whose confirm button calls deleteAll. deleteAll empties the
 * list once the server confirms. Every network call is added to disposables, and onDestroy
 * disposes them all.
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
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.ArticleRemindAdapter;
import com.pelrodex.user.mine.entity.SubmissionNoticeBean;
import com.pelrodex.user.mine.view.ClearMessageDialog;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageBoardRemindActivity extends BaseActivity {

    /**
     * Created in initViews. Every request subscription is added here so onDestroy can dispose them
     * together.
     */
    private CompositeDisposable disposables;
    private ImageView backButton;
    private TextView titleView;
    private ImageView funcButton;
    private LoadStatusView statusView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private List<SubmissionNoticeBean> messages;
    private ArticleRemindAdapter adapter;

    private ClearMessageDialog clearDialog;
    private AnzoUiDialog1Fragment confirmDialog;

    /**
     * Id of the topmost message, sent as the paging key on pull-down. It is reset to "" on a full
     * refresh and set to "0" after a successful clear.
     */
    private String lastId = "";
    /**
     * Makes only the first successful load scroll to the last item.
     */
    private boolean firstLoad = true;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.iv_func) {
                showClearDialog();
            }
        }
    };

    public ArticleRemindAdapter.ArticleActionListener itemListener = new MessageBoardRemindListener(this);

    /**
     * On refresh the list is cleared first. The new page is then added at index 0, so it sits
     * above the existing items. The pull-down switch is set from the page length: with list_size
     * 20, a page of 12 turns pull-down off and a page of 20 leaves it on. After that, lastId is
     * taken from the item now at the top. An empty list hides the delete button and shows the
     * empty view.
     */
    private void handleResult(Result<List<SubmissionNoticeBean>> result, boolean refresh) {
        List<SubmissionNoticeBean> savedMessages = result.getData();
        int limit = result.getList_size();
        if (savedMessages == null) {
            savedMessages = new ArrayList<>();
        }
        if (refresh) {
            lastId = "";
            messages.clear();
        }
        if (savedMessages.size() < limit) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        messages.addAll(0, savedMessages);
        adapter.setNewData(messages);
        if (messages.size() == 0) {
            funcButton.setVisibility(View.GONE);
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
        } else {
            funcButton.setVisibility(View.VISIBLE);
            lastId = messages.get(0).getId();
        }
        if (firstLoad) {
            firstLoad = false;
            // On a first load with no items this is scrollToPosition(-1).
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    private void loadMessages(final boolean refresh) {
        // A full refresh sends "" as the key, and a pull-down sends lastId, so each pull-down asks
        // for the page keyed by the current top item.
        disposables.add(UserNetHelper.INSTANCE.getMsgBoardRemindList(refresh ? "" : lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<SubmissionNoticeBean>>>() {
                    @Override
                    public void accept(Result<List<SubmissionNoticeBean>> result) throws Exception {
                        refreshLayout.finishRefresh();
                        statusView.clearViews();
                        handleResult(result, refresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // finishRefresh(false) ends the pull-down animation as failed. The failed
                        // view then covers the list even if items were already shown.
                        refreshLayout.finishRefresh(false);
                        statusView.showFailedDefault();
                        NetworkUtil.showNetworkError(MessageBoardRemindActivity.this);
                    }
                }));
    }

    /**
     * Does nothing when there are no messages. Otherwise it sends the id of the last (bottom)
     * item, and only a true result clears the local list, sets lastId to "0", hides the delete
     * button and shows the empty view.
     */
    private void deleteAll() {
        if (messages != null && messages.size() > 0) {
            disposables.add(UserNetHelper.INSTANCE.deleteMsgBoardNotice(messages.get(messages.size() - 1).getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Boolean>>() {
                        @Override
                        public void accept(Result<Boolean> result) throws Exception {
                            if (result.getData()) {
                                lastId = "0";
                                messages.clear();
                                adapter.setNewData(messages);
                                funcButton.setVisibility(View.GONE);
                                statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
                                statusView.showEmptyView();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            // On a network error only a toast is shown, and the list is left as it
                            // was.
                            ToastUtil.show("清除消息列表失败");
                        }
                    }));
        }
    }

    private void refresh() {
        statusView.showLoadingAnimated();
        loadMessages(true);
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.tv_title);
        // Uses the "title" extra from the intent when it is non-empty, and a default title
        // otherwise.
        titleView.setText(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "留言提醒" : getIntent().getStringExtra("title"));

        funcButton = (ImageView) findViewById(R.id.iv_func);
        // Hidden until handleResult finds at least one message.
        funcButton.setVisibility(View.GONE);
        funcButton.setImageResource(R.drawable.pltx_delete_ic);
        funcButton.setOnClickListener(clickListener);
        statusView = (LoadStatusView) findViewById(R.id.statusView);
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoadingAnimated();
                loadMessages(true);
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Only pull-down loading is used. onLoadMore does nothing, and pull-down sends the
        // lastId-based request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadMessages(false);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        messages = new ArrayList<>();
        adapter = new ArticleRemindAdapter(R.layout.user_item_submiss_notice, messages, this, itemListener, R.drawable.user_xx_lytx_ic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the msg_link child view open the item's target_uri, and other child
                // clicks are ignored.
                if (view.getId() == R.id.msg_link) {
                    RouterUtil.openUri(MessageBoardRemindActivity.this, messages.get(position).getTarget_uri());
                }
            }
        });
    }

    private void showClearDialog() {
        // The clear dialog is built once and reused.
        if (clearDialog == null) {
            clearDialog = new ClearMessageDialog(this);
            clearDialog.setOnClearListener(new ClearMessageDialog.ClearListener() {
                @Override
                public void onClear() {
                    showConfirmDialog();
                }
            });
        }
        clearDialog.show();
    }

    private void showConfirmDialog() {
        // A confirm dialog that is still showing is dismissed before a new one is built, so only
        // one is visible at a time.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = DialogFactory.createDialog1();
        confirmDialog.setContentMessage("确定要清除消息列表吗");
        confirmDialog.setLeftButtonMessage("取消");
        confirmDialog.setRightButtonMessage("确认");
        confirmDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                deleteAll();
            }
        });
        confirmDialog.showStyleDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_little_baby_msg);
        initViews();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
