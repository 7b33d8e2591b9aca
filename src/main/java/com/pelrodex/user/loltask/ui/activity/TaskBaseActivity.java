/*
 * Base screen for task pages: subclasses fill in setupViews, setupListeners and loadData, which
 * onCreate calls in that order before building the loading dialog and the downloader. Photos
 * chosen in a picker started by pickPhotos come back through onActivityResult, are compressed on a
 * worker thread and reported through uiHandler to the success or failure path. Reward claims go
 * through requestReward, whose side "a" or "b" is picked by showRewardDialog, and every RxJava
 * subscription is held in one CompositeDisposable that onDestroy disposes. The other methods check
 * installed apps, launch apps, open a game download and count claimed rewards in
 * SharedPreferences.
 */
package com.pelrodex.user.loltask.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewAnimator;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.loading.LoadingDialog;
import com.pelrodex.user.download.AbstractDownloader;
import com.pelrodex.user.download.AppDownloadManager;
import com.pelrodex.user.common.network.NetworkHelper;
import com.pelrodex.user.loltask.bean.GameInfoBean;
import com.pelrodex.user.loltask.ui.RewardDialogfragment;
import com.pelrodex.user.loltask.ui.net.TaskHelper;
import com.pelrodex.user.loltask.widget.PhotoChooseActivity;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskBaseActivity extends BaseActivity {
    /**
     * onCreate appends the current time in milliseconds to this tag, so each instance gets its own
     * tag.
     */
    public String logTag = "TaskBaseActivity";
    public boolean initialized;
    protected ActionBar actionBar;
    public ViewAnimator viewAnimator;
    private CompositeDisposable compositeDisposable;
    public LoadingDialog loadingDialog;
    public List<String> imagePaths;
    public List<File> imageFiles;
    /**
     * Required number of picked photos; the picker gets it as "max_pic", and the upload counts as
     * complete only when imageFiles reaches exactly this size.
     */
    public int maxPicCount = 1;
    public String taskId = "";
    public int rewardId;
    /**
     * Holds "a" or "b" and is sent with the reward request; it keeps its last value when
     * showRewardDialog gets two non-positive counts.
     */
    public String rewardSide = "";
    public GameInfoBean gameInfo;
    public AbstractDownloader downloadManager;
    public boolean pendingAction;

    /**
     * Set by pickPhotos and cleared only when the picker returns no paths, so returning from the
     * picker does not trigger the reload in onStart.
     */
    public boolean photoPickerOpen;

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate sets initialized to true before onStart runs, so this reload only happens if a
        // subclass clears the flag.
        if (!initialized && !photoPickerOpen) {
            loadData();
        }
    }

    public void setupViews() {
    }
    public void loadData() {
    }
    public void setupListeners() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            actionBar = getSupportActionBar();
            // Both action bar calls sit in the try because getSupportActionBar can return null;
            // the failure is only printed, and the rest of onCreate continues.
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_titlebar));
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        compositeDisposable = new CompositeDisposable();
        setupViews();
        initialized = true;
        setupListeners();
        // loadData runs before loadingDialog, imagePaths and downloadManager are created, so an
        // override called from here sees those fields as null.
        loadData();

        logTag += System.currentTimeMillis();
        loadingDialog = new LoadingDialog(this);
        imagePaths = new ArrayList<>();

        AppDownloadManager tDownloadManager = new AppDownloadManager();
        tDownloadManager.initDownloader(this);
        downloadManager = tDownloadManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // Dropping queued messages keeps a late result from the photo worker thread from
            // running onUploadComplete or onUploadFailed after destruction.
            uiHandler.removeCallbacksAndMessages(null);
        }
        // Cancels pending reward requests, so their callbacks never touch a destroyed activity.
        compositeDisposable.dispose();
    }

    public void initViewAnimator() {
        // Any failure, such as a layout without view_animator, is swallowed and leaves
        // viewAnimator as found; the retry view reloads data on click.
        try {
            viewAnimator = (ViewAnimator) findViewById(R.id.view_animator);

            View loading = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null);
            viewAnimator.addView(loading);
            loading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });

            View emptyView = LayoutInflater.from(this).inflate(R.layout.global_empty_loading, null);
            viewAnimator.addView(emptyView);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, so pickPhotos must be given 1 for the chosen photos to
        // be processed here.
        if (1 == requestCode && data != null) {
            if (!isStorageMounted()) {
                ToastUtil.show(TaskBaseActivity.this, "上传失败，请插入内存卡后重试");
                return;
            }
            if(!NetworkHelper.isNetworkAvailable(TaskBaseActivity.this)) {
                NetworkHelper.showNetworkError(TaskBaseActivity.this);
                return;
            }

            final List<String> tempPaths = data.getStringArrayListExtra("image_path_array");
            if (tempPaths != null && tempPaths.size() > 0) {
                // Paths are appended rather than replacing old files; pickPhotos is what clears
                // the list before each pick.
                if (imageFiles == null) {
                    imageFiles = new ArrayList<>();
                }
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String path : tempPaths) {
                            File compressImage = compressImage(path);

                            if (compressImage == null) {
                                // When compression gives no usable file, a .jpg or .png path is
                                // sent as the original; any other type reports failure and stops
                                // the remaining paths.
                                if (path.endsWith(".jpg") || path.endsWith(".png")) {
                                    compressImage = new File(path);
                                } else {
                                    uiHandler.sendEmptyMessage(2);
                                    return;
                                }
                            }

                            if (compressImage != null) {
                                imageFiles.add(compressImage);
                            }
                        }

                        // Success needs an exact match: with maxPicCount 1 and one path, the list
                        // holds one file and message 0 is sent, while files left over from an
                        // earlier batch would make the size differ and report failure.
                        if (imageFiles != null && imageFiles.size() == maxPicCount) {
                            uiHandler.sendEmptyMessage(0);
                        } else {
                            uiHandler.sendEmptyMessage(2);
                        }
                    }
                }).start();
            } else {
                photoPickerOpen = false;
            }
        }
    }

    public boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted card counts, so read-only storage is treated as missing.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public void onUploadComplete() {
        imagePaths.clear();
        // The first null or missing file dismisses the dialog, shows one failure toast and ends
        // the loop.
        for (File file : imageFiles) {
            if (file != null && file.exists()) {
                HashMap<String, String> param = new HashMap<>();
            } else {
                loadingDialog.dismiss();
                ToastUtil.show(TaskBaseActivity.this, "图片上传失败");
                break;
            }
        }
    }

    private void onUploadFailed() {
        loadingDialog.dismiss();
        ToastUtil.show(this, "图片上传失败");
    }

    /**
     * Created during construction on the main thread, so it handles messages there; what 2 means
     * failure and every other value means completion.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                onUploadFailed();
            } else {
                onUploadComplete();
            }
        }
    };

    /**
     * 请求领取奖励
     */
    public void requestReward(final int id) {
        loadingDialog.show();
        // The id is sent as a decimal string together with taskId, rewardSide and the device
        // Android id; the request runs on the io scheduler, and the result is handled on the main
        // thread.
        compositeDisposable.add(TaskHelper.INSTANCE.getReward("android_id", ScreenshotUtils.getAndroidId(this), taskId, id + "", rewardSide)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<String>>() {
                    @Override
                    public void accept(Result<String> stringResult) throws Exception {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        if (stringResult != null) {
                            // The claim is counted only when the current activity is the task
                            // detail screen.
                            if (BaseActivity.currentActivity instanceof TaskDetailActivity) {
                                incrementRewardCount();//记录领取次数
                            }
                            String data = stringResult.getData();
                            final AnzoUiDialog3Fragment dialog = DialogFactory.createDialog3();
                            dialog.setContentMessage(data);
                            dialog.setButtonText("确定");
                            dialog.setButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Confirming the result dialog reloads the page, with the
                                    // loading dialog shown while loadData runs.
                                    loadingDialog.show();
                                    loadData();
                                }
                            });
                            dialog.showStyleDialog(TaskBaseActivity.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only close the loading dialog; no message is shown.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }));
    }

    /**
     * 判断APP是否安装
     */
    public boolean isAppInstalled(Context c, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // For a package that is not installed this throws, which leaves packageInfo null and
            // the method returns false.
            packageInfo = c.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * 进入图片选择界面
     */
    public void pickPhotos(int resultCode) {
        // The int is passed on as the request code, not a result code.
        photoPickerOpen = true;

        if (imageFiles == null) {
            imageFiles = new ArrayList<>();
        }
        imageFiles.clear();

        Bundle bundle = new Bundle();
        bundle.putInt("max_pic", maxPicCount);
        bundle.putBoolean("from", true);
        ActivityUtil.startActivityForResult(this, PhotoChooseActivity.class, bundle, resultCode);
    }

    public void showRewardDialog(int rewardNum, int rewardNumB) {
        // Only when both rewards are positive does the user choose: the bottom button claims side
        // "a" and the top button side "b".
        if (rewardNum > 0 && rewardNumB > 0) {//弹窗
            final RewardDialogfragment rewardDialog = new RewardDialogfragment();
            Bundle bundle = new Bundle();
            bundle.putString("rewardNum", rewardNum + "");
            bundle.putString("rewardNumB", rewardNumB + "");
            rewardDialog.setArguments(bundle);
            rewardDialog.showDialog(this);
            rewardDialog.setBottomListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardDialog.dismiss();
                    TaskBaseActivity.this.rewardSide = "a";
                    requestReward(rewardId);
                }
            });
            rewardDialog.setTopListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardDialog.dismiss();
                    TaskBaseActivity.this.rewardSide = "b";
                    requestReward(rewardId);
                }
            });
        } else {
            // With one positive count the side follows it, e.g. (0, 5) gives "b"; with neither
            // positive the earlier rewardSide is sent unchanged.
            if (rewardNum > 0) {
                rewardSide = "a";
            } else if (rewardNumB > 0) {
                rewardSide = "b";
            }
            requestReward(rewardId);
        }
    }

    public void openGameDownload(String ga) {
        if (gameInfo != null) {
            String downloadUrl = gameInfo.getDownloadUrl();
            // Empty URLs and URLs that do not end in ".apk" open in the web view; only direct .apk
            // links go to the downloader, and nothing happens when gameInfo is null.
            if (TextUtils.isEmpty(downloadUrl) || !downloadUrl.endsWith(".apk")) {
                Bundle bundle = new Bundle();
                bundle.putString("url", downloadUrl);
                ActivityUtil.startActivity(this, WebViewActivity.class, bundle);
            } else {
                if (downloadManager != null) {
                    downloadManager.startDownloadIfAllowed(this, downloadUrl, "", ga, "moblie_mode");
                }
            }
        }
    }

    public File compressImage(String path) {
        String realPath = BitmapSaver.compress(this, path, 1000, 2400);
        File file = new File(realPath);
        // An empty result file counts as a failed compression, so the caller falls back to the
        // original path or reports failure.
        if (file.exists() && file.length() != 0) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * 启动APP
     *
     * @param packageName APP包名
     */
    public void launchApp(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(
                packageName);
        startActivity(intent);

    }

    //成功领取奖励
    public void incrementRewardCount() {
        // The stored count stops growing once it is above 5, so the largest value kept is 6: a
        // stored 5 becomes 6, and a stored 6 returns at once.
        SharedPreferences preferences = getSharedPreferences("reward", MODE_PRIVATE);
        int count = preferences.getInt("reward_count", 0);
        if (count > 5) return;
        count++;
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("reward_count", count);
        // apply writes to disk in the background, while the in-memory preferences show the new
        // count at once.
        edit.apply();
    }
}
