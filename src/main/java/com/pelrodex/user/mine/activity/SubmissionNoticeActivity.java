/*
 * Shows the user's submission notices as a chat-like list that first opens scrolled to the bottom
 * and grows upward. Pulling down at the top does not reload; it requests the page before
 * lastNoticeId and prepends it, while the retry button reloads from the first page. handleNotices
 * keeps lastNoticeId on the topmost item and turns the pull gesture off once a page comes back
 * shorter than list_size. Clearing goes through a menu, a confirm dialog and a delete request
 * carrying the bottom item's id.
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
import com.pelrodex.base.util.AppUtil;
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

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class SubmissionNoticeActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView deleteButton;

    private LoadStatusView statusView;
    private RefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private List<SubmissionNoticeBean> notices;
    private ArticleRemindAdapter noticeAdapter;

    private AnzoUiDialog1Fragment confirmDialog;
    private ClearMessageDialog clearMenuDialog;

    private CompositeDisposable compositeDisposable;

    private String lastNoticeId = "";//第一页传空

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity_little_baby_msg);

        initViews();
        refreshNotices();

    }

    private void initViews() {

        compositeDisposable = new CompositeDisposable();

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);

        titleView = findViewById(R.id.tv_title);
        // Title comes from the "title" extra, with a default when it is absent or empty.
        titleView.setText(TextUtils.isEmpty(getIntent().getStringExtra("title"))?"投稿消息":getIntent().getStringExtra("title"));

        deleteButton = findViewById(R.id.iv_func);
        // The delete button stays hidden until a page with notices arrives.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setImageResource(R.drawable.pltx_delete_ic);
        deleteButton.setOnClickListener(clickListener);

        statusView = findViewById(R.id.statusView);
        // Retry reloads from the first page, clearing the list.
        statusView.setRetryClickListener(v -> {
            statusView.showLoadingAnimated();
            loadNotices(true);
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Load-more is off; older pages arrive only through the pull-down gesture, which calls
        // loadNotices with false so lastNoticeId is used as the cursor.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                loadNotices(false);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        notices = new ArrayList();
        // The adapter is given the notices list itself, and setNewData later hands it the same
        // list after each change.
        noticeAdapter = new ArticleRemindAdapter(R.layout.user_item_submiss_notice,notices, this, itemListener, R.drawable.user_xx_cztx_ic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(noticeAdapter);

        noticeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.msg_link) {

                    // Links to articles whose game alias differs from the current app's are
                    // refused with a toast instead of being opened.
                    if (!AppUtil.getGameAlias().equals(notices.get(position).getGame_alias())) {
                        ToastUtil.show( "非"+ AppUtil.getGameName() +"的创作文章，请通过新版掌游宝或创作中心访问");
                        return;
                    }

                    RouterUtil.openUri(SubmissionNoticeActivity.this, notices.get(position).getTarget_uri());
                }
            }
        });

    }

    /**
     * Makes only the first successful load scroll to the bottom, so later prepended pages do not
     * jump the list back down.
     */
    private boolean firstLoad = true;

    private void loadNotices(boolean isRefresh) {
        // A refresh sends an empty id for the first page; otherwise the id of the topmost notice
        // asks for the page before it.
        compositeDisposable.add(UserNetHelper.INSTANCE.getSubmissionNoticeList(isRefresh?"":lastNoticeId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<SubmissionNoticeBean>>>() {
            @Override
            public void accept(Result<List<SubmissionNoticeBean>> result) throws Exception {
                refreshLayout.finishRefresh();
                statusView.clearViews();
                handleNotices(result, isRefresh);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure the refresh header reports failure and the status view shows its
                // failed state, from which retry reloads.
                refreshLayout.finishRefresh(false);
                statusView.showFailedDefault();
                NetworkUtil.checkNetwork(SubmissionNoticeActivity.this);
            }
        }));
    }

    //首次进入页面，数据在加载成功后重新排列，将最后一条记录显示聊天底部
    private void handleNotices(Result<List<SubmissionNoticeBean>> result, boolean isRefresh) {
        List<SubmissionNoticeBean> list = result.getData();
        // A page shorter than list_size disables the pull gesture, e.g. list_size 20 with 12 items
        // returned; a full page keeps it enabled.
        int size = result.getList_size();
        if (list == null) {
            list = new ArrayList<>();
        }

        // A refresh resets the cursor and empties the list before the page is added.
        if (isRefresh) {
            lastNoticeId="";
            notices.clear();
        }

        if (list.size() < size) {
            refreshLayout.setEnableRefresh(false);
        }else{
            refreshLayout.setEnableRefresh(true);
        }

        //递增到数据源中
        notices.addAll(0, list);
        // Each page is inserted at index 0, so it lands above the notices already shown.
        noticeAdapter.setNewData(notices);

        // An empty list hides delete and shows the empty view; otherwise the cursor is set to the
        // topmost notice's id.
        if (notices.size()==0) {
            deleteButton.setVisibility(View.GONE);

            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
        }else{
            //有数据，设置删除按钮
            deleteButton.setVisibility(View.VISIBLE);
            //保存最后一条数据的id
            lastNoticeId = notices.get(0).getId();
        }

        //首次加载数据
        if (firstLoad) {
            firstLoad = false;
            // Scrolls to the last index, the bottom of the list.
            recyclerView.scrollToPosition(notices.size()-1);
        }
    }

    /**
     * Built at construction, so it exists before initViews hands it to the adapter.
     */
    public ArticleRemindAdapter.ArticleActionListener itemListener = new SubmissionNoticeListener(this);

    private View.OnClickListener clickListener = view -> {

        if (view.getId() == R.id.iv_back) {
            finish();
        }else if (view.getId() == R.id.iv_func) {
            showClearMenu();
        }

    };

    //第一步：清除弹窗
    private void showClearMenu() {

        if (clearMenuDialog == null) {
            clearMenuDialog = new ClearMessageDialog(this);
            // The menu is created once and reused; its clear action opens the confirmation.
            clearMenuDialog.setOnClearListener(()->{
                showConfirmDialog();
            });
        }
        clearMenuDialog.show();

    }

    //第二部：确认清除弹窗
    private void showConfirmDialog() {

        if (confirmDialog!=null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // A fresh confirm dialog is built each time, after any showing one is dismissed; only the
        // right button gets a listener here, and it starts clearNotices.
        confirmDialog = DialogFactory.createDialog1();

        confirmDialog.setContentMessage("确定要清除消息列表吗");
        confirmDialog.setLeftButtonMessage("取消");
        confirmDialog.setRightButtonMessage("确认");
        confirmDialog.setRightClickListener(view -> {
            confirmDialog.dismiss();
            clearNotices();
        });

        confirmDialog.showStyleDialog(this);
    }

    private void clearNotices() {
        if (notices!=null && notices.size()>0) {
            // The request carries the id of the bottom item; nothing is sent when the list is
            // empty.
            compositeDisposable.add(UserNetHelper.INSTANCE.deleteSubmissionNotice(notices.get(notices.size()-1).getId()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Boolean>>() {
                        @Override
                        public void accept(Result<Boolean> result) throws Exception {
                            // Only a true result empties the list; the cursor becomes "0", which
                            // the next pull-down then sends.
                            if (result.getData()) {
                                //清除成功
                                lastNoticeId = "0";
                                notices.clear();
                                noticeAdapter.setNewData(notices);

                                deleteButton.setVisibility(View.GONE);

                                statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
                                statusView.showEmptyView();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed clear keeps the notices listed and shows a toast.
                            ToastUtil.show("清除消息列表失败");
                        }
                    }));
        }
    }

    private void refreshNotices() {

        // Initial load shows the loading state and requests the first page.
        statusView.showLoadingAnimated();
        loadNotices(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops pending list or delete requests so their callbacks do not run after
        // destroy.
        compositeDisposable.dispose();
    }
}
