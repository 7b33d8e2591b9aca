/*
 * Shows one game task's detail screen: a game header, a two-page pager (task steps, then game
 * introduction) and a bottom action area whose buttons depend on whether the user has taken the
 * task and on its status. refreshState asks the presenter held in downloadHelper to load the
 * detail, and showTaskDetail takes a TaskDetailBean, stores gameInfo, taskInfo and taskDetail,
 * builds the pager on its first call and then rebuilds the bottom buttons. onClick routes button
 * taps to taking the task (after login and phone binding, which come back through
 * onActivityResult), opening the download link or the app, claiming the reward, or picking
 * screenshots. Screenshots upload one at a time in uploadImages, their URLs collect in
 * uploadedPictures, and submitPictures sends them together. Each request this class starts is
 * added to disposables, which onDestroy clears.
 */
package com.pelrodex.home.main.activity.fragments.fragmentme.usertask.activitydetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.alibaba.fastjson.JSON;
import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.philer.activity.ActivityBase;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.RequestBodyUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.home.R;
import com.pelrodex.news.detail.view.ImageDetailActivity;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.loltask.bean.BeanUploadImage;
import com.pelrodex.user.loltask.bean.GameInfoBean;
import com.pelrodex.user.loltask.bean.TaskDetailBean;
import com.pelrodex.user.loltask.bean.TaskInfoBean;
import com.pelrodex.user.loltask.ui.RewardDialogfragment;
import com.pelrodex.user.loltask.ui.adapter.GameFragmentPagerAdapter;
import com.pelrodex.user.loltask.ui.fragment.GameIntroduceFragment;
import com.pelrodex.user.loltask.ui.fragment.OnPicClickListener;
import com.pelrodex.user.loltask.ui.fragment.TaskDetailFragment;
import com.pelrodex.user.loltask.ui.net.TaskHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.setting.activity.BindAccountActivity;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.widget.NoScrollViewPager;

