/*
 * Android settings screen that routes each row tap to an analytics event and a sub-screen, shows
 * the app version and total cache size, toggles push-message consent, clears image and WebView
 * caches, and logs the user out. onCreate must run initViews before updateLoginViews and
 * refreshVersionAndCache, because only initViews binds the view fields they use. Cache clearing
 * runs on a worker thread that reports back through messageHandler on the main thread, which
 * closes the shared progressDialog. The activity is registered with EventBus from onCreate to
 * onDestroy so that a LogOffEvent can hide the login-only rows while the screen is open.
 */
package com.pelrodex.user.setting.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.GameDataStore;

import com.evvenix.net.Result;
import com.evvenix.push.receiver.PushAliasHelper;
import com.bumptech.glide.Glide;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.event.LogOffEvent;
import com.pelrodex.user.event.LogoutEvent;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog2Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.webview.js.JsUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {
    private RelativeLayout accountLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout pushMsgLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout inviteLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout grayListLayout;
    private TextView logoutButton;
    private TextView cacheSizeText;
    private TextView pushMsgStatusText;
    private TextView versionText;
    private ImageView backButton;
    private TextView titleText;
    private AnzoUiDialog1Fragment clearCacheDialog;
    /**
     * Created in initViews and disposed in onDestroy, so onDestroy depends on initViews having
     * run.
     */
    private CompositeDisposable disposables;
    private AnzoUiDialog2Fragment logoutDialog;
    private TextView logOffButton;
    private AnzoUiDialog1Fragment pushMsgDialog;
    /**
     * Shared between the clear-cache confirm click, which creates and shows it, and
     * messageHandler, which dismisses it once the worker thread reports.
     */
    private ProgressDialog progressDialog;
    private TextView urlLocationText;

    /**
     * Dispatches by view id. Branches that open a dialog or start cache clearing return early. The
     * others pick a target activity, and one launch at the end handles them all. The back button
     * finishes without launching anything.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.iv_back) {
            SettingActivity.this.finish();
        } else {
            Class<?> cls = null;
            if (v.getId() == R.id.rl_account) {
                Analytics.onEvent(SettingActivity.this, "m_w_bind");
                cls = BindAccountActivity.class;
            } else if (v.getId() == R.id.rl_clear_cache) {
                Analytics.onEvent(SettingActivity.this, SettingActivity.this.getString(R.string.user_m_w_setting_clean));
                clearCache();
                return;
            } else if (v.getId() == R.id.rl_push_msg) {
                showPushMsgDialog();
                return;
            } else if (v.getId() == R.id.rl_feedback) {
                Analytics.onEvent(SettingActivity.this, SettingActivity.this.getString(R.string.user_m_w_setting_feedback));
                cls = FeedBackActivity.class;
            } else if (v.getId() == R.id.rl_invite) {
                // Inviting needs a session, so a logged-out user is sent to LoginActivity instead,
                // and no invite analytics event is recorded.
                if (UserManager.getInstance().isLogin()) {
                    Analytics.onEvent(SettingActivity.this, SettingActivity.this.getString(R.string.user_m_w_setting_invite));
                    cls = InviteFriendActivity.class;
                } else {
                    cls = LoginActivity.class;
                }
            } else if (v.getId() == R.id.rl_about) {
                Analytics.onEvent(SettingActivity.this, SettingActivity.this.getString(R.string.user_m_w_setting_aboutus));
                cls = AboutUsActivity.class;
            } else if (v.getId() == R.id.rl_gray_list) {
                Analytics.onEvent(SettingActivity.this, "m_w_blacklist");
                cls = GrayListActivity.class;
            } else if (v.getId() == R.id.logout) {
                Analytics.onEvent(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.user_login_out));
                showLogoutDialog();
                return;
            } else if (v.getId() == R.id.rlChangeUrl) {
                // 环境切换入口点击不做处理
            } else if (v.getId() == R.id.log_off) {
                cls = LogOffAgreementActivity.class;
            }

            // cls stays null for the environment-switch row or any unmatched id, so those clicks
            // do nothing.
            if (cls != null) {
                ActivityUtil.startActivity(SettingActivity.this, cls);
            }
        }
    };

    /**
     * Sends the server logout on the io scheduler and ignores both the result and any error. Local
     * logout in clearLoginData does not wait for it. The subscription is not added to disposables.
     */
    private void requestLogout() {
        UserNetHelper.INSTANCE.userLogout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 显示清理缓存的对话框
     */
    private void showClearCacheDialog() {
        // A dialog still on screen is closed before a new one replaces it, so two confirm dialogs
        // never stack.
        if (this.clearCacheDialog != null && this.clearCacheDialog.isShowing()) {
            this.clearCacheDialog.dismiss();
        }
        // A new dialog is built on every call, so the message shows the cache size measured at
        // this moment.
        this.clearCacheDialog = DialogFactory.createDialog1();
        this.clearCacheDialog.setContentMessage("确定要清理缓存(" + BitmapSaver.formatFileSize(getCacheSize()) + ")吗?");
        this.clearCacheDialog.setLeftButtonMessage("取消");
        this.clearCacheDialog.setRightButtonMessage("确认");
        this.clearCacheDialog.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blanks the size label straight away. refreshVersionAndCache is not called
                // afterwards, so the label stays empty after clearing.
                cacheSizeText.setText("");
                progressDialog = new ProgressDialog(SettingActivity.this, R.style.user_clear_progress_dialog);
                progressDialog.setMessage("清理中...");
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                // Deleting files can be slow, so it runs off the main thread. The progress dialog
                // cannot be cancelled, so the user waits until messageHandler dismisses it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Both catch blocks swallow their error, so the success message below is
                        // sent even if a delete step failed partway.
                        try {
                            File fileDir = Glide.getPhotoCacheDir(SettingActivity.this).getAbsoluteFile();
                            BitmapSaver.delete(fileDir, true);
                            BitmapSaver.clearAppCache(SettingActivity.this);
                            clearWebCache();
                        } catch (Exception ignored) {
                        } catch (OutOfMemoryError ignored) {
                        }
                        // What 1 is the only code that messageHandler acts on. It shows the toast
                        // and dismisses the progress dialog on the main thread.
                        messageHandler.sendEmptyMessage(1);
                    }
                }).start();
                clearCacheDialog.dismiss();
            }
        });
        clearCacheDialog.showStyleDialog(this);
    }

    /**
     * 显示退出登录的对话框
     */
    private void showLogoutDialog() {
        if (this.logoutDialog != null && this.logoutDialog.isShowing()) {
            this.logoutDialog.dismiss();
        }
        // Like the cache dialog, it is rebuilt on each call after closing any copy still showing.
        this.logoutDialog = DialogFactory.createDialog2();
        this.logoutDialog.setContentMessage("提示");
        this.logoutDialog.setDescribtionMessage("确定要退出登录吗？");
        this.logoutDialog.setLeftButtonMessage("取消");
        this.logoutDialog.setRightButtonMessage("确认");
        // Order on confirm: close the dialog, fire the server logout, wipe local session data,
        // tell EventBus subscribers with LogoutEvent(true), close this screen, then clear
        // WebStorage data.
        this.logoutDialog.setRightClickListener(view -> {
            logoutDialog.dismiss();
            requestLogout();
            clearLoginData();
            EventBus.getDefault().post(new LogoutEvent(true));
            SettingActivity.this.finish();
            WebStorage.getInstance().deleteAllData();
        });
        this.logoutDialog.showStyleDialog(this);
    }

    /**
     * 显示推送消息的对话框
     */
    private void showPushMsgDialog() {
        // Built only once and reused. Its listeners read the stored flag at click time, so they
        // never act on a stale value.
        if (this.pushMsgDialog == null) {
            this.pushMsgDialog = DialogFactory.createDialog1();
            this.pushMsgDialog.setContentMessage("是否允许星盒向您推送资讯或评论提醒的相关信息？");
            this.pushMsgDialog.setLeftButtonMessage("拒绝");
            this.pushMsgDialog.setRightButtonMessage("允许");
            this.pushMsgDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refusing only changes state when push was on. It then stores false, clears
                    // the push alias and updates the label. Otherwise it just closes the dialog.
                    boolean allow = GameDataStore.getBoolean("push_msg_is_allow", false);
                    if (allow) {
                        GameDataStore.putBoolean("push_msg_is_allow", false);
                        PushAliasHelper.clearAlias();
                        pushMsgStatusText.setText("关闭");
                    }
                    pushMsgDialog.dismiss();
                }
            });
            this.pushMsgDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Allowing only acts when push was off. It stores true, calls
                    // PushAliasHelper.initPush and sets the label to 开启.
                    boolean allow = GameDataStore.getBoolean("push_msg_is_allow", false);
                    if (!allow) {
                        GameDataStore.putBoolean("push_msg_is_allow", true);
                        PushAliasHelper.initPush();
                        pushMsgStatusText.setText("开启");
                    }
                    pushMsgDialog.dismiss();
                }
            });
        }
        this.pushMsgDialog.showStyleDialog(this);
    }

    private void updateLoginViews() {
        // Account binding, gray list, logout and log-off are shown only while a session exists.
        // They are GONE otherwise, so they take no layout space.
        int visibility = UserManager.getInstance().isLogin() ? View.VISIBLE : View.GONE;
        accountLayout.setVisibility(visibility);
        grayListLayout.setVisibility(visibility);
        logoutButton.setVisibility(visibility);
        logOffButton.setVisibility(visibility);
    }

    /**
     * Clears the local login state in three places: the push alias, the UserManager session and
     * the user data held for web pages.
     */
    private void clearLoginData() {
        PushAliasHelper.clearAlias();
        UserManager.getInstance().logout();
        JsUserInfo.getInstance().clearUserData();
    }

    /**
     * Adds up six directories: three AppConfig paths, the two WebView cache folders that
     * clearWebCache deletes, and Glide's photo cache.
     */
    private long getCacheSize() {
        long size = 0;
        size = BitmapSaver.getDirSize(AppConfig.cachePath) + size;
        size = BitmapSaver.getDirSize(AppConfig.imagePath) + size;
        size = BitmapSaver.getDirSize(AppConfig.tempPath) + size;
        size = BitmapSaver.getDirSize(getCacheDir().getAbsolutePath() + "/webviewCache") + size;
        size = BitmapSaver.getDirSize(getFilesDir().getAbsolutePath() + "/webcache") + size;
        size = BitmapSaver.getDirSize(Glide.getPhotoCacheDir(this).getAbsolutePath()) + size;
        return size;
    }

    private void refreshVersionAndCache() {
        this.versionText.setText("V" + ScreenshotUtils.getVersionName(this));
        // When the total is zero the label is left unchanged, so an empty cache shows no size at
        // all.
        if (getCacheSize() != 0) {
            this.cacheSizeText.setText(BitmapSaver.formatFileSize(getCacheSize()));
        }
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(clickListener);
        this.titleText = (TextView) findViewById(R.id.tv_title);
        this.titleText.setText("设置");
        this.accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
        this.clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        this.pushMsgLayout = (RelativeLayout) findViewById(R.id.rl_push_msg);
        this.feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        this.inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite);
        this.aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        this.grayListLayout = (RelativeLayout) findViewById(R.id.rl_gray_list);
        this.logoutButton = (TextView) findViewById(R.id.logout);
        this.cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);
        this.pushMsgStatusText = (TextView) findViewById(R.id.tv_push_msg_status);
        this.versionText = (TextView) findViewById(R.id.tv_version);
        this.logOffButton = (TextView) findViewById(R.id.log_off);
        this.accountLayout.setOnClickListener(clickListener);
        this.clearCacheLayout.setOnClickListener(clickListener);
        this.pushMsgLayout.setOnClickListener(clickListener);
        this.feedbackLayout.setOnClickListener(clickListener);
        this.inviteLayout.setOnClickListener(clickListener);
        this.aboutLayout.setOnClickListener(clickListener);
        this.logoutButton.setOnClickListener(clickListener);
        this.logOffButton.setOnClickListener(clickListener);
        this.grayListLayout.setOnClickListener(clickListener);
        findViewById(R.id.rlChangeUrl).setOnClickListener(clickListener);
        urlLocationText = (TextView)findViewById(R.id.tvUrlLocation);
        // The push label starts from the stored flag, which defaults to false, so a fresh install
        // shows 关闭.
        boolean isAllow = GameDataStore.getBoolean("push_msg_is_allow", false);
        this.pushMsgStatusText.setText(isAllow ? "开启" : "关闭");
        String urlLocation = GameDataStore.getString("urlLocation","urlLocation");
        boolean isRelease = true;
        // The stored value is parsed as an integer. The label reads 正式环境 unless a non-empty value
        // parses to something other than 1, in which case it reads pp环境.
        if(!TextUtils.isEmpty(urlLocation) && Integer.parseInt(urlLocation) != 1){
            isRelease = false;
        }

        urlLocationText.setText(isRelease?"正式环境":"pp环境");
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtil.show(getApplicationContext(), "清理成功");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };


    /**
     * Deletes depth-first: each file inside a directory is deleted before the directory itself,
     * because File.delete cannot remove a non-empty directory.
     */
    public void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            // Reached for both files and directories. For a plain file this is a second delete
            // call after the one above.
            file.delete(); // 删除文件夹
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(LogOffEvent logOffEvent) {
        if (logOffEvent.isSuccess()) {
            updateLoginViews();
        }
    }

    /**
     * 上次点击清理缓存的时间，用于防止重复点击
     */
    public static long lastClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_setting);
        // Registered before the views are built, and unregistered in onDestroy to match.
        EventBus.getDefault().register(this);
        initViews();
        updateLoginViews();
        refreshVersionAndCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every subscription added to disposables. The logout request is not added, so it completes.
        this.disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Debounces taps, then offers the confirm dialog only when the formatted cache size is not
     * exactly the string "0". Otherwise it shows a toast saying the cache is already clean.
     */
    public void clearCache() {
        long curClickTime = System.currentTimeMillis();
        // Example: an accepted tap at 5000 ms sets lastClickTime to 5000. A tap at 5800 ms is
        // ignored (800 ≤ 1000) and does not move lastClickTime. A tap at 6100 ms is accepted (1100
        // > 1000).
        if (curClickTime - lastClickTime <= 1000) {
            return;
        }
        lastClickTime = curClickTime;
        String cache = BitmapSaver.formatFileSize(getCacheSize());
        if (!cache.equals("0")) {
            showClearCacheDialog();
        } else {
            ToastUtil.show(this, "已经干干净净了");
        }
    }

    public void clearWebCache() {
        //清理Webview缓存数据库
        try {
            // Removes the two WebView database files by name. Any exception is only printed, so
            // the directory cleanup below still runs.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }


        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");

        // These are the same two paths that getCacheSize counts, so clearing them lowers the size
        // reported next time.
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
        // Cookies and WebStorage are cleared last, after the database and file-level cleanup.
        ScreenshotUtils.clearCookies();
        WebStorage.getInstance().deleteAllData();
    }

}
