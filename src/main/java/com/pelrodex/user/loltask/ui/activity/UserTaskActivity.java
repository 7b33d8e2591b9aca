/*
 * Shows a coin-task page with new-user tasks, daily tasks, free-coin offers and welfare adverts,
 * and a switch for task reminders. Creating or resuming the page starts three requests: the task
 * list, the advert list and the free-coin list. Each request writes a status under its own key in
 * loadStatusMap and calls onLoadFinished, which acts only once all three have reported. It then
 * chooses between the list, empty, retry and loading pages held by one ViewAnimator, and clears
 * the map for the next round. All subscriptions go into one CompositeDisposable, which is disposed
 * when the page is destroyed.
 */
package com.pelrodex.user.loltask.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import app.ucm.config.Analytics;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.loading.LoadingDialog;
import com.pelrodex.user.common.util.TaskUtils;
import com.pelrodex.user.loltask.bean.FreeCoinDetailBean;
import com.pelrodex.user.loltask.bean.TaskAdvertListBean;
import com.pelrodex.user.loltask.bean.TaskListBean;
import com.pelrodex.user.loltask.bean.TaskSubBean;
import com.pelrodex.user.loltask.bean.VideoRewardInfoBean;
import com.pelrodex.user.loltask.ui.adapter.TaskAdapter;
import com.pelrodex.user.loltask.ui.adapter.WelfareAdapter;
import com.pelrodex.user.loltask.ui.net.TaskHelper;
import com.pelrodex.view.webview.WebViewActivity;
import com.pelrodex.view.widget.NoScrollListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金币任务页面
 */
public class UserTaskActivity extends BaseActivity implements View.OnClickListener {

    private ViewAnimator animatorContainer;
    private NoScrollListView newTaskList;
    private NoScrollListView dailyTaskList;
    private NoScrollListView welfareList;

    private LinearLayout welfareLayout;
    // 商城
    private View shoppingMallLayout, indianaLayout;
    private View topLine, topLayout;
    private View  line1;
    private TaskAdapter newTaskAdapter;
    private TaskAdapter dailyTaskAdapter;
    private WelfareAdapter welfareAdapter;
    private ArrayList<TaskListBean.TaskMasterBean> newTasks;
    private ArrayList<TaskListBean.TaskMasterBean> dailyTasks;
    /**
     * Filled by loadRewardCoins and read by the welfare click handler and receiveFreeCoin.
     * Free-coin rows are taken to come before advert rows in the welfare list.
     */
    private List<FreeCoinDetailBean> freeCoinList;
    /**
     * Row index of the free-coin offer being claimed. It is set before receiveFreeCoin starts so
     * the success callback knows which entry to mark.
     */
    private int selectedPosition = 0;
    private LoadingDialog loadingDialog;
    /**
     * initialLoad makes loadTasks show the loading page and lets onLoadFinished choose the page.
     * skipResumeReload stops the first onResume from repeating the load that onCreate has just
     * started.
     */
    private boolean initialLoad, skipResumeReload, isNewUser;

    private Map<Integer, Integer> loadStatusMap = new HashMap<>(); // 加载状态
    private int taskSubState = 0; // 任务提醒状态，1已订阅，0未订阅
    private ImageView taskOffButton; // 接收任务提醒按钮
    private View taskRedDot; // 任务页面红点
    private View rewardDialogView; // 观看视频获取金币弹窗
    private boolean forceShowEmpty = false; // 强制显示空白页面
    private CompositeDisposable disposables;
    private boolean fromPush; // 是否来自推送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();

        if (getIntent() != null) {
            fromPush = getIntent().getBooleanExtra("GetuiReceiver", false);
        }
        // 关闭栈中上一个任务页面
        try {
            // The newest entry is taken to be this page, so the entry below it is the previous
            // screen. If that screen is also a task page, it is finished so that only one stays in
            // the stack. Any exception from the list is ignored.
            if (BaseActivity.activities.size() > 1) {
                Activity mainActivity = BaseActivity.activities.get(BaseActivity.activities.size() - 2);
                if (mainActivity instanceof UserTaskActivity) {
                    mainActivity.finish();
                }
            }
        } catch (Exception ex) {

        }
        
        setContentView(R.layout.activity_user_task);

        // Both flags are set before loadTasks so that the first round shows the loading page and
        // the onResume that follows does not start a second round.
        initialLoad = true;
        skipResumeReload = true;

