/*
 * Backs the task detail screen. `attach` stores the host as an `ActivityNewTaskDetail`, and it
 * must run before `loadDetail`, which reads that activity's `gameId`. `loadDetail` fetches the
 * detail on the io scheduler and passes the data to `showTaskDetail` on the main thread. One API
 * error code instead raises a blocking dialog that closes the screen. The remaining helpers check
 * whether a package is installed, start it, or open a task link, either as an APK download or in a
 * web view.
 */
package com.pelrodex.home.main.activity.fragments.fragmentme.usertask.activitydetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.net.Result;
import com.evvenix.net.upgrade.DownloadManager;
import com.evvenix.net.exception.ApiException;
import com.evvenix.philer.activity.BasePresenter;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.home.net.HomeNetHelper;
import com.pelrodex.user.loltask.bean.TaskDetailBean;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TaskDetailPresenter extends BasePresenter {

    /**
     * Set only in `attach` by casting, so attaching this presenter to any other activity type
     * throws `ClassCastException` there.
     */
    ActivityNewTaskDetail detailActivity;

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        this.detailActivity = (ActivityNewTaskDetail) activity;
    }

    /**
     * Starts whatever launch intent the package manager returns for `packageName`;
     * `isAppInstalled` is the separate check for whether the package exists.
     */
    public void launchApp(String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        activity.startActivity(intent);
    }

    public void openLink(String action, String url) {
        // Only a url ending in exactly ".apk" is downloaded, so ".../game.apk" downloads and
        // ".../game.APK" opens in the web view. The download uses `BaseActivity.currentActivity`
        // rather than the attached activity. Empty or null urls also go to `WebViewActivity`, with
        // the title and url passed as extras.
        if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
            DownloadManager manager = new DownloadManager(BaseActivity.currentActivity);
            manager.download(BaseActivity.currentActivity, url, "");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", "任务");
            bundle.putString("url", url);
            ActivityUtil.startActivity(activity, WebViewActivity.class, bundle);
        }

    }

    public boolean isAppInstalled(Context context, String packageName) {
        // An empty name returns false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo packageInfo;
        try {
            // For a missing package this throws, and the catch below turns that into false, so any
            // failure counts as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return (packageInfo != null);
    }

    public void loadDetail() {

        // The request runs on the io scheduler and both callbacks run on the main thread, so they
        // may touch views.
        HomeNetHelper.INSTANCE
                .getGameDetail(detailActivity.gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TaskDetailBean>>() {
                    @Override
                    public void accept(Result<TaskDetailBean> taskDetailBeanResult) throws Exception {
                        // The reply can arrive after the user has left; a finishing activity is
                        // not updated.
                        if (detailActivity.isFinishing()) {
                            return;
                        }
                        TaskDetailBean data = taskDetailBeanResult.getData();
                        detailActivity.showTaskDetail(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (activity.isFinishing()) {
                            return;
                        }
                        try {
                            // Only an `ApiException` with code -3000 produces a dialog; every
                            // other error is just printed.
                            if (throwable instanceof ApiException && ((ApiException)throwable).getErrorCode() == -3000) {
                                final AnzoUiDialog3Fragment dialog = DialogFactory.createDialog3();
                                dialog.setButtonText("确定");
                                dialog.setContentMessage(throwable.getMessage());
                                // Not cancelable, so the button is the only exit, and it both
                                // dismisses the dialog and finishes the activity.
                                dialog.setCancelable(false);
                                dialog.setButtonClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                });
                                // The cast is needed because `showStyleDialog` takes a
                                // `FragmentActivity`; any exception while building or showing the
                                // dialog is caught and printed.
                                dialog.showStyleDialog((FragmentActivity) activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