import common.image.loader.core.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNewTaskDetail extends ActivityBase implements View.OnClickListener, OnPicClickListener {

    /**
     * Request code for BindAccountActivity; when it returns with a bound phone the task is taken.
     * The login screen uses 109 and the image picker uses 1, both written as literals.
     */
    private static final int REQUEST_LOGIN_SHOW_VOTE = 2;
    /**
     * Set when login returns so the next showTaskDetail binds the header again; showTaskDetail
     * clears it after use.
     */
    private boolean needsRefresh;
    /**
     * Cached by resolveActionText during updateBottomButton; onClick reads it for install-only
     * tasks and for the first of the two buttons to choose between opening the download link and
     * launching the app.
     */
    private boolean isInstalled;
    /**
     * True until the first showTaskDetail call, which builds the pager; later calls only hand the
     * new task list to the existing fragment, so the pager is created once.
     */
    private boolean firstLoad = true;
    private RelativeLayout bottomLayout;
    private GameFragmentPagerAdapter pagerAdapter;
    private ImageView iconView;
    private TextView nameView;
    private TextView gameTypeView;
    private TextView shortDescView;
    private TextView downloadCountView;
    private TextView gameSizeView;
    private TextView detailTabView;
    private TextView introduceTabView;
    private TextView topDownloadView;
    private TextView singleOperationView;
    private TextView doubleOperationView1;
    private TextView doubleOperationView2;
    private LinearLayout doubleOperationLayout;
    /**
     * Assigned in showTaskDetail and null before the first detail arrives; the click handlers read
     * it without a check, so they rely on the buttons being used after a detail has loaded.
     */
    GameInfoBean gameInfo;
    private View detailTabDivider;
    private View introduceTabDivider;
    /**
     * Created in onCreate and filled by initViewPager in page order: task detail at index 0,
     * introduction at index 1, matching the tab click handlers.
     */
    private ArrayList<Fragment> fragments;
    private TaskDetailFragment taskDetailFragment;
    private GameIntroduceFragment introduceFragment;
    private RelativeLayout downloadLayout;
    private TaskInfoBean taskInfo;
    private NoScrollViewPager viewPager;
    public String gameId;
    /**
     * Set in showTaskDetail from the last task item whose status is not -1; claimReward and
     * submitPictures send it. It stays 0 when no such item exists.
     */
    private int taskId;
    /**
     * Replaced with a new attached instance by every initDownloadHelper call; refreshState and the
     * install checks always go through the current one.
     */
    TaskDetailPresenter downloadHelper;
    private CompositeDisposable disposables = new CompositeDisposable();
    private LoadingDialog loadingDialog;
    private TaskDetailBean taskDetail;
    /**
     * Either "a" or "b", set by showRewardDialog just before claimReward sends it with the reward
     * request.
     */
    public String rewardType = "";
    /**
     * Original-size URLs of the current upload batch; emptied when the picker returns, appended by
     * uploadImages, serialized by submitPictures.
     */
    private List<String> uploadedPictures = new ArrayList<>();


    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * 重新加载任务详情
     */
    private void refreshState() {
        // Needs downloadHelper to exist; onCreate calls initDownloadHelper before the first
        // onResume reaches this.
        downloadHelper.loadDetail();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch handles one of the three request codes this screen starts: phone binding,
        // login (109) and the image picker (1).
        if (REQUEST_LOGIN_SHOW_VOTE == requestCode) {// 完成绑定之后领取任务
            // The task is taken only if binding actually left a phone number; cancelling the
            // binding screen does nothing.
            if (!TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                receiveTask();
            }
        } else if (109 == requestCode) {//登录成功之后刷新页面
            // After a successful login, a fresh presenter reloads the detail and needsRefresh
            // makes showTaskDetail rebind the header.
            if (AccountManager.getInstance().isLogin()) {
                needsRefresh = true;
                initDownloadHelper();
                refreshState();
            }

            ErrorToast.show("onActivityResult");
        }else if (requestCode == 1) {
            try {
                // The picker opened by pickImages(1) returns the chosen items under this extra;
                // any exception while reading it or starting the upload is caught and printed.
                final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // Emptying the list first keeps URLs from an earlier batch out of the next
                // submitPictures call; the upload chain then starts at index 0.
                uploadedPictures.clear();
                uploadImages(images, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Swiping is disabled on the pager, so these two tab clicks are how the page changes.
        if (R.id.detail_tab == v.getId()) {
            viewPager.setCurrentItem(0);
        } else if (R.id.introduce_tab == v.getId()) {
            viewPager.setCurrentItem(1);
        } else if (R.id.single_opration == v.getId()) {
            // The single bottom button has two paths: taking the task when userTargeted is 0,
            // otherwise acting on the task status.
            String packageName = gameInfo.getPackageName();
            //userTaregeted为0的时候表示用户没有领取任务
            if (taskInfo.getUserTargeted() == 0) {
                //判断apk是否已经安装
                SharedPreferences sp = getSharedPreferences("install_map", Context.MODE_PRIVATE);
                // The install_map preferences hold two kinds of keys: a package name marked when
                // the app was found installed, and a task id string marked when receiveTask
                // succeeded.
                boolean hasInstalled = sp.getBoolean(packageName, false);
                boolean taskHasFinished = sp.getBoolean("" + taskDetail.getId(), false);

                // An app already installed before this task was taken on the device blocks taking
                // it. Example: package marked true and task 42 not marked gives the toast and
                // returns.
                if (!taskHasFinished && hasInstalled) {
                    ToastUtil.show(this, getResources().getString(R.string.installed_attention));
                    return;
                } else if (!taskHasFinished && downloadHelper.isAppInstalled(this, packageName)) {
                    ToastUtil.show(this, getResources().getString(R.string.installed_attention));
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(packageName, true);
                    editor.apply();
                    return;
                }

                String phone = UserManager.getInstance().getPhone();

                // Login comes first, with request 109 so onActivityResult reloads the screen on
                // return.
                if (!AccountManager.getInstance().isLogin()) {
                    ActivityUtil.startActivityForResult(this, LoginActivity.class, 109);
                    return;
                }
                //未绑定手机时提示先绑定手机
                else if (TextUtils.isEmpty(phone)) {
                    //弹出绑定手机的提示框
                    final AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
                    dialog.setLeftButtonMessage("取消");
                    dialog.setRightButtonMessage(getResources().getString(R.string.goto_bindphone));
                    dialog.setContentMessage(getResources().getString(R.string.attention_bindphone));
                    dialog.setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到绑定手机的页面
                            ActivityUtil.startActivityForResult(ActivityNewTaskDetail.this, BindAccountActivity.class, REQUEST_LOGIN_SHOW_VOTE);
                            dialog.dismiss();
                        }
                    });
                    dialog.showStyleDialog(this);

                    return;
                }
                else {
                    //触发领取任务的请求
                    receiveTask();

                    return;
                }
            } else {
                //用户已经领取了任务的处理情况
                int taskStatus = taskInfo.getStatus();
                //状态为2时弹出领取奖励的对话框
                if (2 == taskStatus) {
                    int rewardAccount = taskInfo.getRewardNum();
                    int rewardConsume = taskInfo.getRewardNumB();
                    showRewardDialog(rewardAccount, rewardConsume);
                    return;
                } else if ((0 == taskStatus || 4 == taskStatus) && 1 == taskInfo.getTaskType()) {//表示只需要安装
                    if (!isInstalled) {
                        //下载链接
                        String downloadUrl = gameInfo.getDownloadUrl();
                        downloadHelper.openLink(gameId, downloadUrl);
                        return;
                    } else {
                        downloadHelper.launchApp(gameInfo.getPackageName());
                        return;
                    }
                } else if (!downloadHelper.isAppInstalled(this, packageName)) {//先判断是否已安装
                    //跳转到下载
                    String downloadUrl = gameInfo.getDownloadUrl();
                    downloadHelper.openLink("", downloadUrl);
                    return;
                }
            }
            //上传截图
            pickImages(1);
        } else if (R.id.double_opration_1 == v.getId()) {
            // Uses the isInstalled value cached by the last updateBottomButton, not a fresh device
            // check.
            if (!isInstalled) {
                //下载链接
                downloadHelper.openLink("", gameInfo.getDownloadUrl());

            } else {
                downloadHelper.launchApp(gameInfo.getPackageName());
            }
        } else if (R.id.double_opration_2 == v.getId()) {
            pickImages(1);
        } else if (R.id.top_download == v.getId()) {
            // The top download entry passes gameId to openLink, unlike the bottom buttons for
            // non-install-only tasks, which pass an empty string.
            downloadHelper.openLink(gameId, gameInfo.getDownloadUrl());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is created before super.onCreate, so it exists before any later call to
        // initViewPager.
        fragments = new ArrayList<>();
        super.onCreate(savedInstanceState);
        // The loading dialog must exist before any request, since every request callback dismisses
        // it.
        loadingDialog = new LoadingDialog(ActivityNewTaskDetail.this);
        Intent intent = getIntent();
        if (intent != null) {
            boolean openGetui = getIntent().getBooleanExtra("GetuiReceiver", false);
            boolean is_tips = getIntent().getBooleanExtra("is_tips", false);
            // game_id from the launching intent is the value sent with every task request in this
            // class.
            gameId = getIntent().getStringExtra("game_id");
        }
        // Views must be bound before the presenter loads anything, because showTaskDetail writes
        // straight into them; onResume then triggers the first load.
        initViews();
        initDownloadHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the composite disposes pending requests so their callbacks no longer reach
        // views after destruction.
        disposables.clear();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including returns from the browser, the launched game or the
        // picker, so the status and install checks stay current.
        refreshState();
    }


    public void bindGameInfo() {
        //绑定基本的游戏信息
        if (gameInfo != null) {
            //加载icon
            ImageLoader.getInstance().load(iconView, gameInfo.getIcon(), R.dimen.dp_10, R.drawable.img_placeholder_10dp);
            nameView.setText(gameInfo.getName());
            shortDescView.setText(gameInfo.getShortDesc());
            downloadCountView.setText(gameInfo.getDownloadCount() + "万人下载");
            gameSizeView.setText(gameInfo.getPackageSize() + "M");
            gameTypeView.setText(gameInfo.getGameType());
        }
    }

    /**
     * 领取任务
     */
    public void receiveTask() {
        // Sends an analytics event, then shows the loading dialog until the request finishes.
        Analytics.onEvent(ActivityNewTaskDetail.this, "m_w_my_tasks_receive");
        //用户没有领取任务， 让用户领取任务
        loadingDialog.show();
        // The remaining count is sent as a string in the second argument of getTask, e.g. 3
        // becomes "3".
        String targetId = "" + taskInfo.getTargetRemain();
        disposables.add(TaskHelper.INSTANCE.getTask(gameId, targetId, this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<String>>() {
            @Override
            public void accept(Result<String> uploadImage) throws Exception {
                loadingDialog.dismiss();

                // On success a fresh presenter reloads the detail so the buttons switch to the
                // taken state.
                initDownloadHelper();
                refreshState();
                // The task id is marked in install_map so the installed-app check in onClick stops
                // blocking this task; the key is the decimal id, e.g. 42 becomes "42".
                SharedPreferences preferences = getSharedPreferences("install_map", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                String taskId = "" + taskDetail.getId();
                if (!TextUtils.isEmpty(taskId)) {
                    editor.putBoolean(taskId, true);
                }
                editor.apply();

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Three API error codes each map to a toast message; other API codes and non-API
                // errors close the loading dialog without a message.
                if (throwable instanceof ApiException) {
                    int erroCode = ((ApiException) throwable).getErrorCode();
                    String toast = null;
                    switch (erroCode) {
                        case 50007:
                            toast = "余量为0";
                            break;
                        case 50008:
                            toast = "该设备已领取该任务";
                            break;
                        case 50009:
                            toast = "该用户以领取该任务";
                            break;
                    }
                    if (null != toast) {
                        ToastUtil.show(toast);
                    }
                    return;
                }
            }
        }));

    }


    public void initDownloadHelper() {
        // Each call drops the previous presenter and attaches a new one to this activity.
        downloadHelper = new TaskDetailPresenter();
        downloadHelper.attach(this);
    }

    public void initViews() {
        // The layout has to be set before any findViewById below.
        setContentView(R.layout.activity_task_detail);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("福利任务");
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        shortDescView = (TextView) findViewById(R.id.short_desc);
        downloadCountView = (TextView) findViewById(R.id.down_count);
        gameTypeView = (TextView) findViewById(R.id.game_type);
        gameSizeView = (TextView) findViewById(R.id.game_size);
        detailTabView = (TextView) findViewById(R.id.detail_tab);
        detailTabDivider = findViewById(R.id.detail_tab_divider);
        introduceTabDivider = findViewById(R.id.introduce_tab_divider);
        topDownloadView = (TextView) findViewById(R.id.top_download);
        singleOperationView = (TextView) findViewById(R.id.single_opration);
        singleOperationView.setOnClickListener(this);
        doubleOperationView1 = (TextView) findViewById(R.id.double_opration_1);
        doubleOperationView1.setOnClickListener(this);
        doubleOperationView2 = (TextView) findViewById(R.id.double_opration_2);
        doubleOperationView2.setOnClickListener(this);
        doubleOperationLayout = (LinearLayout) findViewById(R.id.double_opration);
        ErrorToast.log("doubleOpration", "" + doubleOperationLayout);

        detailTabView.setOnClickListener(this);
        topDownloadView.setOnClickListener(this);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.task_progress_bar);
        downloadLayout = (RelativeLayout) findViewById(R.id.download_layout);
        introduceTabView = (TextView) findViewById(R.id.introduce_tab);
        introduceTabView.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        // Turning paging off ties page changes to the tab clicks in onClick.
        viewPager.setPagingEnabled(false);
    }

    /**
     * Needs gameInfo and taskInfo, so showTaskDetail calls it only after assigning both, and only
     * on the first load.
     */
    public void initViewPager() {
        introduceFragment = new GameIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_list", gameInfo.getScreenshot());
        bundle.putString("game_desc", gameInfo.getDetailDesc());
        introduceFragment.setArguments(bundle);
        introduceFragment.setPicClickListener(this);
        taskDetailFragment = new TaskDetailFragment();
        bundle = new Bundle();
        // The task fragment gets the item list, the has_extra flag and the extra description
        // through its arguments; the introduction page gets screenshots and the long description.
        bundle.putSerializable("task_list", taskInfo.getItems());
        bundle.putInt("has_extra", taskInfo.getHas_extra());
        bundle.putString("extra_desc", taskInfo.getExtra_desc());
        taskDetailFragment.setArguments(bundle);
        taskDetailFragment.setPicClickListener(this);
        fragments.add(taskDetailFragment);
        fragments.add(introduceFragment);
        pagerAdapter = new GameFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count (2), so neither page is destroyed while the
        // other is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets dark text and its divider; the other tab gets grey text
                // and its divider hidden.
                if (position == 0) {
                    detailTabDivider.setVisibility(View.VISIBLE);
                    introduceTabDivider.setVisibility(View.GONE);
                    detailTabView.setTextColor(Color.parseColor("#222222"));
                    introduceTabView.setTextColor(Color.parseColor("#888888"));
                } else {
                    detailTabDivider.setVisibility(View.GONE);
                    introduceTabDivider.setVisibility(View.VISIBLE);
                    detailTabView.setTextColor(Color.parseColor("#888888"));
                    introduceTabView.setTextColor(Color.parseColor("#222222"));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void updateBottomButton() {
        // Shows the bottom area and hides downloadLayout every time, before the branches choose
        // which buttons appear.
        bottomLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        // A task not yet taken shows a disabled button when none remain, otherwise an enabled take
        // button with the count appended, e.g. 3 remaining gives the take text plus "(剩余3份)".
        if (taskInfo.getUserTargeted() == 0) {
            //更新底部的控件属性展示有余量和没有余量的一些值
            if (taskInfo.getTargetRemain() == 0) {
                setBottomButton(false, R.string.task_have_no);
            } else {
                setBottomButton(true, R.string.task_recieve);
                //写出剩余名额的文本
                int targetRemain = taskInfo.getTargetRemain();
                if (targetRemain <= 0) {
                    return;
                }
                String secceString = this.getResources().getString(R.string.task_recieve) + "(剩余" + targetRemain + "份)";
                singleOperationView.setText(secceString);

            }
        } else {

            // For a taken task: 0 or 4 is in progress, 5 is under review (disabled), 2 has a
            // reward (enabled), 6 is expired (disabled), and 7 or 8 hide the whole bottom area.
            // Other statuses leave the buttons as they were.
            int statusId = taskInfo.getStatus();
            if (0 == statusId || 4 == statusId) {
                int descId;

                String packageName = gameInfo.getPackageName();
                // Install-only tasks show open or download; resolveActionText also updates the
                // cached isInstalled.
                if (1 == taskInfo.getTaskType()) {
                    descId = resolveActionText(packageName);
                    setBottomButton(true, descId);
                } else if (TextUtils.isEmpty(packageName)) {
                    singleOperationView.setVisibility(View.GONE);
                    doubleOperationLayout.setVisibility(View.VISIBLE);

                    doubleOperationView1.setText(this.getResources().getString(resolveActionText(packageName)));

                } else {
                    //已安装则显示上传截图，否则显示下载
                    boolean isInstalled = downloadHelper.isAppInstalled(this, packageName);
                    if (isInstalled) {
                        descId = R.string.task_screen;
                    } else {
                        descId = R.string.task_download;
                    }
                    setBottomButton(true, descId);
                }

            } else if (5 == statusId) {
                setBottomButton(false, R.string.task_checking);
                // Stopping the fragment's countdown once the task leaves the active state; the
                // null check covers calls before initViewPager has created the fragment.
                if (taskDetailFragment == null) {
                    return;
                }
                taskDetailFragment.cancelCountDown();
            } else if (2 == statusId) {
                setBottomButton(true, R.string.recieve_attention);
                if (taskDetailFragment == null) {
                    return;
                }
                taskDetailFragment.cancelCountDown();
            } else if (6 == statusId) {
                //任务过期的情况
                setBottomButton(false, R.string.time_out_failed);
                if (taskDetailFragment == null) {
                    return;
                }
                taskDetailFragment.cancelCountDown();
            } else if (7 == statusId || 8 == statusId) {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    //根据游戏是否已安装返回按钮文字，并记录安装状态
    public int resolveActionText(String packageName) {

        // Returns the button text resource and records the result in isInstalled for later clicks.
        if (downloadHelper.isAppInstalled(this, packageName)) {
            isInstalled = true;

            return R.string.open_game;
        } else {
            isInstalled = false;
            return R.string.task_download;
        }
    }

    public void setBottomButton(boolean block, int desc) {
        // Always switches to the single-button layout; the first argument becomes the button's
        // enabled state.
        singleOperationView.setVisibility(View.VISIBLE);
        doubleOperationLayout.setVisibility(View.GONE);


        singleOperationView.setEnabled(block);

        String desString = this.getResources().getString(desc);
        singleOperationView.setText(desString);
    }

    @Override
    public void onPicClick(ArrayList<String> picList, int pos) {
        // Opens the full-screen image viewer at the tapped position of the list.
        ImageDetailActivity.start(this, picList, pos);
    }

    /**
     * 显示领取奖励的dialog
     *
     * @param rewardAccount 奖励a的数量
     * @param rewardB       奖励b的数量
     */
    public void showRewardDialog(int rewardAccount, int rewardB) {
        // When both amounts are positive, the user picks: the bottom button claims type "a" and
        // the top one type "b". Otherwise the single positive type is claimed directly, e.g. 10
        // and 0 gives "a"; when neither is positive rewardType keeps its previous value.
        if (rewardAccount > 0 && rewardB > 0) {
            final RewardDialogfragment dialog = new RewardDialogfragment();
            Bundle bundle = new Bundle();
            bundle.putString("rewardNum", rewardAccount + "");
            bundle.putString("rewardNumB", rewardB + "");
            dialog.setArguments(bundle);
            dialog.showDialog(this);
            dialog.setBottomListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    rewardType = "a";
                    claimReward(taskId);
                }
            });
            dialog.setTopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    rewardType = "b";
                    claimReward(taskId);
                }
            });
        } else {
            if (rewardAccount > 0) {
                rewardType = "a";
            } else if (rewardB > 0) {
                rewardType = "b";
            }
            claimReward(taskId);
        }
    }


    /**
     * Uses the taskId chosen in showTaskDetail. On success, confirming the result dialog shows the
     * loading dialog and reloads the detail. On error, the loading dialog is closed and a message is shown.
     */
    private void claimReward(int taskId) {
        // The reward request sends the literal key "android_id" with the device id, the game id,
        // the task id as a string and the chosen reward type.
        String androidId = "android_id";
        String id = ScreenshotUtils.getAndroidId(ActivityNewTaskDetail.this);
        disposables.add(TaskHelper.INSTANCE.getReward(androidId, id, gameId, taskId + "", rewardType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<String>>() {
            @Override
            public void accept(Result<String> result) throws Exception {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (result != null) {

                    // The server's data string becomes the dialog text, and confirming it shows
                    // the loading dialog while the detail reloads with a new presenter.
                    final String message = result.getData();

                    final AnzoUiDialog3Fragment dialogFragment = DialogFactory.createDialog3();
                    dialogFragment.setContentMessage(message);
                    dialogFragment.setButtonText("确定");
                    dialogFragment.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogFragment.dismiss();
                            loadingDialog.show();
                            initDownloadHelper();
                            refreshState();

                        }
                    });
                    dialogFragment.showStyleDialog(ActivityNewTaskDetail.this);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Any failure is printed and shown as a single fixed toast.
                throwable.printStackTrace();
                ToastUtil.show(ActivityNewTaskDetail.this, "领取奖励失败");
            }
        }));

    }

    public void submitPictures() {

        // fastjson turns the URL list into a JSON array string, e.g. ["u1","u2"], sent in the
        // pictures field while the single picture field stays empty.
        String parm = JSON.toJSONString(uploadedPictures);

        HashMap formMap = new HashMap<>();
        formMap.put("params[taskId]", "" + taskId);
        formMap.put("params[picture]", "");
        formMap.put("params[pictures]", "" + parm);
        formMap.put("params[mobileGameId]", gameId);

        disposables.add(TaskHelper.INSTANCE.uploadTaskPic(formMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        // The loading dialog is closed 300 ms later through the icon view's
                        // handler, whatever the result.
                        iconView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        }, 300);
                        // The result code is compared as text against "200"; anything else shows
                        // the failure toast and skips the reload.
                        if (result == null || !"200".equals(result.getCode() + "")) {
                            ToastUtil.show(ActivityNewTaskDetail.this, "图片上传失败");
                            return;
                        }
                        // A success shows the server message in a dialog and reloads the detail so
                        // the status changes to review.
                        showMessageDialog(result.getMessage());
                        initDownloadHelper();
                        refreshState();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.show(ActivityNewTaskDetail.this, "图片上传失败");
                        loadingDialog.dismiss();

                    }
                }));
    }

    public void pickImages(int requestCode) {
        try {
            // The selection limit is the selected task item's upload count, raised to at least 1.
            // Any exception while reading it or opening the picker is caught and ignored, so the
            // picker does not open.
            int maxCount = taskDetailFragment.selectedTask.getUploadNum();
            if (maxCount <= 1) {
                maxCount = 1;
            }
            ImagePickerHelper.setSelectLimit(maxCount);

            // Starts with no preselected images; the result comes back to onActivityResult under
            // the given request code.
            ImagePickerHelper.openPicker(this, new ArrayList<ImageItem>(), requestCode);
        } catch (Exception e) {

        }

    }

    public void showTaskDetail(TaskDetailBean taskDetailBean) {
        // Stores the whole detail; gameInfo and taskInfo come from it and every button handler
        // reads them.
        taskDetail = taskDetailBean;
        int overViewId = taskDetailBean.getOverviewId();
        int packageId = taskDetailBean.getTargetId();

        gameInfo = taskDetail.getBasicInfo();

        //任务信息
        taskInfo = taskDetail.getTaskInfo();

        ArrayList<TaskInfoBean.TaskItemsDetailBean> taskItemsDetailBeans = taskInfo.getItems();
        if (taskItemsDetailBeans != null && taskInfo.getItems().size() > 0) {
            TaskInfoBean.TaskItemsDetailBean detailBean = taskInfo.getItems().get(0);
            int uploadPackageId = detailBean.getUploadNum();
        }

        ArrayList<TaskInfoBean.TaskItemsDetailBean> taskLists = taskInfo.getItems();
        // The first load binds the header and builds the pager; later loads only pass the new item
        // list to the existing detail fragment.
        if (firstLoad) {
            bindGameInfo();
            initViewPager();
        } else {
            taskDetailFragment.setTaskList(taskLists);
        }

        // After a login the header is bound again even though the pager already exists.
        if (needsRefresh) {
            bindGameInfo();
        }
        firstLoad = false;
        needsRefresh = false;

        // Only taken tasks are scanned. Every item whose status is not -1 overwrites taskId and
        // the task type, so the last such item wins; items in status 2 also copy their reward
        // amounts. Example: statuses [-1, 2, 0] take the reward from the second item and taskId
        // from the third.
        if (1 == taskInfo.getUserTargeted() && taskLists != null) {
            for (int i = 0; i < taskLists.size(); i++) {
                TaskInfoBean.TaskItemsDetailBean bean = taskLists.get(i);
                if (bean == null) {
                    continue;
                }

                int beanStatus = bean.getStatus();
                if (-1 != beanStatus) {
                    if (2 == beanStatus) {//更新可领取的奖励数量
                        taskInfo.setRewardNum(bean.getRewardNum());
                        taskInfo.setRewardNumB(bean.getRewardNumB());
                    }
                    taskId = bean.getTaskId();
                    taskInfo.setTaskType(bean.getCheckType());
                    int uploadCount = bean.getUploadNum();
                }
            }
        }

        //根据是否领取状态设置bottom的一些行为和状态
        updateBottomButton();

        //没有下载地址时隐藏下载入口
        if (TextUtils.isEmpty(gameInfo.getDownloadUrl())) {
            topDownloadView.setVisibility(View.GONE);
            doubleOperationView1.setVisibility(View.GONE);
            findViewById(R.id.towDivider).setVisibility(View.GONE);
        } else {
            topDownloadView.setVisibility(View.VISIBLE);
            doubleOperationView1.setVisibility(View.VISIBLE);
            findViewById(R.id.towDivider).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads one image per call and calls itself for the next on success; after the last one
     * submitPictures runs. Three images run index 0, 1, 2, then submit.
     */
    public void uploadImages(final ArrayList<ImageItem> images, final int index) {

        loadingDialog.setMessage("上传中...");

        loadingDialog.show();
        Map upLoadParams = new HashMap<>();
        // Fixed form parts for each upload: attachment type 8, the app's game id, sort 0 and total
        // 1.
        upLoadParams.put("api", RequestBodyUtil.createTextBody("file.uploadwithattachment"));
        upLoadParams.put("params[attachment_type]", RequestBodyUtil.createTextBody("8"));
        upLoadParams.put("params[game]", RequestBodyUtil.createTextBody(AppUtil.getGameId()));
        upLoadParams.put("params[sort]", RequestBodyUtil.createTextBody("0"));
        upLoadParams.put("params[total]", RequestBodyUtil.createTextBody("1"));


        ImageItem item = images.get(index);


        // Embedding the filename in the part key makes the multipart header read name="file";
        // filename="<name>", so the server sees a file field with that name.
        upLoadParams.put("file\"; filename=\"" + item.name, RequestBodyUtil.createFileBody(new File("" + item.path)));


        disposables.add(TaskHelper.INSTANCE.upLoadImage(upLoadParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BeanUploadImage>>() {
                    @Override
                    public void accept(Result<BeanUploadImage> uploadImage) throws Exception {

                        BeanUploadImage beanUploadImage = uploadImage.getData();
                        // A non-200 result stops the chain; URLs already collected stay until the
                        // next picker result clears them.
                        if (uploadImage == null || !"200".equals(uploadImage.getCode() + "")) {
                            loadingDialog.dismiss();
                            ToastUtil.show(ActivityNewTaskDetail.this, "图片上传失败");
                        } else {

                            // Only the original-size URL is kept for submitPictures.
                            uploadedPictures.add(beanUploadImage.getAccess_urls().getOrig());
                            if (images.size() == index + 1) {
                                submitPictures();
                            } else {
                                uploadImages(images, index + 1);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error stops the chain, shows the failure toast and closes the loading
                        // dialog 300 ms later.
                        throwable.printStackTrace();
                        ToastUtil.show(ActivityNewTaskDetail.this, "图片上传失败");
                        iconView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        }, 300);
                    }
                }));
    }

    public void showMessageDialog(String message) {
        // The button listener does nothing; the dialog shows the given message with a close button
        // and a title from resources, under the tag "fragmentDlg".
        final AnzoUiDialog7Fragment dialogFragment = new AnzoUiDialog7Fragment();
        dialogFragment.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialogFragment.setContentMessage(message);
        dialogFragment.setButtonText("关闭");
        dialogFragment.setTitleText(getString(R.string.dialog7_title));
        dialogFragment.show(getSupportFragmentManager(), "fragmentDlg");
    }

}
