/*
 * Shows the user's submitted feedback as a paged list with pull-to-refresh and tap-to-load-more,
 * and opens the chat screen for a tapped entry. Pages are requested by the id of the last item
 * already held: a refresh asks with "0" and replaces the list, and a load-more asks with lastId
 * and appends. Every response goes through showFeedBackList, which updates feedBackList, passes it
 * to the adapter, recomputes lastId and tells the refresh layout whether more data may exist.
 */
package com.pelrodex.user.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.adapter.MyFeedBackAdapter;
import com.pelrodex.user.setting.entity.MyFeedBackBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用户的反馈列表
 */
public class FeedBackMyListActivity extends BaseActivity {
    private List<MyFeedBackBean> feedBackList;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LoadStatusView statusView;
    private MyFeedBackAdapter adapter;
    public CompositeDisposable disposables;
    /**
     * Cursor sent by load-more; refresh always sends "0" and resets it.
     */
    private String lastId = "0";  //分页使用

    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    };

    /**
     * question_type is added only when both names are non-empty, e.g. parent "Login" and name
     * "Code" give "[Login-Code]"; the id and status are always passed.
     */
    private void openChat(int position) {
        MyFeedBackBean myFeedBackBean = feedBackList.get(position);
        Bundle bundle = new Bundle();
        String parentName = myFeedBackBean.getFq_parent_name();
        String fqName = myFeedBackBean.getFq_name();
        if (!TextUtils.isEmpty(parentName) && !TextUtils.isEmpty(fqName)) {
            bundle.putString("question_type", "["+ parentName.trim() + "-" + fqName.trim()+"]");
        }
        bundle.putString("feedbackid",myFeedBackBean.getId());
        bundle.putString("question_status",myFeedBackBean.getStatus());
        ActivityUtil.startActivity(this, FeedBackChatActivity.class,bundle);
    }

    private void showFeedBackList(Result<List<MyFeedBackBean>> listResult, boolean refresh) {
        List<MyFeedBackBean> list = listResult.getData();
        // A null data list is treated as an empty page.
        if (list == null) {
            list = new ArrayList<>();
        }
        // A refresh clears the held items before appending, so the page replaces the list instead
        // of extending it.
        if (refresh) {
            lastId = "0";
            feedBackList.clear();
        }
        feedBackList.addAll(list);
        adapter.setNewData(feedBackList);
        // The empty view shows only when nothing is held at all; an empty load-more page keeps the
        // existing rows.
        if (feedBackList.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, "暂无数据");
            statusView.showEmptyView();
        } else {
            lastId = feedBackList.get(feedBackList.size() - 1).getId();
        }

        // The no-more-data state depends on this page being empty, not on the total count, so the
        // end is found by one extra request that returns nothing; any non-empty page turns it off
        // again.
        if (list.size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void loadMyFeedBack(boolean refresh) {
        // The loading animation appears only when nothing is shown yet, so a refresh over existing
        // rows keeps them visible.
        if (feedBackList.size() == 0) {
            statusView.showLoadingAnimated();
        }
        String idStr = "0";
        if (!refresh) {
            idStr = lastId;
        }
        disposables.add(UserNetHelper.INSTANCE.getMyFeedBack(idStr).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<MyFeedBackBean>>>() {
                    @Override
                    public void accept(Result<List<MyFeedBackBean>> listResult) throws Exception {
                        // Both finish calls run whichever gesture started the request, so neither
                        // indicator is left spinning.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        statusView.clearViews();
                        showFeedBackList(listResult, refresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // The failed view's retry button reloads from the first page.
                        statusView.showFailedDefault();
                    }
                }));
    }

    private void refreshList() {
        loadMyFeedBack(true);
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("我的反馈");

        statusView = findViewById(R.id.statusView);
        statusView.setRetryClickListener(view -> {
            loadMyFeedBack(true);
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {   //加载更多
                loadMyFeedBack(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {   //刷新
                loadMyFeedBack(true);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        feedBackList = new ArrayList<>();
        // The adapter gets the same list object that showFeedBackList edits, so a tapped position
        // indexes feedBackList directly in openChat.
        adapter = new MyFeedBackAdapter(R.layout.user_item_my_feed_list, feedBackList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            openChat(position);
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_feed_back_my);
        initViews();
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
