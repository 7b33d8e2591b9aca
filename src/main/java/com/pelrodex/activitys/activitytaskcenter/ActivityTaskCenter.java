/*
 * Shows a task center screen: a check-in section followed by timed-task cards, section titles and
 * task rows, all loaded from the network task list. loadTasks fetches the groups, drops some ad
 * tasks depending on channel config, flattens the groups into one mixed list for the multi-type
 * adapter, and starts a countdown sized to the longest next_time. Each countdown tick stores the
 * elapsed seconds in countdownSeconds and rebinds the rows, and updateTaskButton subtracts that
 * figure from each task's next_time to lock or unlock its button. Clicks go to handleTaskClick,
 * which routes by alias. A rewarded video stores pendingTask, and onResume later claims it through
 * receiveReward, which reloads the list. onCreate must run initView before initData, and the first
 * load comes from onResume because needRefresh starts true.
 */
package com.pelrodex.activitys.activitytaskcenter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lib.logging.core.util.AppLogger;
import common.image.loader.core.ImageLoader;
import app.core.common.util.NumberParser;
import app.ucm.config.Analytics;
import app.ucm.config.GameDataStore;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterContainer;
import com.evvenix.philer.adapter.AdapterEmpty;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.advertnew.reward.RewardVideoAdManager;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.event.LoginEvent;
import com.pelrodex.user.R;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.net.UserNetHelper;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务中心
 */
public class ActivityTaskCenter extends BaseActivity {

    // 与刷新有关的View集合
    LoadStatusView loadStatusView;
    /**
     * Hosts adapterContainer, which stacks the check-in adapter, the multi-type task adapter and a
     * trailing empty adapter in that order.
     */
    RecyclerView recyclerView;
    // 布局适配器
    AdapterContainer adapterContainer;

    // 任务Adapter
    AdapterMultyType multiTypeAdapter;
    // 任务头部
    TaskCenterHeader taskStatusTracker;
    // 签到插件协助类
    PluginHelperQiandao qiandaoHelper;

    // 任务列表
    List<BeanTask> tasks;
    // 等待处理的任务
    BeanTask.TasksBean pendingTask;

    /**
     * Starts true so the first onResume performs the initial load; handleTaskClick sets it back to
     * true so that returning from any task destination reloads the list.
     */
    private boolean needRefresh = true;

    // 倒计时控件
    CountDownTimer countDownTimer;
    // 倒计时累计
    private int countdownSeconds;

    // 说明Layout
    View hintView;


    // 操作Handler
    Handler handler = new Handler();

