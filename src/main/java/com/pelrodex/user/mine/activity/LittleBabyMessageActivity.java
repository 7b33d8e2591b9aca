/*
 * Shows a feed of LittleBabyMsgBean messages with pull-to-refresh and a menu for clearing them
 * all. onCreate builds the views and starts a full reload; a pull refresh requests with
 * firstMessageId as cursor and inserts the returned batch at the front of the list. Paging state
 * lives in firstMessageId and lastMessageId, and also in maxDeleteAnnouncementId and installTime,
 * which are persisted under the "message_flag_accord" preferences. Clearing goes from the menu
 * dialog to a confirm dialog to a delete request bounded by the last item's id. Leaving through
 * the back button or the back key returns lastMessageId to the caller as "max_id".
 */
package com.pelrodex.user.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.LittleBabyAdapter;
import com.pelrodex.user.mine.entity.LittleBabyMsgBean;
import com.pelrodex.user.mine.view.ClearMessageDialog;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息流页面
 * 功能：
 *  1. 展示消息流的具体内容
 *  2. 可通过右上角的弹窗对消息流进行清空
 */
public class LittleBabyMessageActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView deleteButton;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView titleView;

    private LittleBabyAdapter adapter;
    private List<LittleBabyMsgBean> messages;

    private AnzoUiDialog1Fragment confirmDialog;
    private ClearMessageDialog clearMessageDialog;
    private LoadStatusView statusView;

    private CompositeDisposable compositeDisposable;

    /**
     * Id of the last list item after each non-empty load; it stays "" until then and is not reset
     * by a clear, so it is still available to be persisted and returned after clearing.
     */
    private String lastMessageId = "";
    /**
     * Cursor sent on a pull refresh; it is replaced after every non-empty load and set to "0"
     * after a successful clear.
     */
    private String firstMessageId = "";
    /**
     * Read from preferences only while logged out; when logged in it keeps whatever value it had,
     * which is "" unless it was read earlier.
     */
    private String maxDeleteAnnouncementId = "";
    private String installTime = "";

    /**
     * A field initializer, so the listener exists before initViews attaches it to both buttons.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finishWithResult();
        } else if (view.getId() == R.id.iv_func) {
            Analytics.onEvent(this, "m_w_my_news_delete");
            showMenu();
        }
    };

    private void showClearConfirmDialog() {
        // Any dialog still showing is dismissed before a new one replaces the field, so two
        // confirm dialogs are never stacked.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = DialogFactory.createDialog1();
        confirmDialog.setContentMessage("确定要清除消息列表吗");
        confirmDialog.setLeftButtonMessage("取消");
        confirmDialog.setRightButtonMessage("确认");
        // The dialog is dismissed before the delete request is sent; the request itself is skipped
        // if the list is empty.
        confirmDialog.setRightClickListener(view -> {
            confirmDialog.dismiss();
            Analytics.onEvent(this, getString(R.string.user_m_w_my_news_remind_clean));
            clearMessages();
        });
        confirmDialog.showStyleDialog(this);
    }

    private void onMessagesLoaded(Result<List<LittleBabyMsgBean>> listResult, boolean isRefresh) {
        // Null data is treated as an empty batch; list_size from the result is the batch size the
        // pull refresh is compared against.
        List<LittleBabyMsgBean> result = listResult.getData();
        int rowPer = listResult.getList_size();
        if (result == null) {
            result = new ArrayList<>();
        }

        if (isRefresh) {
            // A refresh clears the list and the cursor, and the cursor stays "" if the list is
            // still empty afterwards.
            messages.clear();
            firstMessageId = "";
        }

        // A short batch turns pull-to-refresh off: with list_size 20 and 7 messages returned, it
        // is disabled until a later load returns a full batch.
        if (result.size() < rowPer) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        // Each batch is inserted before the existing items, so the first item, and with it the
        // next cursor, comes from the newest batch.
        messages.addAll(0, result);
        adapter.setNewData(messages);
        if (messages.size() == 0) {
            deleteButton.setVisibility(View.GONE);
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            // With ids [9, 8, 5] after a load, the cursor becomes "9" and lastMessageId becomes
            // "5".
            firstMessageId = messages.get(0).getId();
            lastMessageId = messages.get(messages.size() - 1).getId();
        }
    }

    private void loadMessages(boolean isRefresh) {
        // Logged-out users send the stored delete boundary, so messages cleared earlier are
        // excluded.
        if (!UserManager.getInstance().isLogin()) {
            maxDeleteAnnouncementId = (String) SharedPrefUtil.get("message_flag_accord", "max_delete_announcement_id", "");
        }
        // The install time is created once, in seconds, and stored: 5000123 ms gives "5000", and
        // later loads reuse that value.
        String time = (String) SharedPrefUtil.get("message_flag_accord", "installTime", "");
        if (TextUtils.isEmpty(time)) {
            time = System.currentTimeMillis() / 1000 + "";
            SharedPrefUtil.put("message_flag_accord", "installTime", time);
        }
        installTime = time;

        // True, used for the initial load and retry, sends an empty cursor; the pull gesture
        // passes false and sends firstMessageId.
        compositeDisposable.add(UserNetHelper.INSTANCE.getLittleBabyMsgList(isRefresh ? "" : firstMessageId, maxDeleteAnnouncementId, installTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<LittleBabyMsgBean>>>() {
                    @Override
                    public void accept(Result<List<LittleBabyMsgBean>> listResult) throws Exception {
                        // The refresh animation and loading view are cleared before the result is
                        // merged, so the empty view set afterwards stays visible.
                        refreshLayout.finishRefresh();
                        statusView.clearViews();
                        onMessagesLoaded(listResult, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Passing false ends the refresh gesture as failed; the failed view's
                        // retry listener runs a full reload.
                        refreshLayout.finishRefresh(false);
                        statusView.showFailedDefault();
                        NetworkUtil.checkNetwork(LittleBabyMessageActivity.this);
                    }
                })
        );
    }

    private void clearMessages() {
        // Nothing is sent when the list is empty.
        if (messages == null || messages.size() <= 0) {
            return;
        }
        // The delete request is bounded by the id of the last item in the list.
        compositeDisposable.add(UserNetHelper.INSTANCE.deleteLittleBabyMessage(messages.get(messages.size() - 1).getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> booleanResult) throws Exception {
                        // Only a true result clears the list; false leaves the list and the views
                        // unchanged.
                        if (booleanResult.getData()) {
                            // With the cursor set to "0", the next pull refresh sends "0" rather
                            // than the id of a removed message.
                            firstMessageId = "0";
                            messages.clear();
                            adapter.setNewData(messages);
                            deleteButton.setVisibility(View.GONE);
                            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
                            statusView.showEmptyView();
                            if (!UserManager.getInstance().isLogin()) {
                                // Saves the boundary that later logged-out loads read back into
                                // maxDeleteAnnouncementId.
                                SharedPrefUtil.put("message_flag_accord", "max_delete_announcement_id", lastMessageId);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show("清除消息列表失败");
                    }
                })
        );

    }

    private void reloadMessages() {
        statusView.showLoadingAnimated();
        loadMessages(true);
    }

    private void initViews() {
        compositeDisposable = new CompositeDisposable();
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        // Falls back to a default title when the "title" extra is missing or empty.
        titleView.setText(TextUtils.isEmpty(title) ? "小助手" : getIntent().getStringExtra("title"));
        deleteButton = findViewById(R.id.iv_func);
        // Hidden until a load returns at least one message.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setImageResource(R.drawable.pltx_delete_ic);
        deleteButton.setOnClickListener(clickListener);

        statusView = findViewById(R.id.statusView);
        // Retry shows the loading animation and runs a full reload, the same as reloadMessages.
        statusView.setRetryClickListener(view -> {
            statusView.showLoadingAnimated();
            loadMessages(true);
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Load-more is off, and its callback below is empty; the only way to get more messages is
        // a pull refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        OnRefreshLoadMoreListener loadMoreListener = new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {}

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The pull gesture requests with the current cursor and keeps the existing items,
                // instead of reloading everything.
                loadMessages(false);
            }
        };
        refreshLayout.setOnRefreshLoadMoreListener(loadMoreListener);

        recyclerView = findViewById(R.id.recyclerView);
        messages = new ArrayList<>();
        // linkClickListener is a field initializer, so it is already set when the adapter is built
        // here.
        adapter = new LittleBabyAdapter(R.layout.user_item_little_baby_msg, messages, this, linkClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void showMenu() {
        // The menu dialog is created once on first use and reused afterwards.
        if (clearMessageDialog == null) {
            clearMessageDialog = new ClearMessageDialog(this);
            clearMessageDialog.setOnClearListener(() -> showClearConfirmDialog());
        }
        clearMessageDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_little_baby_msg);
        initViews();
        reloadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    /**
     * 系统返回键同样带回结果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result as the back button before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        // The caller receives lastMessageId, which is "" if nothing was ever loaded.
        intent.putExtra("max_id", lastMessageId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public LittleBabyAdapter.LinkClickListener linkClickListener = new LittleBabyAdapter.LinkClickListener() {
        @Override
        public void onLinkClick(LittleBabyMsgBean.LinkBean linkBean) {
            // Dispatches on the link's type string; any type not matched below opens the link's
            // uri.
            String type = linkBean.getType();
            if ("101".equals(type)) {
                String game_alias = linkBean.getData();
                RouterUtil.openGame(LittleBabyMessageActivity.this, game_alias);
            } else if ("100".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", linkBean.getData());
                RouterUtil.openWebPage(LittleBabyMessageActivity.this, bundle);
            } else if ("152".equals(type)) {
                // The store address comes from remote config, with a built-in address used when
                // that value is empty.
                String url = UcmConfigManager.getInstance().getValue("f_store_url");
                if (TextUtils.isEmpty(url)) {
                    url = "http://store.example/";
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", getString(R.string.user_task_shop_center));
                bundle.putBoolean("IS_SHOW_MENU", true);
                ActivityUtil.startActivity(LittleBabyMessageActivity.this, WebViewActivity.class, bundle);
            } else{
                RouterUtil.openUri(LittleBabyMessageActivity.this, linkBean.getUri());
            }
        }
    };
}
