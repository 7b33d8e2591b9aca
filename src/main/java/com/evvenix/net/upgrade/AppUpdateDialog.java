/*
 * Checks a server for a newer app package and, when one exists, shows an update prompt as a
 * PopupWindow centred over a dimmed, non-cancelable translucent Dialog. checkUpdate fetches an
 * AppUpgradeApkBean on the io scheduler and stores it, with the derived forced flag, in this
 * singleton's fields. It then calls showDialog, which inflates the layout, fills in the text and
 * wires the buttons. A forced update is installed from a file already in apkDir, or else
 * downloaded by ApkDownloadTask. A non-forced update is handed to DownloadManager. The button
 * handlers, setState and the download task all read the view fields showDialog assigned for the
 * latest result.
 */
package com.evvenix.net.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.net.R;
import com.evvenix.net.Result;
import com.evvenix.net.update.entity.AppUpgradeApkBean;
import com.evvenix.net.update.net.UpdateNetHelper;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.HashUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.StorageUtil;
import com.pelrodex.base.util.ToastUtil;
import app.ucm.config.PermissionChecker;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdateDialog {

    /**
     * Holds the visible update content; the dialog below only supplies the dimmed backdrop and the
     * empty view the popup is shown over.
     */
    private PopupWindow popupWindow;
    private Dialog dialog;

    private AppUpgradeApkBean appUpgrade;
    /**
     * Directory for the temporary download and finished APKs; ApkDownloadTask uses it as a string
     * prefix, while installApk and isApkDownloaded build paths with File(dir, name).
     */
    private String apkDir = AppConfig.downloadPath;

    private TextView newVersionText;
    private TextView versionText;
    private TextView quitButton;
    private TextView confirmButton;
    private TextView contentText;
    private TextView sizeText;

    private View divider;
    private ImageView ignoreImage;
    private TextView titleText;
    private ProgressBar progressBar;
    private RelativeLayout ignoreLayout;
    private ApkDownloadTask downloadTask;
    private View scrollView;

    /**
     * True only when the last check returned a force package whose getForce() is true; it decides
     * whether the buttons act on the force package or the channel package.
     */
    private boolean forced = false;

    private static AppUpdateDialog instance;
    private UpdateListener listener;

    /**
     * Name of the SharedPreferences file holding one ignored version, under the keys version_code
     * and isIgnore.
     */
    private String prefsName = "ignore";
    /**
     * Toggled by the ignore row and read by the quit button to decide whether to store the channel
     * version as ignored.
     */
    private boolean ignoreChecked = false;
    /**
     * Application context captured at construction, used by the download task and installApk,
     * which run apart from the activity passed to showDialog.
     */
    private Context context = BaseApplication.appContext;

    private AppUpdateDialog() {

    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test stops two threads that both passed the first from each creating one.
     */
    public static AppUpdateDialog getInstance() {
        if (instance == null) {
            synchronized (AppUpdateDialog.class) {
                if (instance == null) {
                    instance = new AppUpdateDialog();
                }
            }
        }
        return instance;
    }

    public UpdateListener getListener() {
        return listener;
    }

    /**
     * The running version code and url go to UpdateNetHelper; the result is handled on the main
     * thread and dropped if the activity is gone or finishing. showToast marks a user-started
     * check: only then is a no-update or network toast shown and an ignored version still offered.
     */
    public void checkUpdate(final Activity activity, final CompositeDisposable disposables,
                            final UpdateCheckCallback callback, final boolean showToast, final String url) {
        disposables.add(UpdateNetHelper.INSTANCE
                .checkVersion(String.valueOf(ScreenshotUtils.getVersionCode(activity)),
                        url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<AppUpgradeApkBean>>() {
                    @Override
                    public void accept(Result<AppUpgradeApkBean> data) throws Exception {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (callback != null) {
                            callback.onStart();
                        }
                        appUpgrade = data.getData();
                        // Derived from the force package alone, so a result with only a channel
                        // package is never forced.
                        forced = appUpgrade != null && appUpgrade.getForcePkg() != null && appUpgrade.getForcePkg().getForce();
                        // This branch shows a toast but calls neither showDialog nor
                        // callback.onFinish, so the callback receives onStart only.
                        if (showToast && !forced && (appUpgrade == null || appUpgrade.getChannelPkg() == null || appUpgrade.getChannelPkg().getApk_url() == null)) {
                            ToastUtil.show(activity, "未检测到更新的版本！");
                        } else {
                            // A dialog is attempted when either package is present; showDialog may
                            // still return without showing anything.
                            if (appUpgrade != null && (appUpgrade.getChannelPkg() != null || appUpgrade.getForcePkg() != null)) {
                                showDialog(activity, showToast, disposables);
                                // For a forced update onFinish is skipped, because that dialog
                                // only ends in installation or in the process being killed by the
                                // quit button.
                                if(appUpgrade.getForcePkg()!=null&&forced){
                                    return;
                                }
                                if (callback != null) {
                                    callback.onFinish(false);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFinish(false);
                                }
                            }
                        }


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (callback != null) {
                            callback.onStart();
                        }
                        if (showToast) {
                            ToastUtil.show(activity, "网络已断开，请连接后重试");
                        }
                        if (callback != null) {
                            callback.onFinish(false);
                        }
                    }
                }));


    }

    private void showDialog(final Context context, boolean showToast, CompositeDisposable disposables) {
        // An ignored version is only skipped on automatic checks that are not forced updates
        if (!showToast && (appUpgrade.getForcePkg()==null||!appUpgrade.getForcePkg().getForce()||!forced) && appUpgrade != null && appUpgrade.getChannelPkg() != null && isIgnored(context, appUpgrade.getChannelPkg().getVsersion_name())) {
            return;
        }
        // A non-forced update needs a channel package with an APK name; a forced one needs a force
        // package with a download address, or else falls back to the same channel requirement.
        if(!forced){
            if(appUpgrade.getChannelPkg() == null || appUpgrade.getChannelPkg().getApk_name() == null){
                return;
            }
        }else {
            if (appUpgrade.getForcePkg() == null||appUpgrade.getForcePkg().getPackage_info()==null||appUpgrade.getForcePkg().getPackage_info().getDownload_address()==null) {
                if(appUpgrade.getChannelPkg() == null || appUpgrade.getChannelPkg().getApk_name() == null){
                    return;
                }
            }
        }
        // Any exception while inflating or showing is only printed, so no dialog appears and the
        // callers already notified are not told.
        try {
            final View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_new, null);

            ignoreLayout = view.findViewById(R.id.layout_update_ignore);
            contentText = view.findViewById(R.id.text_update_content);
            sizeText = view.findViewById(R.id.text_update_size);
            newVersionText = view.findViewById(R.id.text_update_NewVersion);
            versionText = view.findViewById(R.id.text_update_version);
            progressBar = view.findViewById(R.id.progress);
            quitButton = view.findViewById(R.id.btn_quit);
            confirmButton = view.findViewById(R.id.btn_confirm);
            divider = view.findViewById(R.id.divider);
            TextView version_text = view.findViewById(R.id.text_update_Titlecontent);
            ignoreImage = view.findViewById(R.id.img_update_ignore);
            scrollView = view.findViewById(R.id.updateSrollView);
            titleText = view.findViewById(R.id.text_update_title);

            // setState(1) must run before bindUpdateInfo: it makes sizeText and the ignore row
            // visible, and bindUpdateInfo then hides both for a forced update.
            setState(1);

            bindUpdateInfo(context);

            // On a forced update quitting kills the whole process; otherwise it optionally records
            // the ignored version and closes the backdrop dialog.
            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    if(appUpgrade.getForcePkg()!=null&&appUpgrade.getForcePkg().getForce()&&forced){
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }else {
                        // The ignored version is stored by the channel version name, the same
                        // getter isIgnored is given in showDialog.
                        if (ignoreChecked) {
                            if(appUpgrade != null&&appUpgrade.getChannelPkg()!=null){
                                String versionCode = appUpgrade.getChannelPkg().getVsersion_name();
                                saveIgnoreState(context, versionCode, "1");
                            }
                        }

                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }

                }
            });

            // Acts only while the popup is showing; the button's tag holds the state last set by
            // setState and selects the action.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (popupWindow != null && popupWindow.isShowing()) {

                        int state = (int) confirmButton.getTag();
                        switch (state) {

                            case 1:
                                // Forced updates stay in the popup: an APK already saved for this
                                // address is installed at once, otherwise permission is checked
                                // and the in-popup download starts.
                                if(appUpgrade.getForcePkg()!=null&&forced&&appUpgrade.getForcePkg().getForce()){
                                    if (isApkDownloaded()) {
                                        installApk();
                                    } else {
                                        checkStoragePermission(context);
                                    }
                                }else {
                                    // Non-forced updates are handed to DownloadManager and both
                                    // windows are closed, so no progress is shown here.
                                    String url = appUpgrade.getChannelPkg().getApk_url();
                                    String version = appUpgrade.getChannelPkg().getVsersion_name();
                                    if (!TextUtils.isEmpty(url)) {
                                        downloadWithPermission(appUpgrade.getChannelPkg().getApk_url(), context,
                                                version);
                                    }
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                        popupWindow = null;
                                    }

                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;

                                    }
                                }
                                break;

                            // State 2 means a download is running: the button resets the view to
                            // state 1 and cancels the task.
                            case 2:
                                setState(1);
                                cancelDownload();
                                break;

                            // State 3 follows a failed download: the button switches to the
                            // progress view and starts a new task.
                            case 3:
                                setState(2);
                                startDownload();
                                break;

                        }

                    }
                }
            });

            ignoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drawable is chosen from the old value before the flag flips, so an
                    // unchecked box becomes selected and the reverse.
                    if (ignoreChecked)
                        ignoreImage.setBackgroundResource(R.drawable.selection_box);
                    else
                        ignoreImage.setBackgroundResource(R.drawable.selected);

                    ignoreChecked = !ignoreChecked;
                }
            });

            popupWindow = new PopupWindow();
            popupWindow.setContentView(view);
            // The cast requires an Activity; checkUpdate passes its activity, so that path
            // satisfies it. The popup is narrower than the screen by dp2px of 30.
            popupWindow.setWidth(DensityUtil2.getScreenWidth((Activity) context) - DensityUtil2.dp2px(30.0f, context));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Neither focusable nor closed by outside touches, so only the quit and confirm
            // buttons close it.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            final View emptyView = LayoutInflater.from(context).inflate(R.layout.empty, null);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(emptyView);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The popup is shown in onShow, once the dialog's window holds emptyView, because
            // showAtLocation takes its window from that view.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (popupWindow != null) {
                        popupWindow.showAtLocation(emptyView, Gravity.CENTER, 0, 0);
                    }
                }
            });
            dialog.show();
            // Cancel closes the popup and clears the dialog field so the next showDialog starts
            // with none.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }

                    if (dialog != null) {
                        dialog = null;
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A null version counts as ignored, so an automatic check whose channel package has no version
     * name shows nothing. With stored version_code "2.1" and isIgnore "1", "2.1" returns true and
     * "2.2" false.
     */
    private boolean isIgnored(Context context, String versionCode) {
        if(versionCode==null){
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String ignore_version = prefs.getString("version_code", "");
        String isIgnore = prefs.getString("isIgnore", "");
        return "1".equals(isIgnore) && versionCode.equals(ignore_version);
    }


    /**
     * State 1 shows the release notes and buttons, state 2 the progress bar during a download,
     * state 3 the same layout after a failure; states 2 and 3 differ only in the tag the confirm
     * button reads.
     */
    private void setState(int state) {
        switch (state) {
            //初始状态
            case 1:
                contentText.setVisibility(View.VISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                newVersionText.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.GONE);

                quitButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);

                // The ignore row is hidden only for a forced update with package info, since a
                // forced version cannot be skipped.
                if((appUpgrade.getForcePkg()!=null&&appUpgrade.getForcePkg().getPackage_info()!=null&&appUpgrade.getForcePkg().getForce()&&forced)) {
                    ignoreLayout.setVisibility(View.GONE);
                }else {
                    ignoreLayout.setVisibility(View.VISIBLE);
                }
                scrollView.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);

                confirmButton.setText("");


                break;
            //下载中
            case 2:
                contentText.setVisibility(View.GONE);
                ignoreLayout.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                newVersionText.setVisibility(View.GONE);
                versionText.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);

                quitButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);

                progressBar.setProgress(0);
                titleText.setText("");
                titleText.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);

                confirmButton.setText("");

                break;
            //下载出错
            case 3:
                contentText.setVisibility(View.GONE);
                ignoreLayout.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                newVersionText.setVisibility(View.GONE);
                versionText.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);

                quitButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);

                progressBar.setProgress(0);
                titleText.setText("");
                titleText.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                confirmButton.setText("");

                break;

        }

        // Stored as a boxed int so the confirm handler can cast the tag back to int.
        confirmButton.setTag(state);
    }

    /**
     * There is a single slot, so saving a version replaces any earlier ignored one; commit writes
     * synchronously before the dialog closes.
     */
    private void saveIgnoreState(Context context, String versionCode, String ignore) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("version_code", versionCode);
        editor.putString("isIgnore", ignore);
        editor.commit();
    }


    /**
     * Permission step for forced updates: once storage permission is held or granted, it switches
     * to the progress view and starts ApkDownloadTask. RxPermissions needs the context to be a
     * FragmentActivity.
     */
    private void checkStoragePermission(final Context context) {
        final String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionChecker.hasPermissions(context, params)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("软件更新需要请求本地存储权限");
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CompositeDisposable disposables = new CompositeDisposable();
                    disposables.add(new RxPermissions((FragmentActivity) context)
                            .request(params)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        setState(2);
                                        startDownload();
                                    } else {
                                        ToastUtil.show(context, "");
                                    }

                                }
                            }));

                }
            });

            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(context, "权限被禁止，无法进行软件更新", Toast.LENGTH_SHORT).show();
                }
            });

            builder.show();

        } else {
            setState(2);
            startDownload();
        }
    }


    /**
     * Permission step for non-forced updates; on a grant, PermissionClickListener and
     * PermissionResultConsumer make the same DownloadManager call as the branch below.
     */
    private void downloadWithPermission(String url, final Context context, final String version) {

        final String[] params = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionChecker.hasPermissions(context, params)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("软件更新需要请求本地存储权限");
            builder.setPositiveButton("", new PermissionClickListener(this, context, params, version, url));

            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();

        } else {
            // The notification title is the configured prefix, two spaces and the version name.
            String title = AppConfig.NOTIFY_PREFIX + "  " + version;
            DownloadManager downloadManager = DownloadManager.getInstance();//获取downloadManager的实例
            downloadManager.download(context, url, title);//调用download方法启动下载
        }

    }

    /**
     * cancel(true) interrupts the task; the download loop checks isCancelled, stops writing and
     * deletes the temporary file.
     */
    private void cancelDownload() {
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }
    }


    /**
     * A forced update shows the force package's notes and version and hides size and ignore;
     * otherwise the channel package's notes, size and version are shown.
     */
    private void bindUpdateInfo(final Context context) {
        if (appUpgrade.getForcePkg() != null && appUpgrade.getForcePkg().getPackage_info() != null && appUpgrade.getForcePkg().getForce() && forced) {
            AppUpgradeApkBean.ForcePkg forcePkg = appUpgrade.getForcePkg();
            contentText.setText(forcePkg.getPackage_info().getUpdate_point());
            sizeText.setVisibility(View.GONE);
            newVersionText.setText("" + forcePkg.getPackage_info().getVersion_name());
            versionText.setText("" + ScreenshotUtils.getVersionName(context));
            ignoreLayout.setVisibility(View.GONE);
            quitButton.setText("");
        } else {
            if (appUpgrade.getChannelPkg() != null) {
                AppUpgradeApkBean.ChannelPkg channelPkg = appUpgrade.getChannelPkg();
                contentText.setText(channelPkg.getUpdate_description());
                // bytes to megabytes
                double size = channelPkg.getSize() / 1048576;
                sizeText.setText("" + String.valueOf(size) + "");
                newVersionText.setText("" + channelPkg.getVsersion_name());
                versionText.setText("" + ScreenshotUtils.getVersionName(context));
            }
        }
    }


    /**
     * Result codes read by onPostExecute: 0 for success or cancellation, -1 for a non-200 response
     * or any exception, -2 for too little free space.
     */
    private class ApkDownloadTask extends AsyncTask<Void, Integer, Integer> {

        private String url;

        public ApkDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            HttpURLConnection httpURLConnection = null;
            File apkFile = null;

            try {
                URL url = new URL(this.url);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(30 * 1000);
                httpURLConnection.setRequestMethod("GET");
                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return -1;
                }
                // Free space must exceed the advertised length: 50 MB free against a 50 MB
                // response returns -2.
                long responseLength = httpURLConnection.getContentLength();
                if (StorageUtil.getFreeSpace(apkDir) <= responseLength) {
                    return -2;
                }

                inputStream = httpURLConnection.getInputStream();
                if (inputStream != null) {
                    String path = apkDir + "update_tmp.apk";
                    int length;
                    long total = 0;

                    File tmpFile = new File(path);
                    // A leftover partial file from an earlier run is removed so writing starts
                    // from an empty file.
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }

                    fileOutputStream = new FileOutputStream(tmpFile);
                    byte[] buf = new byte[1024];
                    FileOutputStream outputStream = fileOutputStream;
                    while ((length = inputStream.read(buf, 0, buf.length)) != -1) {
                        if (isCancelled())
                            break;

                        outputStream.write(buf, 0, length);
                        total += length;

                        // Percentage of the advertised length: 3,145,728 of 10,485,760 bytes
                        // publishes 30.
                        publishProgress((int) (total * 100 / responseLength));
                    }


                    // On cancellation the partial file is deleted. Otherwise it is renamed to the
                    // MD5 of the URL plus .apk, the name isApkDownloaded and installApk look up
                    // when the URL is the force package's download address.
                    if (isCancelled()) {
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    } else {
                        outputStream.flush();
                        //把临时文件重命名
                        tmpFile.renameTo(new File(apkDir + HashUtil.md5(this.url) + ".apk"));
                    }


                    // Cancellation also returns 0, so onPostExecute checks isCancelled before
                    // treating 0 as success.
                    return 0;
                }
            } catch (IOException e) {
                return -1;
            } catch (Exception e) {
                return -1;
            } finally {
                // Connection and streams are closed whichever path returned; failures while
                // closing are ignored.
                try {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }

                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    ;
                }
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (isCancelled())
                return;

            if (integer == 0) {
                installApk();
                setState(1);
            } else {
                String msg = null;
                if (integer == -1) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        msg = "";
                    } else {
                        msg = "";
                    }
                } else if (integer == -2) {
                    msg = "";
                } else {
                    msg = "";
                }

                ToastUtil.show(context, msg);
                setState(3);
            }
            super.onPostExecute(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Called on the main thread with the percentage published by doInBackground.
            progressBar.setProgress(values[0]);
        }
    }


    /**
     * Installs the file named from the MD5 of the force package's download address. From Android N
     * a FileProvider URI with the package name plus .fileprovider authority and a read grant is
     * used; older versions use a plain file URI.
     */
    private void installApk() {
        if(appUpgrade!=null&&appUpgrade.getForcePkg()!=null&&appUpgrade.getForcePkg().getPackage_info()!=null&&appUpgrade.getForcePkg().getPackage_info().getDownload_address()!=null) {
            try {
                String fileName = HashUtil.md5(appUpgrade.getForcePkg().getPackage_info().getDownload_address());
                File file = new File(apkDir, fileName + ".apk");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(BaseApplication.appContext,
                            BaseApplication.appContext.getPackageName() + ".fileprovider",
                            file);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    uri = Uri.fromFile(file);
                }

                intent.setDataAndType(uri, "application/vnd.android.package-archive");

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same file name as installApk, so a completed forced download is installed without
     * downloading again.
     */
    private boolean isApkDownloaded() {
        if(appUpgrade!=null&&appUpgrade.getForcePkg()!=null&&appUpgrade.getForcePkg().getPackage_info()!=null&&appUpgrade.getForcePkg().getPackage_info().getDownload_address()!=null) {
            try {
                String fileName = HashUtil.md5(appUpgrade.getForcePkg().getPackage_info().getDownload_address());
                File file = new File(apkDir, fileName + ".apk");
                return file.exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Only the force package's download address is used; a non-http(s) URL makes this return
     * without starting a task or leaving state 2.
     */
    private void startDownload() {
        String url = "";
        if (TextUtils.isEmpty(url) && appUpgrade.getForcePkg() != null && appUpgrade.getForcePkg() != null) {
            url = appUpgrade.getForcePkg().getPackage_info().getDownload_address();
        }

        if (!URLUtil.isNetworkUrl(url))
            return;

        downloadTask = new ApkDownloadTask(url);
        downloadTask.execute();
    }


    /**
     * Returned by getListener; this class never calls its methods.
     */
    public interface UpdateListener {

        void onStart();

        void onDismiss();

    }

    /**
     * checkUpdate calls onStart before handling a result and onFinish always with false.
     */
    public interface UpdateCheckCallback {

        void onStart();

        void onFinish(boolean flag);
    }


}