    // 网络请求订阅
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The view setup below depends on the layout being set first, because initView looks up
        // its views by id in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskcenter);
        // Registration is paired with the unregister call in onDestroy, so login events reach this
        // screen only while it exists.
        EventBus.getDefault().register(this);
        // initView must come before initData, because initData uses recyclerView and hintView,
        // which are found in initView.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing the pending list and reward requests stops their callbacks from running
        // against views of a destroyed screen.
        disposables.clear();
        // 停止定时器
        if (null != countDownTimer) {
            // Without this the timer would keep ticking and calling notifyDataSetChanged on the
            // container after the screen is gone.
            countDownTimer.cancel();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the reload and check-in refresh can
     * touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // 刷新数据
        reload();
        // 刷新签到
        qiandaoHelper.refreshCoin();
        // The coin balance and check-in state are refreshed separately from the task list, because
        // they come from the check-in helper and not from loadTasks.
        qiandaoHelper.refreshQiandao();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pendingTask is set only in the onRewarded callback of the reward video branch in
        // handleTaskClick, so this runs when the user returns from the ad.
        if (pendingTask != null) {
            // Copied into a final local so the runnable keeps its own reference after the field is
            // nulled on the next line.
            final BeanTask.TasksBean rewardTask = pendingTask;
            pendingTask = null;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The task is captured and cleared when the runnable is posted. So a reward
                    // granted during the ad is claimed once, 200 ms after the screen comes back.
                    receiveReward(rewardTask);
                }
            }, 200);
        }
        // Lets the check-in helper update its own state each time the screen becomes visible
        // again.
        qiandaoHelper.resume();
        if (null != adapterContainer) {  // 调用notifyDataChange刷新界面
            // Rebinding every row recomputes button labels from the current countdownSeconds, even
            // when no reload follows.
            adapterContainer.notifyDataSetChanged();
        }
        if (needRefresh) {
            // Cleared before reloading so later onResume calls skip the network request until a
            // task click sets the flag again.
            needRefresh = false;
            // 加载数据
            reload();
        }
    }

    /**
     * 加载数据
     */
    public void loadTasks() {
        // 如果没有显示任务，就显示loading
        if (multiTypeAdapter.getItemCount() == 0) {
            // The loading animation appears only on an empty list; on a refresh the existing rows
            // stay visible until new data replaces them.
            loadStatusView.showLoadingAnimated();
        }
        // The request runs on the io scheduler and its result is handled on the main thread;
        // adding it to disposables lets onDestroy cancel it.
        disposables.add(UserNetHelper.INSTANCE.getTaskListNew()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<BeanTask>>>() {
                    @Override
                    public void accept(final Result<List<BeanTask>> listResult) throws Exception {
                        if (tasks == null) {
                            // tasks is null until a result has been stored, so this header state
                            // change happens on the first successful load and not on every
                            // refresh.
                            taskStatusTracker.setLoadState(2);
                        }
                        tasks = listResult.getData();
                        // 根据配置从任务列表中移除 mobile_game_ad 类型的任务
                        if (!UcmConfigManager.getInstance().isChannelNotListed("f_ch_config_task_off")) {
                            for (BeanTask beanTask : tasks) {
                                if (beanTask.getTasks() != null) {
                                    List<BeanTask.TasksBean> removeTask = beanTask.getTasks();
                                    // Matches are gathered first and removed afterwards, because
                                    // removing from the list inside the for-each over it would
                                    // throw ConcurrentModificationException.
                                    List<BeanTask.TasksBean> taskList = new ArrayList<>();
                                    for (BeanTask.TasksBean tasksBean : removeTask) {
                                        if ("mobile_game_ad".equals(tasksBean.getAlias())) {
                                            taskList.add(tasksBean);
                                        }
                                    }
                                    removeTask.removeAll(taskList);
                                }
                            }
                        }

                        // The flattened list mixes three element classes (BeanTask cards, String
                        // titles and TasksBean rows); each adapter type picks its elements by
                        // class in isForViewType.
                        List<Object> taskContainer = new ArrayList<>();

                        // 将倒计时任务加入
                        for (BeanTask task : tasks) {
                            // Groups with template_type "1" go first as whole BeanTask cards, and
                            // groups with a null or empty task list are skipped in both passes.
                            // Example: groups A(type 1, 2 tasks), B(type 2, 3 tasks) and C(type 1,
                            // 0 tasks) give [A, B's title, b1, b2, b3].
                            if ("1".equals(task.getTemplate_type())
                                    && task.getTasks() != null
                                    && task.getTasks().size() > 0) {
                                taskContainer.add(task);
                            }
                        }
                        // 将其他任务加入
                        for (BeanTask task : tasks) {
                            if (!"1".equals(task.getTemplate_type())
                                    && task.getTasks() != null
                                    && task.getTasks().size() > 0) {
                                // 添加标题
                                taskContainer.add(task.getTemplate_title());
                                // 添加各个任务
                                taskContainer.addAll(task.getTasks());
                            }
                        }

                        // 显示
                        multiTypeAdapter.setData(taskContainer);

                        // Clears the loading or failed state view now that the rows are shown.
                        loadStatusView.clearViews();
                        // Finds the largest positive next_time across all tasks in all groups,
                        // after the ad filter above. Example: next_time values "30", "90" and ""
                        // give 90, so the timer runs for 90 seconds.
                        int maxRemainTime = 0;
                        // 找出最大的倒计时
                        for (BeanTask task : tasks) {
                            if (task.getTasks() == null) continue;
                            for (BeanTask.TasksBean bean : task.getTasks()) {
                                String nextTime = bean.getNext_time();
                                if (!TextUtils.isEmpty(nextTime)) {
                                    int i = Integer.parseInt(nextTime);
                                    if (i <= 0) continue;
                                    maxRemainTime = Math.max(i, maxRemainTime);
                                }
                            }
                        }
                        // 更新倒计时
                        startCountDown(maxRemainTime);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On failure the header gets state 3 and the failed view is shown; its
                        // retry listener, set in initView, calls reload.
                        taskStatusTracker.setLoadState(3);
                        loadStatusView.showFailedDefault();
                    }
                }));

    }

    /**
     * 开始倒计时
     */
    private void startCountDown(final int seconds) {
        // 恢复时间
        countdownSeconds = 0;

        // 终止倒计时
        if (null != countDownTimer) {
            // Cancelling first keeps a single timer writing countdownSeconds. The reset to 0 above
            // is needed because the fresh next_time values from the server already count from now.
            countDownTimer.cancel();
        }
        // 如果无倒计时，则无需开启计时
        if (seconds <= 0) return;

        // 新的倒计时
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onFinish() {
                // At the end the elapsed time equals the full duration, so every next_time up to
                // seconds reaches zero or below and its button unlocks on the rebind.
                countdownSeconds = seconds;
                adapterContainer.notifyDataSetChanged();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // countdownSeconds holds the seconds elapsed since this timer started.
                    // Example: seconds 90 with 60500 ms left gives 60500/1000 = 60, so 30 seconds
                    // have passed, and a row whose next_time was 45 shows 15 seconds left.
                    countdownSeconds = seconds - (int) (millisUntilFinished / 1000);
                    // Rebinding all rows on each one-second tick is what makes the mm:ss labels
                    // count down without any new request.
                    adapterContainer.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        // 启动倒计时
        countDownTimer.start();

    }

    /**
     * 领取奖励
     */
    public void receiveReward(final BeanTask.TasksBean task) {
        // The ad id is joined with an empty string to make the string argument the reward call
        // takes.
        disposables.add(UserNetHelper.INSTANCE.getVideoTaskReward(task.getRelated_ads_id() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BeanGetTask>>() {
                    @Override
                    public void accept(Result<BeanGetTask> getTaskResult) throws Exception {
                        AppLogger.debug("奖励领取成功");
                        BeanGetTask ret = getTaskResult.getData();
                        // The dialog and the reload happen only when data is present; a failed
                        // request is only printed, with no retry and no message to the user.
                        if (ret != null) {
                            new GetZhangdouDialog(ActivityTaskCenter.this, ret.getReward_num())
                                    .show();
                            // Reloading restarts the countdown with fresh next_time values and
                            // updates the completion counts the reward changed.
                            loadTasks();  // 重新加载
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 更新任务中按钮的状态
     */
    private void updateTaskButton(BeanTask.TasksBean task, TextView btnAction) {
        // Rows are recycled, so the button is enabled first; otherwise a lock from an earlier bind
        // would carry over to this task.
        btnAction.setEnabled(true);
        BeanTask.TasksBean.AdsDetailBean ads_detail = task.getAds_detail();
        // Tasks without ads_detail are locked by frequency, completion count and countdown; tasks
        // with ads_detail are labelled only from their ad status fields.
        if (null == ads_detail) {
            boolean forbidden = false;
            String btnText = "";
            // 任务按钮内容
            if (!TextUtils.isEmpty(task.getBtn_text())) {
                btnText = task.getBtn_text();
                btnAction.setText(btnText);
            }

            // 拿出当前完成次数
            int currentCount = task.getCompleted();
            // 任务完成总次数
            int maxCount = task.getTimes();

            String frequency = task.getFrequency();
            // only_once locks once completed equals 1; unlimited never locks by count; everyday
            // locks when completed is at least times. Any other frequency value is never locked by
            // count.
            if ("only_once".equals(frequency)) {  // 一次性
                forbidden = task.getCompleted() == 1;
            } else if ("unlimited".equals(frequency)) {  // 无限制
                forbidden = false;
            } else if ("everyday".equals(frequency)) {  // 天
                if (currentCount >= maxCount) { forbidden = true; }
            }
            // 如果没被禁止，就进一步判断倒计时
            if (!forbidden) {
                String nextTime = task.getNext_time();
                // The countdown check applies only to tasks not already locked by their count.
                if (!TextUtils.isEmpty(nextTime)) {
                    int i = Integer.parseInt(nextTime);
                    // 减去已倒计时的秒数
                    i -= countdownSeconds;
                    if (i > 0) {  // 是正计数
                        // The remaining seconds are turned into milliseconds for a Date and
                        // formatted as minutes and seconds.
                        SimpleDateFormat formater = new SimpleDateFormat("mm:ss");
                        btnAction.setText(formater.format(new Date(i * 1000)));
                        forbidden = true;
                    }
                }
            }
            // 设置按钮的可用性
            if (forbidden) { btnAction.setEnabled(false); }

        } else {
            // The three ad fields are strings, parsed here into ints.
            int status = NumberParser.parseInt(ads_detail.getStatus());
            int statusNew = NumberParser.parseInt(ads_detail.getStatus_new());
            int remainCount = NumberParser.parseInt(ads_detail.getRemain_count());
            // When status is 1 the label comes from status_new; 3 and unlisted values keep the
            // current label, and only 6 disables the button.
            if (1 == status) {
                if (statusNew == 0) {
                    btnAction.setText("进行中");
                } else if (statusNew == 2) {
                    btnAction.setText("领取奖励");
                } else if (statusNew == 3) {
                    // 不改变按钮
                } else if (statusNew == 4) {
                    btnAction.setText("审核被拒");
                } else if (statusNew == 5) {
                    btnAction.setText("审核中");
                } else if (statusNew == 6) {
                    btnAction.setText("任务失效");
                    btnAction.setEnabled(false);
                }
            } else {
                Resources res = getResources();
                // For any other status the remaining count decides the label: zero disables the
                // button with the task_have_no text, and any other value shows go_awardTask.
                if (remainCount == 0) {
                    btnAction.setText(res.getString(R.string.task_have_no));
                    btnAction.setEnabled(false);
                } else {
                    btnAction.setText(res.getString(R.string.go_awardTask));
                }
            }
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        taskStatusTracker = new TaskCenterHeader();
        qiandaoHelper = new PluginHelperQiandao();
        taskStatusTracker.init(this);
        // The header and check-in helper are created and initialised before the adapter, because
        // createAdapter adds qiandaoHelper.adapter.
        taskStatusTracker.setLoadState(1);
        qiandaoHelper.init(this);

        // 整理布局
        taskStatusTracker.setNormalView(qiandaoHelper.adapter.ivBg);
        // No data is requested here; the first load happens in onResume because needRefresh starts
        // true.
        recyclerView.setAdapter(createAdapter());

        // Runs after the adapter is attached and only affects hintView.
        showHintOnce();
    }

    private void showHintOnce() {
        // The flag is saved before the hint is shown, so the hint appears only on the first visit
        // even if it is never tapped away.
        boolean isShown = GameDataStore.getBoolean("taskHint", false);
        if (!isShown) {
            GameDataStore.putBoolean("taskHint", true);
            hintView.setVisibility(View.VISIBLE);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintView.setVisibility(View.GONE);
                }
            });
        }
    }

    private AdapterContainer createAdapter() {
        // The order of the addAdapter calls sets the vertical order on screen: check-in first,
        // tasks next, and the empty adapter last.
        adapterContainer = new AdapterContainer();
        // 添加签到
        adapterContainer.addAdapter(qiandaoHelper.adapter);
        // 添加任务
        multiTypeAdapter = new AdapterMultyType<>(this);
        // Three view types are registered: timed-task cards (BeanTask), section titles (String)
        // and task rows (TasksBean), matching the element classes loadTasks puts in the list.
        multiTypeAdapter.addType(new TimeTaskCardType(this));
        multiTypeAdapter.addType(new TitleItemType(this));
        multiTypeAdapter.addType(new TaskItemType(this));
        adapterContainer.addAdapter(multiTypeAdapter);
        // 添加空列表
        adapterContainer.addAdapter(new AdapterEmpty(this, 10));

        return adapterContainer;
    }

    /**
     * 初始化View
     */
    private void initView() {
        AppLogger.debug("fasdfabffffff");
        hintView = findViewById(R.id.llHint);
        loadStatusView = (LoadStatusView) findViewById(R.id.loadingView);
        SmartRefreshLayout refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rvContent);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Retry from the failed state goes through reload, the same path the login event uses.
        loadStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 说明按钮
        findViewById(R.id.ivDescShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description dialog shows fixed text about the weekly check-in cycle and
                // make-up check-ins.
                AnzoUiDialog7Fragment dialog7Fragment = DialogFactory.createDialog7();
                dialog7Fragment.setTitleText("说明");
                dialog7Fragment.setContentMessage("1.签到以每个自然周为一个周期，每周一0点重置签到的天数及签到奖励 \n" +
                        "2.签到不会中断，未签到的天数后可在当天签到后进行补签 \n" +
                        "3.每次补签到消耗5掌豆");
                dialog7Fragment.showStyleDialog(ActivityTaskCenter.this);
            }
        });
    }

    /**
     * 加载数据
     */
    private void reload() {
        loadTasks();
    }

    /**
     * 处理任务点击事件
     */
    public void handleTaskClick(final BeanTask.TasksBean task) {
        // A logged-out user is sent to login and nothing else happens; needRefresh is left as it
        // is, and the login event reloads the list later.
        if (!AccountManager.getInstance().isLogin()) {
            ActivityUtil.startActivity(this, LoginActivity.class);
            return;
        }

        String alias = task.getAlias();
        // Set before routing, so the next onResume reloads even for aliases that return early,
        // such as the dialog or reward video branches.
        needRefresh = true;
        if (!TextUtils.isEmpty(alias)) {
            // Branches that only fill router and params fall through to the openUri call at the
            // end; branches that open their own screen or dialog return early.
            String router = "";
            Bundle params = new Bundle();
            if ("do_post".equals(alias)) {
                router = RouterUtil.buildRoute(getString(R.string.router_host_home),
                        getString(R.string.router_home_main));
                params.putInt("pageNum", 0);
            } else if ("amazing_post".equals(alias)) {

                // This branch opens nothing directly; the dialog button opens the home main route
                // with pageNum 0.
                AnzoUiDialog3Fragment anzoUiDialog3Fragment = DialogFactory.createDialog3();
                anzoUiDialog3Fragment.setButtonText("去评论");
                anzoUiDialog3Fragment.setContentMessage("我们会对优质精彩的资讯评论加盖精彩徽章，当您的评论获得这个徽章时，会有消息提示并完成对应任务");
                anzoUiDialog3Fragment.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String router = RouterUtil.buildRoute(getString(R.string.router_host_home), getString(R.string.router_home_main));
                        Bundle params = new Bundle();
                        params.putInt("pageNum", 0);
                        RouterUtil.openUri(ActivityTaskCenter.this, router, params);
                    }
                });
                anzoUiDialog3Fragment.showStyleDialog(this);
                return;
            } else if ("publish_dynamic".equals(alias)) {
                router = RouterUtil.buildRoute(getString(R.string.router_host_home),
                        getString(R.string.router_home_main));
                // pageNum is the size of BaseActivity.activities minus 2, unlike the fixed 0 used
                // by the other home routes.
                params.putInt("pageNum", BaseActivity.activities.size() - 2);
            } else if ("share".equals(alias)) {
                router = RouterUtil.buildRoute(getString(R.string.router_host_home),
                        getString(R.string.router_home_main));
                params.putInt("pageNum", 0);
            } else if ("publish_card_group".equals(alias)) {
                router = RouterUtil.buildRoute(getString(R.string.router_host_lscs),
                        getString(R.string.router_lscs_cardCreate));
                RouterUtil.openUri(this, router);
                return;
            } else if ("submission".equals(alias)) {
                Bundle extras = new Bundle();
                extras.putString("title", "创作中心");
                extras.putString("url", "http://subm.portal.example/index");
                ActivityUtil.startActivity(this, WebViewActivity.class, extras);
                return;
            } else if ("mobile_game_ad".equals(alias)) {
                // A zero ad id stops here before the analytics event; a missing ads_detail stops
                // after the event, so no screen is opened.
                if (task.getRelated_ads_id() == 0) {
                    AppLogger.debug("related_ads_id == 0");
                    return;
                }
                Analytics.onEvent(this, "m_w_my_tasks_receive");
                BeanTask.TasksBean.AdsDetailBean adDetailBean = task.getAds_detail();
                if (adDetailBean == null) return;
                // The game id is passed as a string in the params for the task detail route built
                // on the next line.
                params.putString("game_id", adDetailBean.getMobileGameId() + "");
                router = RouterUtil.buildRoute(getString(R.string.router_host_user), getString(R.string.router_taskdetail));
            } else if ("register".equals(alias)) {
                if (!AccountManager.getInstance().isLogin()) {
                    RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
                }
                return;
            } else if ("reward_video_ad".equals(alias)) {
                // A zero ad id or no network stops here; only the network case shows a toast.
                if (task.getRelated_ads_id() == 0) return;
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.show("网络不给力，请检查网络设置");
                    return;
                }
                // 展示激励广告弹窗
                RewardVideoAdManager.getInstance().showRewardDialog(this, new RewardVideoAdManager.RewardCallback() {
                    @Override
                    public void onFailed() {
                        // On failure pendingTask stays unset, so onResume claims nothing.
                        ToastUtil.show("激励广告异常，领取奖励失败");
                    }

                    @Override
                    public void onRewarded() {
                        // 触发领取奖励接口
                        pendingTask = task;
                    }
                });
                return;
            } else {
                // Unknown aliases open nothing; only needRefresh has changed.
                return;
            }

            RouterUtil.openUri(this, router, params);
        }
    }

    /**
     * Binds one TasksBean as a row with name, description, completion count and an action button.
     */
    private class TaskItemType extends AdapterMultyType.AdapterType {

        public TaskItemType(Activity inflater) {
            super(inflater, R.layout.adapter_itemtask_new);
        }

        @Override
        protected boolean isForViewType(Object item, int position) {
            if (item instanceof BeanTask.TasksBean) {
                return true;
            }
            return false;
        }

        @Override
        protected void convert(AdapterBase.HolderBaseAdapter holder, Object item, int position) {
            BeanTask.TasksBean taskBean = (BeanTask.TasksBean) item;
            View llFunction = holder.findView(R.id.llParent);
            TextView tvName = (TextView) holder.findView(R.id.tvTaskName);
            TextView tvIcon = (TextView) holder.findView(R.id.tvTaskIcon);
            TextView tvTime = (TextView) holder.findView(R.id.tvTaskTime);
            TextView tvBtnJump = (TextView) holder.findView(R.id.tvTaskButton);
            View viewLastBottom = holder.findView(R.id.viewLastBottom);
            View viewBottom = holder.findView(R.id.viewBottom);

            String frequency = taskBean.getFrequency();
            int times = taskBean.getTimes();
            int completed = taskBean.getCompleted();
            String desc = taskBean.getDesc();

            String txtJC = "";
            // only_once hides the count; unlimited shows the completed count alone; any other
            // frequency shows completed out of times, so completed 2 and times 5 gives 已完成2/5次.
            if ("only_once".equals(frequency)) {
                tvTime.setVisibility(View.GONE);
            } else {
                tvTime.setVisibility(View.VISIBLE);
                if ("unlimited".equals(frequency)) {
                    txtJC = "已完成" + completed + "次";
                } else {
                    txtJC = "已完成" + completed + "/" + times + "次";
                }
                tvTime.setText(txtJC);
            }

            tvName.setText(taskBean.getTitle());
            // The description is used when present; otherwise the reward amount per completion is
            // shown.
            if (!TextUtils.isEmpty(desc)) {
                tvIcon.setText(desc);
            } else {
                tvIcon.setText(taskBean.getReward_num() + " 掌豆/次");
            }
            // updateTaskButton decides whether the button is enabled, and that state then chooses
            // the background and whether clicks are handled.
            updateTaskButton(taskBean, tvBtnJump);

            if (tvBtnJump.isEnabled()) {
                tvBtnJump.setBackgroundResource(R.drawable.solid_circle_4a90e2);
                llFunction.setTag(item);
                // Enabled rows react to taps on both the row container and the button, each tagged
                // with the task; locked rows drop their listeners but keep the tag.
                llFunction.setOnClickListener(this);
                tvBtnJump.setTag(item);
                tvBtnJump.setOnClickListener(this);
            } else {
                tvBtnJump.setBackgroundResource(R.drawable.solid_circle_cccccc);
                llFunction.setTag(item);
                llFunction.setOnClickListener(null);
                tvBtnJump.setTag(item);
                tvBtnJump.setOnClickListener(null);
            }

            // Only the element at the last index of dataList shows the last-item bottom view;
            // every other row shows the normal divider.
            if (position == dataList.size() - 1) {
                viewLastBottom.setVisibility(View.VISIBLE);
                viewBottom.setVisibility(View.GONE);
            } else {
                viewLastBottom.setVisibility(View.GONE);
                viewBottom.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            // Both the row and the button lead to handleTaskClick with the task stored in the
            // view's tag.
            if (id == R.id.tvTaskButton || id == R.id.llParent) {
                BeanTask.TasksBean task = (BeanTask.TasksBean) v.getTag();
                handleTaskClick(task);
            }
        }

    }

    private class TimeTaskCardType extends AdapterMultyType.AdapterType {

        public TimeTaskCardType(Activity inflater) {
            super(inflater, R.layout.include_task_timetask);
        }

        /**
         * Matches only BeanTask groups with template_type "1", the cards loadTasks places first.
         */
        @Override
        protected boolean isForViewType(Object item, int position) {
            // 检查是否是定时任务卡片
            return item instanceof BeanTask && "1".equals(((BeanTask) item).getTemplate_type());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        protected void convert(AdapterBase.HolderBaseAdapter holder, Object item, int position) {
            BeanTask taskCard = (BeanTask) item;

            TextView tvTitle = (TextView) holder.findView(R.id.tvCardTitle);
            tvTitle.setText(taskCard.getTemplate_title());

            TextView tvLastTime = (TextView) holder.findView(R.id.tvLastTime);
            RecyclerView rvTasks = (RecyclerView) holder.findView(R.id.rvTimeTasks);

            updateRemainTime(tvLastTime, taskCard);

            // The horizontal layout manager and inner adapter are attached only on this holder's
            // first bind; later binds reuse them and replace the data.
            if (rvTasks.getAdapter() == null) {
                rvTasks.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                rvTasks.setAdapter(new TimeTaskAdapter(activity));
            }

            TimeTaskAdapter taskAdapter = (TimeTaskAdapter) rvTasks.getAdapter();
            // The card's task list becomes the inner adapter's data; each task is bound by
            // TimeTaskAdapter.
            taskAdapter.setData(taskCard.getTasks());
        }

        /**
         * remain_time is in seconds and shown in the largest whole unit. Examples: 90000 gives 1
         * day, 7200 gives 2 hours, 300 gives 5 minutes. A value of zero or below leaves the text
         * as it was, and a null or non-numeric value throws NumberFormatException, which is
         * caught.
         */
        private void updateRemainTime(TextView tvLastTime, BeanTask task) {
            String remainTime = task.getRemain_time();
            try {
                long t = Long.parseLong(remainTime);
                t *= 1000;
                if (t > 0) {
                    long minutes = t / 1000 / 60;
                    long hours = t / 1000 / 60 / 60;
                    long days = t / 1000 / 60 / 60 / 24;
                    if (days > 0) {
                        remainTime = days + "天后结束";
                    } else if (hours > 0) {
                        remainTime = hours + "小时后结束";
                    } else {
                        remainTime = minutes + "分钟后结束";
                    }
                    tvLastTime.setText(remainTime);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * Binds each task of a timed card as a horizontal item with title, icon, description and
         * the same button rules as the task rows.
         */
        private class TimeTaskAdapter extends AdapterBase<BeanTask.TasksBean> {

            public TimeTaskAdapter(Activity inflater) {
                super(inflater, R.layout.item_timetask);
            }

            @Override
            protected void convert(HolderBaseAdapter holder, BeanTask.TasksBean item, int position) {
                TextView tvTitle = (TextView) holder.findView(R.id.tvTitle);
                ImageView ivBack = (ImageView) holder.findView(R.id.ivBack);
                TextView tvBtn = (TextView) holder.findView(R.id.tvButton);
                TextView tvDesc = (TextView) holder.findView(R.id.tvDesc);
                View vFirst = holder.findView(R.id.first);

                tvTitle.setText(item.getTitle());
                // The same button logic as the vertical rows, including the countdown subtraction.
                updateTaskButton(item, tvBtn);
                String desc = item.getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    tvDesc.setText(desc);
                } else {
                    // Without a description the text is built from the reward: only_once shows the
                    // amount with no per-time suffix and no count, unlimited appends (completed),
                    // and any other frequency appends (completed/times). Example: reward 10,
                    // everyday, 1 of 3 gives 10 掌豆/次(1/3).
                    String frequency = item.getFrequency();
                    String recv = item.getReward_num() + " 掌豆/次";
                    if ("only_once".equals(frequency)) {
                        recv = item.getReward_num() + " 掌豆";
                    }
                    if (!"only_once".equals(frequency)) {
                        if ("unlimited".equals(frequency)) {
                            recv += "(" + item.getCompleted() + ")";
                        } else {
                            recv += "(" + item.getCompleted() + "/" + item.getTimes() + ")";
                        }
                    }
                    tvDesc.setText(recv);
                }

                ImageLoader.getInstance().load(ivBack, item.getIcon());
                // The first view is visible only for the item at position 0.
                vFirst.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onItemClick(BeanTask.TasksBean item, View view) {
                // The item click goes through the same alias routing as the vertical task rows.
                super.onItemClick(item, view);
                handleTaskClick(item);
            }
        }

    }

    /**
     * Binds the String section titles that loadTasks inserts before each group's task rows.
     */
    private class TitleItemType extends AdapterMultyType.AdapterType {

        public TitleItemType(Activity inflater) {
            super(inflater, R.layout.include_tasktitle);
        }

        @Override
        protected boolean isForViewType(Object item, int position) {
            if (item instanceof String) {
                return true;
            }
            return false;
        }

        @Override
        protected void convert(AdapterBase.HolderBaseAdapter holder, Object item, int position) {
            TextView tvTitle = (TextView) holder.findView(R.id.tvTitle);
            tvTitle.setText(item.toString());
        }

    }

}