        // This result drives the red dot in initViews and whether leaving the page reports
        // RESULT_OK.
        isNewUser =  TaskUtils.check(this);
        newTasks = new ArrayList<>();
        dailyTasks = new ArrayList<>();

        initViews();
        loadTaskSubState();
        loadTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the first resume, every return to this page reloads the reminder state and all
        // three lists.
        if (!skipResumeReload) {
            loadTaskSubState();
            loadTasks();
        }
        skipResumeReload = false;
    }

    /**
     * Starts the three requests of one round. A request that gives data stores 1, one that gives
     * null or no items stores 2, and one that fails stores 3. Each then calls onLoadFinished, and
     * only the call that completes the set of three keys decides the page.
     */
    private void loadTasks() {
        if (initialLoad) {
            // Child 3 is the loading view, the last one added in initViews. It shows only on the
            // first round or after a round in which every request failed, so later reloads keep
            // the current content on screen.
            animatorContainer.setDisplayedChild(3);
        }
        disposables.add(TaskHelper.INSTANCE.getTaskList(null, null, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<TaskListBean.TaskMasterBean>>>() {
            @Override
            public void accept(Result<List<TaskListBean.TaskMasterBean>> listResult) throws Exception {
                if (listResult == null || listResult.getData() == null || listResult.getData().size() <= 0) {
                    loadStatusMap.put(100, 2);
                } else {
                    loadStatusMap.put(100, 1);
                    List<TaskListBean.TaskMasterBean> tasks = listResult.getData();
                    // Sorting happens before the split into new and daily tasks, so both lists
                    // keep the weight and time order of taskComparator.
                    Collections.sort(tasks, taskComparator);
                    updateTaskLists(tasks);
                }
                onLoadFinished();

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadStatusMap.put(100, 3);
                onLoadFinished();
            }
        }));

        // Screen width and height are sent as decimal strings.
        disposables.add(TaskHelper.INSTANCE.getTaskAdvertList(DensityUtil2.getScreenWidth(this) + "", null, DensityUtil2.getScreenHeight(this) + "", "3").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<TaskAdvertListBean.TaskAdvertDetailBean>>>() {
            @Override
            public void accept(Result<List<TaskAdvertListBean.TaskAdvertDetailBean>> listResult) throws Exception {
                if (listResult == null || listResult.getData() == null || listResult.getData().size() <= 0) {
                    loadStatusMap.put(101, 2);
                } else {
                    loadStatusMap.put(101, 1);
                    // Adverts are only replaced when the response has items. An empty or failed
                    // response leaves the adapter's previous adverts in place.
                    welfareAdapter.setAdverts(listResult.getData());
                }
                onLoadFinished();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadStatusMap.put(101, 3);
                onLoadFinished();
            }
        }));

        loadRewardCoins();
    }

    /**
     * Binds the lists to their adapters and appends the empty, retry and loading views to the
     * animator. They are added in that order after the animator's own children, which is the order
     * that the setDisplayedChild indexes rely on.
     */
    private void initViews() {
        welfareLayout = (LinearLayout) findViewById(R.id.welfare_layout);
        loadingDialog = new LoadingDialog(this);
        animatorContainer = (ViewAnimator) findViewById(R.id.animator_container);
        newTaskList = (NoScrollListView) findViewById(R.id.new_listview);
        newTaskAdapter = new TaskAdapter(this);
        newTaskList.setAdapter(newTaskAdapter);

        dailyTaskList = (NoScrollListView) findViewById(R.id.daliy_listview);
        dailyTaskAdapter = new TaskAdapter(this);
        dailyTaskList.setAdapter(dailyTaskAdapter);

        ConstraintLayout video_ad = (ConstraintLayout) findViewById(R.id.video_ad);
        ImageView video_cover = (ImageView) findViewById(R.id.video_cover);
        TextView video_task_name = (TextView) findViewById(R.id.video_task_name);
        TextView video_task_desc = (TextView) findViewById(R.id.video_task_desc);
        TextView video_task_hint = (TextView) findViewById(R.id.video_task_hint);
        TextView remain_count = (TextView) findViewById(R.id.remain_count);
        TextView task_notice = (TextView) findViewById(R.id.task_notice);
        taskRedDot = findViewById(R.id.task_red_dote);

        welfareList = (NoScrollListView) findViewById(R.id.welfare_listview);
        welfareAdapter = new WelfareAdapter(this);
        welfareList.setAdapter(welfareAdapter);

        shoppingMallLayout = findViewById(R.id.wallet_shopping_mall_layout);
        indianaLayout  = findViewById(R.id.wallet_indiana_layout);
        topLine = findViewById(R.id.top_line);
        topLayout = findViewById(R.id.top_layout);
        line1 = findViewById(R.id.line_1);
        taskOffButton = (ImageView) findViewById(R.id.task_off);
        taskOffButton.setEnabled(false);
        taskOffButton.setOnClickListener(this);

        int emptyImage = ThemeUtils.isNightMode() ? R.drawable.no_data_night : R.drawable.no_data;
        // The red dot is shown only when TaskUtils.check returned false.
        if (!isNewUser) {
            taskRedDot.setVisibility(View.VISIBLE);
        }
        View emptyView = createEmptyView(this, emptyImage, "亲，任务都做光啦，关注趣游盒，后续还会不定期新增其他任务~", ThemeUtils.getAttrColor(this, R.attr.t_2));
        animatorContainer.addView(emptyView);

        View loadFailedView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null);
        animatorContainer.addView(loadFailedView);
        View loadingView = LayoutInflater.from(this).inflate(R.layout.task_loading_layout, null);
        animatorContainer.addView(loadingView);
        // Tapping the retry page starts a new round. initialLoad is true again after an all-error
        // round, so this round begins on the loading page.
        loadFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTasks();
            }
        });

        welfareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions up to the free-coin count are free-coin offers, and later positions
                // are adverts. Example: with 2 free-coin entries, position 3 becomes advert index
                // 1. When freeCoinList is null, the position is used unchanged as an advert index.
                if (freeCoinList == null || freeCoinList.size() <= position) {
                    // 福利中心
                    Analytics.onEvent(UserTaskActivity.this,"m_w_my_tasks_receive");
                    if(freeCoinList != null){
                        position = position - freeCoinList.size();
                    }
                    List<TaskAdvertListBean.TaskAdvertDetailBean> datas = welfareAdapter.getData();
                    if (datas != null && datas.size() > position) {
                        TaskAdvertListBean.TaskAdvertDetailBean welfare = datas.get(position);
                        if (welfare == null) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("game_id", welfare.getMobileGameId() + "");
                        ActivityUtil.startActivity(UserTaskActivity.this, TaskDetailActivity.class, bundle);
                    }
                } else {
                    // 福利券
                    if (!AccountManager.getInstance().isLogin()) {
                        ActivityUtil.startActivity(UserTaskActivity.this, LoginActivity.class);
                    } else {
                        selectedPosition = position;
                        receiveFreeCoin(freeCoinList.get(position).getId());
                    }
                }

            }
        });
    }

    private void updateTaskSwitchIcon() {
        // State 1 shows the "on" drawable, and any other value shows the "off" drawable.
        taskOffButton.setBackgroundResource(taskSubState == 1 ? R.drawable.on : R.drawable.of);
    }

    /**
     * Called after onClick has already flipped taskSubState, so the value sent is the state the
     * user wants. A status in the response replaces the local state. A response without data, or
     * an error, flips the state back to undo the tap, and an error also shows a toast.
     */
    private void toggleTaskReminder() {
        if (!AccountManager.getInstance().isLogin()) {
            ActivityUtil.startActivity(this, LoginActivity.class);
            return;
        }
        disposables.add(TaskHelper.INSTANCE.setTaskSub(taskSubState + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<TaskSubBean>>() {
            @Override
            public void accept(Result<TaskSubBean> taskSubBeanResult) throws Exception {
                if (taskSubBeanResult == null) {
                    ToastUtil.show(UserTaskActivity.this, "设置任务提醒失败");
                }
                TaskSubBean taskSubBean = taskSubBeanResult.getData();

                if (taskSubBean == null) {
                    taskSubState = taskSubState == 1 ? 0 : 1;
                } else if (taskSubBean != null) {
                    taskSubState = taskSubBean.getStatus();
                } else {
                    taskSubState = taskSubState == 1 ? 0 : 1;
                }
                updateTaskSwitchIcon();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                taskSubState = taskSubState == 1 ? 0 : 1;
                updateTaskSwitchIcon();
                ToastUtil.show(UserTaskActivity.this, "设置任务提醒失败");
            }
        }));
    }

    /**
     * 生成任务列表为空时
     *
     * @param context 上下文
     * @param iconRes 图标资源
     * @param tip     文案
     * @return 空视图
     */
    public static View createEmptyView(Context context, int iconRes, String tip, int textcolor) {
        // The inflated view has no parent, so the caller must add it to a container.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.task_empty_layout, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyText.setText(tip);
        // Pass -1 as iconRes to hide the image. Pass 0 as textcolor to keep the color set in the
        // layout.
        if (iconRes != -1) {
            emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
            ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(iconRes);
        } else {
            emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
        }
        if (textcolor != 0) {
            ((TextView) emptyView.findViewById(R.id.empty_text)).setTextColor(textcolor);
        }
        return emptyView;
    }

    /**
     * Claims the free-coin offer with this id. Only a response with a non-null data field and code
     * 200 marks the entry at selectedPosition with status "-1" and pushes the list back to the
     * adapter. The size check guards against the list having shrunk since the tap. Errors leave
     * the list as it was.
     */
    private void receiveFreeCoin(String id) {
        disposables.add(TaskHelper.INSTANCE.getFreeCoin(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<Boolean>>() {
            @Override
            public void accept(Result<Boolean> booleanResult) throws Exception {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (booleanResult == null) {
                    return;
                }

                Boolean b = booleanResult.getData();
                if (b == null) {

                    return;
                }
                if ("200".equals(String.valueOf(booleanResult.getCode()))) {
                    if (freeCoinList.size() > selectedPosition) {
                        freeCoinList.get(selectedPosition).setStatus_4_user("-1");
                    }
                    welfareAdapter.setData(freeCoinList);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * The overlay is inflated once and added to the content view with full-screen size, since -1
     * is MATCH_PARENT. Later calls only make it visible again. Tapping either the overlay or its
     * button hides it, and the message text is updated on every call.
     */
    private void showRewardDialog(String message) {
        if (rewardDialogView == null) {
            rewardDialogView = LayoutInflater.from(this).inflate(R.layout.fragment_task_reward_dialog, null, false);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rewardDialogView.setVisibility(View.GONE);
                }
            };
            rewardDialogView.findViewById(R.id.task_reward_get).setOnClickListener(clickListener);
            rewardDialogView.setOnClickListener(clickListener);
            addContentView(rewardDialogView, new WindowManager.LayoutParams(-1, -1));
        } else {
            rewardDialogView.setVisibility(View.VISIBLE);
        }


        TextView messageView = (TextView) rewardDialogView.findViewById(R.id.task_reward_message);
        messageView.setText(message);
    }

    /**
     * 加载免费领币福利
     */
    private void loadRewardCoins() {
        disposables.add(TaskHelper.INSTANCE.getRewardCoinsList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<FreeCoinDetailBean>>>() {
            @Override
            public void accept(Result<List<FreeCoinDetailBean>> listResult) throws Exception {
                if (listResult == null) {
                    return;
                }

                // freeCoinList is replaced by whatever the response holds, including null. The
                // click handler then treats every row as an advert.
                freeCoinList = listResult.getData();
                if (freeCoinList == null || (freeCoinList != null && freeCoinList.size() <= 0)) {
                    loadStatusMap.put(1001, 2);
                } else {
                    loadStatusMap.put(1001, 1);
                    welfareAdapter.setData(freeCoinList);
                }
                onLoadFinished();
                
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadStatusMap.put(1001, 3);
                onLoadFinished();
            }
        }));
    }

    /**
     * 加载任务提醒开关状态
     */
    private void loadTaskSubState() {
        // The reminder state is fetched only when isRewardLimitReached returns true and the user
        // is logged in. Otherwise taskSubState and the switch icon keep their current values.
        if (!isRewardLimitReached()) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        disposables.add(TaskHelper.INSTANCE.getTaskSub().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<TaskSubBean>>() {
            @Override
            public void accept(Result<TaskSubBean> taskSubBeanResult) throws Exception {
                // A missing result or missing data flips the local state instead of reading a
                // status, the same fallback that toggleTaskReminder uses.
                if (taskSubBeanResult == null) {
                    taskSubState = taskSubState == 1 ? 0 : 1;
                } else {
                    TaskSubBean taskSubBean = taskSubBeanResult.getData();
                    if (taskSubBean != null) {
                        taskSubState = taskSubBean.getStatus();
                    } else {
                        taskSubState = taskSubState == 1 ? 0 : 1;
                    }
                }

                updateTaskSwitchIcon();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 105. The reward is requested only when the returning screen reports
        // RESULT_OK. A null result, missing data or an error shows nothing.
        if (requestCode == 105) {
            // 看完广告领取金币结果返回
            if (resultCode != RESULT_OK) {
                return;
            }
            disposables.add(TaskHelper.INSTANCE.gainReward().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<VideoRewardInfoBean>>() {
                @Override
                public void accept(Result<VideoRewardInfoBean> videoRewardInfoResult) throws Exception {
                    if (videoRewardInfoResult == null) {
                        return;
                    }
                    VideoRewardInfoBean rewardInfoBean = videoRewardInfoResult.getData();
                    if (rewardInfoBean == null) {
                        return;
                    }
                    // The reward count from the response is formatted into the
                    // user_task_video_reward string before the overlay shows it.
                    String message = String.format(getResources().getString(R.string.user_task_video_reward), rewardInfoBean.getReward_num());
                    showRewardDialog(message);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            }));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            sendCloseAdvert(fromPush);
            // When TaskUtils.check returned true in onCreate, leaving through the toolbar's home
            // button reports RESULT_OK to the caller. onBackPressed does the same.
            if (isNewUser) {
                setResult(RESULT_OK);
            }
            ActivityUtil.finish(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        sendCloseAdvert(fromPush);
        if (isNewUser) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * 从推送进入且页面栈只剩本页时，准备关闭开屏广告的参数
     */
    public void sendCloseAdvert(boolean fromPush) {
        if (fromPush) {
            if (BaseActivity.activities != null && BaseActivity.activities.size() <= 1) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("close_advert", true);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Disposing stops pending callbacks, so no request touches views or the status map after
        // the page is gone.
        disposables.dispose();
    }

    /**
     * 设置列表数据
     */
    public void updateTaskLists(List<TaskListBean.TaskMasterBean> list) {

        // The lists are cleared and refilled in place, because the same ArrayList objects are
        // handed to the adapters on every call.
        if (newTasks.size() > 0) {
            newTasks.clear();
        }

        if (dailyTasks.size() > 0) {
            dailyTasks.clear();
        }

        for (TaskListBean.TaskMasterBean task : list) {
            // Tasks of type "1" or "4" go to the new-task list. Everything else goes to the daily
            // list, including null entries.
            if (task != null && ("1".equals(task.getType()) || "4".equals(task.getType()))) {
                newTasks.add(task);
            } else {
                dailyTasks.add(task);
            }
        }

        newTaskAdapter.setData(newTasks);
        dailyTaskAdapter.setData(dailyTasks);

        // Each section is hidden when its list ends up empty, so a round that moves every task
        // into one type removes the other section.
        if (newTasks.size() > 0) {
            findViewById(R.id.new_task_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.new_task_layout).setVisibility(View.GONE);
        }

        if (dailyTasks.size() > 0) {
            findViewById(R.id.daliy_task_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.daliy_task_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏顶部布局及分割线
     */
    public void hideRewardViews() {
        topLayout.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
    }

    /**
     * 观看视频获取奖励的次数是否已达到上限
     *
     * @return true 达到上限
     */
    public boolean isRewardLimitReached() {
        // The count is read from the private "reward" preferences and is 0 when not stored, so a
        // fresh install is below the limit of 5.
        SharedPreferences sp = getSharedPreferences("reward", MODE_PRIVATE);
        int videoWatchCount = sp.getInt("reward_count", 0);
        if (videoWatchCount >= 5) {
            return true;
        }
        return false;
    }

    /**
     * Runs after each request reports. It waits until loadStatusMap holds all three keys, then
     * picks the page once and clears the map for the next round. Values are 1 for data, 2 for an
     * empty result and 3 for a request error.
     */
    public void onLoadFinished() {
        // Rounds finish only through the three request callbacks. A size other than 3 means the
        // round is still in progress.
        if (loadStatusMap == null || loadStatusMap.size() != 3) {
            return;
        }
        int loadginCount = 0; // 请求出错的数量
        int failedCount = 0; // 没有数据的数量

        // The first key with value 1 shows the list and stops the scan, so the two counters only
        // cover keys visited before it. The all-errors and all-empties checks below can
        // therefore only match when no key holds 1.
        for (int key : loadStatusMap.keySet()) {
            int value = loadStatusMap.get(key);
            if (value == 1) {
                // 只要有一个加载成功，立刻展示列表数据
                animatorContainer.setDisplayedChild(0);
                showWelfareLayouts();
                break;
            } else if (value == 3) {
                loadginCount++;
            } else if (value == 2) {
                failedCount++;
            }
        }
        // All three keys are present here because the size is 3. The welfare section shows when
        // either the free-coin or the advert request gave data.
        if (loadStatusMap.get(1001) == 1||loadStatusMap.get(101) == 1||forceShowEmpty) {
            welfareLayout.setVisibility(View.VISIBLE);
        } else {
            welfareLayout.setVisibility(View.GONE);
        }

        // 初始化加载的时候，任何一个加载完都展示空白页或者重试页
        if (initialLoad) {
            // Clearing the flag here makes later rounds skip the page choice below, except when
            // all three requests failed. Then the flag is set back, so the next attempt again
            // starts on the loading page and is judged afresh. Example: three values of 3 give the
            // retry page, while one 2 and two 3s give the empty page.
            initialLoad = false;
            if (loadginCount == 3) {
                initialLoad = true;
                // 全部请求出错，展示重试页
                animatorContainer.setDisplayedChild(2);
                hideRewardViews();
            } else if (loadginCount + failedCount == 3) {
                // 没有一个加载成功，展示空白页
                animatorContainer.setDisplayedChild(1);

            } else if (loadginCount > 0) {
                // 有请求出错时展示列表
                animatorContainer.setDisplayedChild(0);
            }
        }
        // 如果全部没有数据，显示空白页
        if (failedCount == 3) {
            showWelfareLayouts();
            animatorContainer.setDisplayedChild(1);
        }

        // Clearing here keeps old statuses from counting toward the next check.
        loadStatusMap.clear();

        // 强制显示空白页面
        if (forceShowEmpty && (loadginCount == 3 || failedCount == 3)) {
            animatorContainer.setDisplayedChild(0);
            welfareLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.new_task_layout).setVisibility(View.GONE);
            findViewById(R.id.daliy_task_layout).setVisibility(View.GONE);
        }

        // The dialog is left alone while initialLoad is still true, which happens only after an
        // all-error round.
        if (!initialLoad && loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Only shows views and never hides them. An empty store URL leaves the views as they were. The
     * divider appears only when both the shop and the other entry are visible.
     */
    public void showWelfareLayouts(){
        if(!TextUtils.isEmpty(UcmConfigManager.getInstance().getValue("f_store_url"))) {
            shoppingMallLayout.setVisibility(View.VISIBLE);
            shoppingMallLayout.setOnClickListener(this);
            topLayout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            indianaLayout.setVisibility(View.VISIBLE);
        }
        if (shoppingMallLayout.getVisibility() == View.VISIBLE && indianaLayout.getVisibility() == View.VISIBLE) {
            topLine.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The shop opens in a web view using the same config value that showWelfareLayouts
        // checked.
        if (id == R.id.wallet_shopping_mall_layout) {
            Analytics.onEvent(this,"m_w_my_tasks_shop");
            String url = UcmConfigManager.getInstance().getValue("f_store_url");
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "掌豆商城");
            ActivityUtil.startActivity(this, WebViewActivity.class, bundle);
        } else if (id == R.id.task_off) {
            // 切换开关状态
            taskSubState = taskSubState == 1 ? 0 : 1;
            updateTaskSwitchIcon();
            toggleTaskReminder();
        }
    }

    /**
     * Orders tasks by weight, highest first, and on equal weight by create_time, newest first.
     * Empty fields count as 0. Example: weights "5" and "2" give -(5-2) = -3, so the weight 5 task
     * sorts first. Any parse error makes the pair compare as equal.
     */
    private Comparator<TaskListBean.TaskMasterBean> taskComparator = new Comparator<TaskListBean.TaskMasterBean>() {
        @Override
        public int compare(TaskListBean.TaskMasterBean taskMasterBean, TaskListBean.TaskMasterBean taskMasterBean2) {
            try {
                int weightA = TextUtils.isEmpty(taskMasterBean.getWeight()) ? 0 : Integer.parseInt(taskMasterBean.getWeight());
                int weightB = TextUtils.isEmpty(taskMasterBean2.getWeight()) ? 0 : Integer.parseInt(taskMasterBean2.getWeight());
                if (weightA == weightB) {
                    long createTimeA = TextUtils.isEmpty(taskMasterBean.getCreate_time()) ? 0 : Long.valueOf(taskMasterBean.getCreate_time());
                    long createTimeB = TextUtils.isEmpty(taskMasterBean2.getCreate_time()) ? 0 : Long.valueOf(taskMasterBean2.getCreate_time());
                    return createTimeA == createTimeB ? 0 : (createTimeA > createTimeB ? -1 : 1);
                } else {
                    return -(weightA - weightB);
                }
            } catch (Exception e) {
                return 0;
            }

        }
    };

}
