/*
 * Shows the user's tasks in two lists, new-user tasks and daily tasks, under a header that changes
 * color as the page scrolls, plus an entry to the store page. initView sets up both adapters and
 * the scroll listener, then asks TaskListPresenter for the tasks. showTaskList sorts the result
 * and dispatchTasks splits it between the two lists, while onError shows the failed view, whose
 * retry repeats the request. Refresh and load-more are both turned off, so the only loads are the
 * first one and retries.
 */
package com.pelrodex.user.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.UcmConfigManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.task.adapter.TaskListAdapter;
import com.pelrodex.user.task.contract.TaskListView;
import com.pelrodex.user.task.entity.TaskListBean;
import com.pelrodex.user.task.presenter.TaskListPresenter;
import com.pelrodex.user.task.sort.TaskComparators;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.webview.WebViewActivity;
import com.pelrodex.view.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserTaskActivity extends BaseMvpActivity<TaskListPresenter> implements TaskListView {
    @BindView(R.id.loadStatusView)
    LoadStatusView loadStatusView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.new_task_layout)
    LinearLayout new_task_layout;//新手任务
    @BindView(R.id.daliy_task_layout)
    LinearLayout daliy_task_layout;//日常任务
    @BindView(R.id.daliy_listview)
    NoScrollListView daliy_listview;//日常任务
    @BindView(R.id.new_listview)
    NoScrollListView new_listview;//新手任务
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.rl_title_view)
    RelativeLayout mTopLayout;//头部背景
    @BindView(R.id.iv_bg)
    ImageView mHeaderBgIV;
    private TaskListAdapter newTaskAdapter;
    private TaskListAdapter dailyTaskAdapter;

    /**
     * Both lists are reused across loads; dispatchTasks clears and refills them rather than
     * creating new ones.
     */
    private ArrayList<TaskListBean> newTasks = new ArrayList<>();//新手任务
    private ArrayList<TaskListBean> dailyTasks = new ArrayList<>();//日常任务
    private int headerHeight; //头部高度

    private void requestTasks() {
        getPresenter().loadTaskList();
    }

    /**
     * Shows the loading view before each request, both at start and on retry, so the failed view
     * is replaced while the request is pending.
     */
    private void reloadTasks() {
        loadStatusView.showLoading();
        requestTasks();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, UserTaskActivity.class);
    }

    @Override
    protected void initView() {
        //新手任务适配器
        newTaskAdapter = new TaskListAdapter(this);
        new_listview.setAdapter(newTaskAdapter);

        //日常任务适配器
        dailyTaskAdapter = new TaskListAdapter(this);
        daliy_listview.setAdapter(dailyTaskAdapter);

        tv_title.setText("做任务赚福利");
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        loadStatusView.setRetryClickListener(view -> {
            reloadTasks();
        });
        loadStatusView.showLoading();

        //头部滑动监听
        mHeaderBgIV.post(() -> headerHeight = mHeaderBgIV.getMeasuredHeight());
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: with a 300-pixel header, a scrollY above 150 gives a white bar with
                // dark back icon and title, and 150 or less gives a transparent bar with white
                // icon and title. Refresh stays disabled either way.
                if (scrollY > (headerHeight / 2)) {
                    iv_back.setImageResource(R.drawable.back_ic);
                    tv_title.setTextColor(getResources().getColor(R.color.t_14));
                    mTopLayout.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    iv_back.setImageResource(R.drawable.activity_back_white);
                    tv_title.setTextColor(getResources().getColor(R.color.white));
                    mTopLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        reloadTasks();
    }

    //任务分发
    public void dispatchTasks(ArrayList<TaskListBean> list) {
        // Emptying both lists first keeps tasks from a previous load from being shown twice.
        if (newTasks.size() > 0) {
            newTasks.clear();
        }
        if (dailyTasks.size() > 0) {
            dailyTasks.clear();
        }
        for (TaskListBean bean : list) {
            // A bean of type "1" or "4" goes to the new-user list, and every other bean, a null
            // one included, goes to the daily list. Each list keeps the order of the sorted input.
            if (bean != null && ("1".equals(bean.getType()) || "4".equals(bean.getType()))) {
                newTasks.add(bean);
            } else {
                dailyTasks.add(bean);
            }
        }
        newTaskAdapter.setTasks(newTasks);
        dailyTaskAdapter.setTasks(dailyTasks);
        // A section with no tasks is hidden; for example, a load containing only type "1" tasks
        // shows the new-user section and hides the daily one.
        new_task_layout.setVisibility(newTasks.size() > 0 ? View.VISIBLE : View.GONE);
        daliy_task_layout.setVisibility(dailyTasks.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTaskList(List<TaskListBean> list) {
        refreshLayout.finishRefresh();
        loadStatusView.clearViews();
        // Sorting a copy leaves the presenter's list unchanged. list must not be null, as addAll
        // would throw.
        ArrayList<TaskListBean> tasks = new ArrayList<>();
        tasks.addAll(list);
        Collections.sort(tasks, TaskComparators.comparator);
        dispatchTasks(tasks);
    }

    @OnClick(R.id.wallet_shopping_mall_layout)
    void goNextShopActivity() {
        // The store address comes from the "f_store_url" config value and is opened in
        // WebViewActivity, with the store-center string as its title.
        String url = UcmConfigManager.getInstance().getValue("f_store_url");
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", getString(R.string.user_task_shop_center));
        ActivityUtil.startActivity(this, WebViewActivity.class, bundle);
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the failed view, whose retry goes through reloadTasks and so shows the loading view
     * again.
     */
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        refreshLayout.finishRefresh();
        loadStatusView.showFailed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_task_activity_user_task_new1;
    }

    @Override
    protected TaskListPresenter createPresenter() {
        return new TaskListPresenter();
    }
}
