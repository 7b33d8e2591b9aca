/*
 * Downloads APK files through the FileDownloader library and hands finished files to the system
 * installer. Tasks live in the static downloadTasks map, keyed by URL and shared by every
 * instance. download() reads that map and the target file to decide whether a new task is needed.
 * startDownloadTask() is reached directly or through the confirm dialog's ConfirmClickListener; it
 * asks for storage permission, then creates and stores the task. On completion the task leaves the
 * map, installApk() launches the installer and an AppInstallReceiver watches for the package being
 * added, while pauseAll() and resumeAll() walk the same map.
 */
package com.pelrodex.user.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.download.util.NetworkUtils;
import com.pelrodex.user.download.util.UrlUtils;
import com.pelrodex.user.loltask.widget.AppInstallReceiver;
import com.pelrodex.user.loltask.widget.permission.PermissionCallback;
import com.pelrodex.user.loltask.widget.permission.PermissionHelper;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;

import com.pelrodex.base.config.AppConfig;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppDownloadManager extends AbstractDownloader{
    //下载相关
    public static Map<String,BaseDownloadTask> downloadTasks = new HashMap<>();
    /**
     * Created and registered on the first install-watch request and reused afterwards; see
     * registerInstallReceiver().
     */
    AppInstallReceiver installReceiver;
    private Context context;

    public AppDownloadManager() {
        // Holds the application context, which is why installApk() adds FLAG_ACTIVITY_NEW_TASK
        // before starting the installer outside an Activity.
        context = BaseApplication.appContext;
        // the receiver is created but never registered
        BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // On a connectivity change, an available mobile network pauses every task when
                // NetworkUtils reports mobile downloads as not allowed, and an available Wi-Fi
                // network resumes them. Any other network type, or no active network, changes
                // nothing.
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) AppDownloadManager.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (mobNetInfo != null && mobNetInfo.isAvailable()) {
                        if (mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            if(NetworkUtils.isConnected(AppDownloadManager.this.context) && !NetworkUtils.isMobileDownloadAllowed(AppDownloadManager.this.context)){
                                pauseAll();
                            }
                        } else if (mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            resumeAll();
                        }
                    }

                }
            }
        };
    }

    /**
     * Only one receiver is ever registered on the application context. Later calls just swap in
     * the newest listener and package name, so the receiver reports to whichever pair was set
     * last. Null values are passed through as they are.
     */
    private void registerInstallReceiver(DownloadStatusListener statusListener, String pkgName) {
        if(installReceiver != null) {
            installReceiver.setStatusListener(statusListener);
            installReceiver.setPackageName(pkgName);
        }else{
            installReceiver = new AppInstallReceiver(statusListener);
            installReceiver.setPackageName(pkgName);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addDataScheme("package");
            context.registerReceiver(installReceiver, intentFilter);
        }
    }

    /**
     * Configures FileDownloader on the application with 5000 ms connect and read timeouts for its
     * URL connections; the settings are applied by commit().
     */
    public void initDownloader(Context cx) {

        CompositeDisposable disposables = new CompositeDisposable();
        DownloadMgrInitialParams.InitCustomMaker creator = FileDownloader.setupOnApplicationOnCreate(BaseApplication.application);
        FileDownloadUrlConnection.Configuration connectionConfig = new FileDownloadUrlConnection.Configuration();
        connectionConfig.connectTimeout(5000);
        connectionConfig.readTimeout(5000);
        FileDownloadUrlConnection.Creator connectionCreator = new FileDownloadUrlConnection.Creator(connectionConfig);
        creator.connectionCreator(connectionCreator);
        creator.commit();
    }

    /**
     * Builds a confirm dialog whose text depends on whether the device is on Wi-Fi, and its right
     * button hands all arguments to ConfirmClickListener, which later calls startDownloadTask().
     * packageName is the display-name fallback, and pkgName is the package watched after install.
     * With finish set, dismissing the dialog also finishes context as an Activity, and a failed
     * cast is swallowed.
     */
    public void showDownloadConfirm(Context context, String url, String name,String packageName,  DownloadStatusListener statusListener,String pkgName,boolean finish) {
        if(!NetworkUtils.isConnected(context)){
            ToastUtil.show(context, "网络已断开，请连接后重试");
            return;
        }
        final AnzoUiDialog1Fragment tip1Dialog = DialogFactory.createDialog1();
        String content = NetworkUtils.isWifi(context) ?
                context.getResources().getString(R.string.download_wifi_attention) :
                context.getResources().getString(R.string.download_not_wifi_attention);
        tip1Dialog.setContentMessage(content);
        tip1Dialog.setLeftButtonMessage("取消");
        tip1Dialog.setRightButtonMessage("确定下载");
        tip1Dialog.setRightClickListener(new ConfirmClickListener(this, context, url, name, packageName, statusListener, pkgName, tip1Dialog));
        tip1Dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(finish) {
                    try {
                        ((Activity) context).finish();
                    }catch (Exception e){

                    }
                }
            }
        });
        // The dialog shows only when canDownload() returns true, meaning no task exists for the
        // URL and no file is on disk. Otherwise download() has already installed the existing file
        // or shown a toast. Showing casts context to FragmentActivity.
        if(canDownload(url)) {
            tip1Dialog.showStyleDialog((FragmentActivity) context);
        }
    }

    /**
     * Acts only when the URL passes canDownload() and the trigger is exactly "moblie_mode". Off
     * Wi-Fi it asks first through showDownloadConfirm() without finishing the caller; on Wi-Fi it
     * starts at once. The key argument becomes pkgName, and no status listener is passed. With no
     * network, NetworkUtils.handleNoNetwork() runs instead.
     */
    @Override
    public void startDownloadIfAllowed(final Context context, final String url, String name, String key, String trigger) {
        if(canDownload(url)) {
            if (NetworkUtils.isConnected(this.context)) {
                if ("moblie_mode".equals(trigger)) {
                    if (!"WIFI".equals(ScreenshotUtils.getNetworkType(context))) {
                        showDownloadConfirm(context, url, name,null, null, key, false);
                    } else {
                        startDownloadTask(url, name,null, null, key);
                    }
                }
            }else{
                NetworkUtils.handleNoNetwork(this.context);
            }
        }
    }

    /**
     * Restarts a task only when its status is -1, -2 or 0, calling reuse() first so a task that
     * has already run can start again. Exceptions are swallowed here, so a loop in resumeAll()
     * goes on to the next task.
     */
    public void startTask(BaseDownloadTask task) {
        try {
            byte status = task.getStatus();
            ErrorToast.log("startAll", "startAll  status:" + status);
            if (-3 != status && (-1 == status || -2 == status || status == 0)) {
                task.reuse();
                task.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports only for the task stored under the static currentUrl, and only while its status is
     * 3. callback.start() comes before onProgress() on every call that reports, and the counts are
     * the int-sized small-file values.
     */
    @Override
    public void reportProgress(ProgressCallback callback) {
        BaseDownloadTask task = downloadTasks.get(AbstractDownloader.currentUrl);
        if(task != null && 3 == task.getStatus()) {
            callback.start();
            callback.onProgress(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }
    }

    public void startDownloadTask(final String url, String name, String packageName, final DownloadStatusListener statusListener, final String pkgName) {
        // The display name falls back to packageName, then to the name taken from the URL.
        // The file itself is saved under the URL's file name, the path that download() checks.
        if(TextUtils.isEmpty(name)) {
            name = packageName;
        }
        final String finalName = TextUtils.isEmpty(name) ? UrlUtils.getFileName(url) : name;
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPass() {
                // download() returns true only when no task exists for the URL and it took no
                // other action. The new task saves to downloadPath plus the URL's file name, the
                // same path download() checks, so a finished file is found on the next call.
                if (download(url, statusListener, pkgName)) {
                    BaseDownloadTask task = FileDownloader.getImpl().create(url)
                            .setPath(AppConfig.downloadPath + UrlUtils.getFileName(url))
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    // Removing the entry first means a later download() for this
                                    // URL sees the file with no task and goes straight to install.
                                    downloadTasks.remove(url);
                                    // Status 33 is sent only when the installer was launched; a
                                    // missing file or a failed launch leaves the listener silent.
                                    if (installApk(new File(task.getTargetFilePath()))) {
                                        registerInstallReceiver(statusListener, pkgName);
                                        if (statusListener != null) {
                                            statusListener.onStatusChanged(33);
                                        }
                                    }
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    // The failed task stays in downloadTasks, so the next
                                    // download() for this URL takes the existing-task branch
                                    // instead of creating a new one.
                                    ToastUtil.show(context, context.getResources().getString(R.string.download_failed));
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {
                                }
                            });
                    // Stored before start() so that a download() call made while the task runs
                    // finds it and only shows the loading toast.
                    downloadTasks.put(url, task);
                    task.start();
                }
            }

            @Override
            public void onFail() {
            }
        };
        // onPass() runs the whole task setup. If permission is refused, onFail() does nothing and
        // no task is created.
        PermissionHelper.promptPermissionAgain(context, callback, "创建下载任务需请求存储权限");
    }

    public boolean isExternalStorageMounted() {
        // The literal equals the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * From Android N onward it uses a content URI from the app's FileProvider, with authority
     * package name plus ".fileprovider", and grants read access; older versions pass a file URI.
     * Returns true only once startActivity() returns; a missing file or any exception gives false.
     */
    public boolean installApk(File apkfile) {
        try {
            if (apkfile.exists()) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(BaseApplication.appContext, BaseApplication.appContext.getPackageName()+".fileprovider", apkfile);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkfile),
                            "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the caller should create a new task. Storage not mounted, or a target
     * outside downloadPath, gives a toast and false. A file on disk with no task goes to
     * installApk() and gives false, and no file with no task gives true. An existing task with
     * status -1 or -2 is reused and restarted, then any existing task ends with the loading toast
     * and false. Any exception returns true.
     */
    public boolean download(String url, DownloadStatusListener statusListener,String pkgName) {
        try {
            if (!isExternalStorageMounted()) {
                ToastUtil.show(context, context.getResources().getString(R.string.no_sd));
                return false;
            }
            File pa = new File(AppConfig.downloadPath);
            if (!pa.exists()) {
                pa.mkdirs();
            }
            String name = UrlUtils.getFileName(url);
            String file_path = AppConfig.downloadPath + name;

            File resultFile = new File(file_path);
            // The file name comes from the URL, so canonical paths are compared to keep the target
            // inside the download folder before any install or task creation.
            if (!isInsideDir(pa, resultFile)) {
                ToastUtil.show(context, context.getResources().getString(R.string.download_failed));
                return false;
            }
            BaseDownloadTask task = downloadTasks.get(url);
            // 1000 marks that no status was read. It stays when there is no task or getStatus()
            // throws, and it matches neither restart status.
            int status = 1000;
            if (task != null) {
                try {
                    status = task.getStatus();
                }catch (Exception e){

                }
            }
            if (resultFile.exists() && task == null) {
                if (installApk(resultFile)) {
                    registerInstallReceiver(statusListener, pkgName);
                    if(statusListener != null) {
                        statusListener.onStatusChanged(33);
                    }
                }
                return false;
            } else if(task == null) {
                return true;
            } else if (-1 == status || -2 == status) {
                task.reuse();
                task.start();
            }
            ToastUtil.show(context, context.getResources().getString(R.string.is_loading));
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Appends the separator before the prefix test, so a sibling folder such as /data/dl2 does not
     * pass as inside /data/dl. getCanonicalPath() resolves ".." and links first.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Pauses only tasks whose status is 3 or 1. An exception from any task ends the loop and
     * leaves the remaining tasks as they were.
     */
    public void pauseAll() {
        try {
            for (String k : downloadTasks.keySet()) {
                BaseDownloadTask task = downloadTasks.get(k);
                byte status = task.getStatus();
                if (3 == status || 1 == status) {
                    task.pause();
                }
            }
        } catch (Exception e) {
        }

    }
    /**
     * Checks only that the string is non-empty and contains "http" somewhere, not that it starts
     * with it; "https" URLs already contain "http". A rejected URL shows the download-failed
     * toast.
     */
    public boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url) || (!url.contains("http") && !url.contains("https"))) {
            ToastUtil.show(context, context.getResources().getString(R.string.download_failed));
            return false;
        }
        return true;
    }

    /**
     * Tasks that report running are skipped. The rest go through startTask(), which restarts only
     * statuses -1, -2 and 0.
     */
    public void resumeAll() {
        if(downloadTasks == null) {
            return;
        }
        for (String k : downloadTasks.keySet()) {
            BaseDownloadTask task = downloadTasks.get(k);
            if (task.isRunning()) continue;
            startTask(task);
        }

    }

    /**
     * Passes a null listener and package. If a finished file already exists, it is installed and
     * the install receiver gets null values. A stopped task for the URL is also restarted as a
     * side effect.
     */
    public boolean canDownload(String url) {
        return download(url, null,null);
    }
}
