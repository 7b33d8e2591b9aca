/*
 * Shows one task's detail screen: a game header, a two-page pager (task steps, then game
 * introduction), and a bottom action bar. loadData fetches the detail on an IO thread and, on the
 * main thread, fills the header, builds or refreshes the pager, picks the current reward item and
 * redraws the buttons through updateButtons. Button clicks lead either to receiving the task,
 * which can require login (request 109) and a bound phone (request 2), or, once the task is
 * received, to launching, downloading, uploading screenshots or claiming a reward. Subscriptions
 * are held in disposables, and download progress is reported to this activity through the
 * inherited downloadManager until onDestroy.
 */
package com.pelrodex.user.loltask.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.evvenix.net.Result;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.download.ProgressCallback;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.loltask.bean.TaskDetailBean;
import com.pelrodex.user.loltask.bean.TaskInfoBean;
import com.pelrodex.user.loltask.ui.adapter.GameFragmentPagerAdapter;
import com.pelrodex.user.loltask.ui.fragment.GameIntroduceFragment;
import com.pelrodex.user.loltask.ui.fragment.TaskDetailFragment;
import com.pelrodex.user.loltask.ui.net.TaskHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.setting.activity.BindAccountActivity;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.widget.NoScrollViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class TaskDetailActivity extends TaskBaseActivity implements View.OnClickListener, ProgressCallback {

    /**
     * Image options shared by every instance and built once in the static block, with caching in
     * memory and on disk.
     */
    public static final DisplayImageOptions displayOptions;
    private ImageView iconView;
    private TextView nameView;
    private TextView shortDescView;
    private TextView gameTypeView;
    private TextView gameSizeView;
    private TextView downCountView;
    private TextView detailTab;
    private TextView introduceTab;
    private TextView topDownloadView;
    private ProgressBar progressBar;
    private RelativeLayout downloadLayout;
    private RelativeLayout bottomLayout;
    private TextView singleOperation;
    private LinearLayout doubleOperationLayout;
    private TextView doubleOperation1;
    private TextView doubleOperation2;
    private TaskDetailBean taskDetail;
    private TaskInfoBean taskInfo;
    private String overviewId;
    private String targetId;
    private NoScrollViewPager viewPager;
    private GameFragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private TaskDetailFragment taskFragment;
    private GameIntroduceFragment introduceFragment;
    /**
     * Set as a side effect of checkInstalled and read later by onClick to choose between launching
     * the game and downloading it.
     */
    private boolean isInstalled;
    private boolean fromNotification;
    private boolean isTips;
    /**
     * Holds every request subscription so that onDestroy can drop them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate runs, so the list already exists for anything that
        // super.onCreate leads to.
        fragments = new ArrayList<>();
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            fromNotification = getIntent().getBooleanExtra("GetuiReceiver", false);
            isTips = getIntent().getBooleanExtra("is_tips", false);
        }
        setTitle(getString(R.string.task_detail_title));
        try {
            // If the activity just below this one in the shared stack is also a task detail
            // screen, it is finished, so two detail screens never sit on top of each other. Any
            // failure in this lookup is swallowed.
            if (BaseActivity.activities.size() > 1) {
                Activity activity = BaseActivity.activities.get(BaseActivity.activities.size() - 2);
                if (activity instanceof TaskDetailActivity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            //ignore
        }

        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing first means a response that is still in flight cannot touch views of the
        // destroyed screen.
        disposables.clear();
        if (downloadManager != null) {
            // Both calls are given null so the download manager stops tracking this game's URL and
            // stops calling onProgress here.
            downloadManager.setCurrentUrl(null);
            downloadManager.reportProgress(null);
        }
    }

    static {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    @Override
    public void start() {
        // Hides both button layouts and shows the download progress area in their place;
        // updateButtons reverses this.
        singleOperation.setVisibility(View.GONE);
        doubleOperationLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only reads the task id; the views are not inflated until setupListeners.
            taskId = intent.getStringExtra("game_id");
        }
    }

    @Override
    public void setupListeners() {
        // The layout is inflated here, so every view field stays null until this runs. The image
        // loader is initialised once for the whole process if nothing has done so yet.
        setContentView(R.layout.activity_task_detail);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        shortDescView = (TextView) findViewById(R.id.short_desc);
        downCountView = (TextView) findViewById(R.id.down_count);
        gameTypeView = (TextView) findViewById(R.id.game_type);
        gameSizeView = (TextView) findViewById(R.id.game_size);
        detailTab = (TextView) findViewById(R.id.detail_tab);
        topDownloadView = (TextView) findViewById(R.id.top_download);
        singleOperation = (TextView) findViewById(R.id.single_opration);
        singleOperation.setOnClickListener(this);
        doubleOperation1 = (TextView) findViewById(R.id.double_opration_1);
        doubleOperation1.setOnClickListener(this);
        doubleOperation2 = (TextView) findViewById(R.id.double_opration_2);
        doubleOperation2.setOnClickListener(this);
        doubleOperationLayout = (LinearLayout) findViewById(R.id.double_opration);
        ErrorToast.log("doubleOpration", doubleOperationLayout + "");
        detailTab.setOnClickListener(this);
        topDownloadView.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.task_progress_bar);

        downloadLayout = (RelativeLayout) findViewById(R.id.download_layout);

        introduceTab = (TextView) findViewById(R.id.introduce_tab);
        introduceTab.setOnClickListener(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        // Swiping is turned off, so pages change only through the tab clicks in onClick.
        viewPager.setPagingEnabled(false);
        initViewAnimator();
    }

    @Override
    public void loadData() {
        // Requests the detail using the device ids and taskId. The work runs on an IO thread and
        // the callbacks run on the main thread, where the views can be touched.
        disposables.add(TaskHelper.INSTANCE.getTaskDetailData(
                ScreenshotUtils.getAndroidId(this), taskId, ScreenshotUtils.getDeviceIdentifier(this), "3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TaskDetailBean>>() {
                    @Override
                    public void accept(Result<TaskDetailBean> result) throws Exception {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (null != result) {
                            taskDetail = result.getData();
                            // Both ids are turned into strings here; targetId is later sent by
                            // onPhoneBound when the task is received.
                            overviewId = "" + result.getData().getOverviewId();
                            targetId = "" + result.getData().getTargetId();
                            gameInfo = taskDetail.getBasicInfo();
                            taskInfo = taskDetail.getTaskInfo();
                            if (taskInfo.getItems() != null && taskInfo.getItems().size() > 0) {
                                maxPicCount = taskInfo.getItems().get(0).getUploadNum();
                            }
                            ArrayList<TaskInfoBean.TaskItemsDetailBean> items = taskInfo.getItems();
                            // On the first load, the header is filled and the pager is built. On
                            // later loads, only the task list of the existing fragment is
                            // replaced. When a reload was started after login, the header is
                            // filled again as well. Both flags are then cleared, so later reloads
                            // take the light path.
                            if (initialized) {
                                onUploadFailed();
                                setupViewPager();
                            } else {
                                taskFragment.setTaskList(items);
                            }
                            if (pendingAction) {
                                onUploadFailed();
                            }
                            initialized = false;
                            pendingAction = false;

                            // For a task this user has received, the loop overwrites rewardId,
                            // task type and picture count once for each item whose status is not
                            // -1, so the last such item wins. For example, with statuses [2, -1,
                            // 0], the reward amounts come from item 0 and the other values from
                            // item 2.
                            if (1 == taskInfo.getUserTargeted()) {
                                if (items != null) {
                                    for (int i = 0; i < items.size(); i++) {
                                        TaskInfoBean.TaskItemsDetailBean item = items.get(i);
                                        if (item != null) {
                                            int status = item.getStatus();
                                            if (-1 == status) {
                                                continue;
                                            }
                                            if (2 == status) {
                                                taskInfo.setRewardNum(item.getRewardNum());
                                                taskInfo.setRewardNumB(item.getRewardNumB());
                                            }
                                            rewardId = item.getTaskId();
                                            taskInfo.setTaskType(item.getCheckType());
                                            maxPicCount = item.getUploadNum();
                                        }
                                    }
                                }
                            }
                            updateButtons();

                            // Registers this activity for progress updates on the game's download
                            // URL, which onProgress then shows in the progress bar.
                            if (null != downloadManager && null != gameInfo) {
                                downloadManager.setCurrentUrl(gameInfo.getDownloadUrl());
                                downloadManager.reportProgress(TaskDetailActivity.this);
                            }
                            // Child 0 is the content; child 1 is shown when the result is null.
                            viewAnimator.setDisplayedChild(0);
                        } else {
                            viewAnimator.setDisplayedChild(1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On the first load, or on a reload after login, the error page replaces
                        // the content. On any other failure, only the loading dialog is closed,
                        // and the screen keeps showing what it had.
                        if (initialized || pendingAction) {
                            viewAnimator.setDisplayedChild(1);
                        } else if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }));
    }

    /**
     * The task page is added first and the introduction page second, so indexes 0 and 1 match the
     * two tabs in onClick and onPageSelected. The offscreen limit equals the page count, which
     * keeps both fragments alive.
     */
    public void setupViewPager() {
        introduceFragment = new GameIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_list", gameInfo.getScreenshot());
        bundle.putString("game_desc", gameInfo.getDetailDesc());
        introduceFragment.setArguments(bundle);

        taskFragment = new TaskDetailFragment();
        Bundle taskBundle = new Bundle();
        taskBundle.putSerializable("task_list", taskInfo.getItems());
        taskBundle.putInt("has_extra", taskInfo.getHas_extra());
        taskBundle.putString("extra_desc", taskInfo.getExtra_desc());
        taskFragment.setArguments(taskBundle);
        fragments.add(taskFragment);
        fragments.add(introduceFragment);
        pagerAdapter = new GameFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the t_7 colour and the pressed background; the other tab
                // gets t_3 and the default background.
                int unselectColor = ThemeUtils.getAttrColor(TaskDetailActivity.this, R.attr.t_3);
                int selectColor = ThemeUtils.getAttrColor(TaskDetailActivity.this, R.attr.t_7);

                if (position == 0) {
                    detailTab.setBackgroundResource(R.drawable.tab_bg_p);
                    detailTab.setTextColor(selectColor);
                    introduceTab.setBackgroundResource(R.drawable.tab_bg_d);
                    introduceTab.setTextColor(unselectColor);
                } else {
                    detailTab.setBackgroundResource(R.drawable.tab_bg_d);
                    detailTab.setTextColor(unselectColor);
                    introduceTab.setBackgroundResource(R.drawable.tab_bg_p);
                    introduceTab.setTextColor(selectColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The bottom bar is shown and the download progress area is hidden before one of the branches
     * below fills the buttons. Statuses that no branch names leave the buttons as they were.
     */
    public void updateButtons() {
        bottomLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        String pkg;
        if (taskInfo.getUserTargeted() != 0) {
            int status = taskInfo.getStatus();
            // For statuses 0 and 4: a type-1 task shows open or download through checkInstalled,
            // which also sets isInstalled. With a known package, the label is screenshot if the
            // game is installed and download if not. With an empty package name, the two-button
            // layout is used.
            if (0 == status || 4 == status) {
                pkg = gameInfo.getPackageName();
                if (1 == taskInfo.getTaskType()) {
                    setSingleButton(true, checkInstalled(pkg));
                } else if (!TextUtils.isEmpty(pkg)) {
                    setSingleButton(true, isAppInstalled(this, pkg) ? R.string.task_screen : R.string.task_download);
                } else {
                    singleOperation.setVisibility(View.GONE);
                    doubleOperationLayout.setVisibility(View.VISIBLE);
                    doubleOperation1.setText(getResources().getString(checkInstalled(pkg)));
                }
            } else if (5 == status) {
                // Statuses 5, 2 and 6 each show one label; only status 2 leaves the button
                // enabled. Each of these also stops the countdown in the task fragment when that
                // fragment exists.
                setSingleButton(false, R.string.task_checking);
                if (taskFragment == null) {
                    return;
                } else {
                    taskFragment.cancelCountDown();
                }
            } else if (2 == status) {
                setSingleButton(true, R.string.recieve_attention);
                if (taskFragment == null) {
                    return;
                } else {
                    taskFragment.cancelCountDown();
                }
            } else if (6 == status) {
                setSingleButton(false, R.string.time_out_failed);
                if (taskFragment == null) {
                    return;
                } else {
                    taskFragment.cancelCountDown();
                }
            } else if (7 == status || 8 == status) {
                // Statuses 7 and 8 hide the whole action bar.
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            // A task not yet received is disabled when no copies remain. Otherwise the receive
            // label gets the remaining count appended, for example 3 gives "(剩余3份)" after the
            // label. A negative count shows the plain label.
            if (taskInfo.getTargetRemain() == 0) {
                setSingleButton(false, R.string.task_have_no);
            } else {
                setSingleButton(true, R.string.task_recieve);
                int remain = taskInfo.getTargetRemain();
                if (remain > 0) {
                    singleOperation.setText(getResources().getString(R.string.task_recieve) + "(剩余" + remain +
                            "份)");
                }
            }
        }
    }

    @Override
    public void onProgress(int transfered, int total) {
        // The maximum is set before the progress value, so the value is measured against the
        // current total. Any exception thrown here is ignored.
        try {
            progressBar.setMax(total);
            progressBar.setProgress(transfered);
        } catch (Exception e) {
        }
    }

    /**
     * Switches to the one-button layout. isOk controls whether the button is enabled, and resId is
     * the string resource for its label.
     */
    public void setSingleButton(boolean isOk, int resId) {
        singleOperation.setVisibility(View.VISIBLE);
        doubleOperationLayout.setVisibility(View.GONE);
        singleOperation.setEnabled(isOk);
        singleOperation.setText(getResources().getString(resId));
    }

    public void sendCloseAdvert(boolean fromNotify) {
        // Acts only when the screen was opened from a notification and at most one activity is in
        // the shared stack.
        if (fromNotify) {
            if (BaseActivity.activities != null && BaseActivity.activities.size() <= 1) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("close_advert", true);
            }
        }
    }

    /**
     * Returns the open-game label for an installed package and the download label otherwise, and
     * stores the answer in isInstalled for onClick.
     */
    public int checkInstalled(String pkg) {
        if (isAppInstalled(this, pkg)) {
            isInstalled = true;
            return R.string.open_game;
        } else {
            isInstalled = false;
            return R.string.task_download;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the phone binding started from onClick. The task is received only if the
        // user now has a phone number.
        if (2 == requestCode) {
            String telStr = UserManager.getInstance().getUser().getPhone();
            if (!TextUtils.isEmpty(telStr)) {
                onPhoneBound();
            }
        } else if (109 == requestCode) {
            // Request 109 is the login started from onClick. After a successful login,
            // pendingAction makes loadData refresh the header and, if the request fails, show the
            // error page.
            if (AccountManager.getInstance().isLogin()) {
                pendingAction = true;
                loadData();
            }
            ErrorToast.log("onActivityResult");
        }
    }

    /**
     * Fills the header views from gameInfo and does nothing while gameInfo is null. The download
     * count gets the "万人下载" suffix and the size gets an "M" suffix.
     */
    public void onUploadFailed() {
        if (gameInfo != null) {
            ImageLoader.getInstance().displayImage(gameInfo.getIcon(), iconView, displayOptions, new SimpleImageLoadingListener() {
            });
            nameView.setText(gameInfo.getName());
            shortDescView.setText(gameInfo.getShortDesc());
            downCountView.setText(gameInfo.getDownloadCount() + "万人下载");
            gameSizeView.setText(gameInfo.getPackageSize() + "M");
            gameTypeView.setText(gameInfo.getGameType());
        }
    }

    /**
     * Receives the task, then reloads the detail, whose answer closes the loading dialog.
     */
    public void onPhoneBound() {
        loadingDialog.show();
        // If the request fails, the dialog is closed at once, and the detail is not reloaded.
        disposables.add(TaskHelper.INSTANCE.getTask(taskId, targetId, this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> loadData(), throwable -> loadingDialog.dismiss()));
    }

    @Override
    public void onClick(View v) {
        String downloadUrl;
        if (R.id.detail_tab == v.getId()) {
            viewPager.setCurrentItem(0);
        } else if (R.id.introduce_tab == v.getId()) {
            viewPager.setCurrentItem(1);
        } else if (R.id.single_opration == v.getId()) {
            // Holds the game's package name, which is also used as a key in the install_map
            // preferences.
            downloadUrl = gameInfo.getPackageName();
            // A task not yet received is blocked when its own id has no stored flag and the game
            // is already installed, whether install_map recorded that earlier or the check finds
            // it now; a new installation is written to install_map. Otherwise, login and then a
            // bound phone are required before onPhoneBound receives the task.
            if (taskInfo.getUserTargeted() == 0) {
                SharedPreferences preferences = getSharedPreferences("install_map", MODE_PRIVATE);
                boolean isInstallInfo = preferences.getBoolean(downloadUrl, false);
                boolean flag = preferences.getBoolean(taskDetail.getId() + "", false);

                if (!flag && isInstallInfo) {
                    ToastUtil.show(this, getResources().getString(R.string.installed_attention));
                } else if (!flag && isAppInstalled(this, downloadUrl)) {
                    ToastUtil.show(this, getResources().getString(R.string.installed_attention));
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(downloadUrl, true);
                    editor.apply();
                } else {
                    String telStr = UserManager.getInstance().getUser().getPhone();
                    boolean isLogin = AccountManager.getInstance().isLogin();
                    if (!isLogin) {
                        // The login result comes back to onActivityResult under request 109.
                        ActivityUtil.startActivityForResult(this, LoginActivity.class, 109);
                    } else if (TextUtils.isEmpty(telStr)) {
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
                                Bundle bundle = new Bundle();
                                bundle.putString("from", "task");
                                // The binding result comes back to onActivityResult under request
                                // 2.
                                ActivityUtil.startActivityForResult(TaskDetailActivity.this, BindAccountActivity.class, bundle, 2);
                                dialog.dismiss();
                            }
                        });
                        dialog.showStyleDialog(this);
                    } else {
                        onPhoneBound();
                    }
                }
            } else {
                // For a received task: status 2 shows the reward amounts copied in loadData.
                // Status 0 with task type 1 launches the game or downloads it with the task id.
                // Every other status downloads the game if it is missing and otherwise opens the
                // picker for one photo.
                int status = taskInfo.getStatus();
                if (2 == status) {
                    showRewardDialog(taskInfo.getRewardNum(), taskInfo.getRewardNumB());
                } else if (0 == status && 1 == taskInfo.getTaskType()) {
                    if (isInstalled) {
                        launchApp(gameInfo.getPackageName());
                    } else {
                        openGameDownload(taskId);
                    }
                } else {
                    if (!isAppInstalled(this, gameInfo.getPackageName())) {
                        openGameDownload("");
                    } else {
                        pickPhotos(1);
                    }
                }
            }
        } else if (R.id.double_opration_1 == v.getId()) {
            // Uses isInstalled as left by the last checkInstalled call in updateButtons.
            if (isInstalled) {
                launchApp(gameInfo.getPackageName());
            } else {
                openGameDownload("");
            }
        } else if (R.id.double_opration_2 == v.getId()) {
            pickPhotos(1);
        } else if (R.id.top_download == v.getId()) {
            // The top download button always passes the task id, unlike the download calls above
            // that pass an empty string.
            openGameDownload(taskId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button runs the notification check before it closes the screen.
                sendCloseAdvert(fromNotification);
                ActivityUtil.finish(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // A tips launch checks for a stack of at most two activities. Every other launch goes
        // through sendCloseAdvert. In both cases, the default back handling then runs.
        if (isTips) {
            if (BaseActivity.activities != null && BaseActivity.activities.size() <= 2) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("close_advert", true);
            }
        } else {
            sendCloseAdvert(fromNotification);
        }
        super.onBackPressed();
    }
}
