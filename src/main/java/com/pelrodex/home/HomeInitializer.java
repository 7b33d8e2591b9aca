/*
 * Drives process start-up for the app: startIfAllowed runs the base bootstrap in the main process
 * only, and runs init once the stored privacy flag is set. init fills in AppConfig's absolute
 * paths, account identifiers, third-party SDKs, activity tracking, router components, sharing,
 * payment, ad config and notification channels in a fixed order. The privacy flag is one
 * SharedPreferences boolean that setPrivacyAllowed writes and isPrivacyAllowed reads. A single
 * lazily created instance holds the process name read from /proc.
 */
package com.pelrodex.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import app.ucm.bootstrap.AppBootstrap;
import app.ucm.config.Analytics;
import app.ucm.config.ConfigBootstrap;
import app.ucm.config.UcmConfigManager;

import com.evvenix.parser.ScriptUpdater;
import com.evvenix.share.ShareInitHelper;
import com.mob.MobSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.advertnew.AdConfigManager;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.StorageUtil;
import com.pelrodex.home.vip.payment.PayManager;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.user.download.AppDownloadManager;
import com.pelrodex.view.smartrefresh.MyLoadFooter;
import com.pelrodex.view.smartrefresh.MyRefreshHeader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class HomeInitializer {
  private static HomeInitializer instance;

  /**
   * Creates one channel with badges shown. Callers must check for API 26 or later, as
   * createNotificationChannels does. Creating a channel whose id already exists leaves its
   * importance unchanged.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private void createChannel(Context context, String id, String name, int importance) {
    NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
    notificationChannel.setShowBadge(true);
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.createNotificationChannel(notificationChannel);
  }

  private Application getApplication() {
    return BaseApplication.application;
  }

  /**
   * Set by startIfAllowed and compared with the package name to tell the main process from the
   * others.
   */
  private String processName;
  /** 获取当前进程名 */
  public static String getProcessName() {
    try {
      File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
      BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
      // Reads this process's own cmdline. trim also strips the trailing NUL characters, since it
      // removes every char at or below a space. An empty file makes readLine return null, and the
      // resulting exception, like any I/O error, yields null.
      String processName = mBufferedReader.readLine().trim();
      mBufferedReader.close();
      return processName;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static HomeInitializer getInstance() {
    if (instance == null) {
      instance = new HomeInitializer();
    }
    return instance;
  }

  private void initPaths() {
    // Expects each AppConfig path field to still hold its relative suffix: with root R and an
    // imagePath suffix S, the field becomes R+S, so a second run would prefix R again. The fields
    // above are joined to rootPath, and the ones below to dataRootPath.
    AppConfig.rootPath = StorageUtil.getRootPath(BaseApplication.application, AppConfig.dirName);
    AppConfig.imagePath = AppConfig.rootPath + AppConfig.imagePath;
    AppConfig.videoPath = AppConfig.rootPath + AppConfig.videoPath;
    AppConfig.logPath = AppConfig.rootPath + AppConfig.logPath;
    AppConfig.downloadPath = AppConfig.rootPath + AppConfig.downloadPath;
    AppConfig.tempPath = AppConfig.rootPath + AppConfig.tempPath;
    AppConfig.dataRootPath =
        StorageUtil.getDataPath(BaseApplication.application, AppConfig.dirName);
    AppConfig.databasePath = AppConfig.dataRootPath + AppConfig.databasePath;
    AppConfig.sharedPrefsPath = AppConfig.dataRootPath + AppConfig.sharedPrefsPath;
    AppConfig.cachePath = AppConfig.dataRootPath + AppConfig.cachePath;
    AppConfig.filesPath = AppConfig.dataRootPath + AppConfig.filesPath;
    AppConfig.resourcePath = AppConfig.dataRootPath + AppConfig.resourcePath;
    AppConfig.configPath = AppConfig.dataRootPath + AppConfig.configPath;
    AppConfig.crashPath = AppConfig.dataRootPath + AppConfig.crashPath;
    // Unlike the others, the cache dir comes straight from the context and is already absolute.
    AppConfig.cacheDirPath = BaseApplication.appContext.getCacheDir().getAbsolutePath();
  }

  private void initAnalytics() {
    // Identifiers are stored on the shared AccountManager, and the app id and version name are
    // fixed values.
    AccountManager.getInstance().setDeviceId(AppUtil.getDeviceId());
    AccountManager.getInstance().setAppId(String.valueOf(200030));
    AccountManager.getInstance().setVersionName("2.0.3");
  }

  /**
   * Order: refresh layout defaults, then config bootstrap, then the downloader the script update
   * check downloads with, then that check.
   */
  private void initSdks() {
    initSmartRefresh();
    ConfigBootstrap.getInstance().init(BaseApplication.appContext);
    new AppDownloadManager().initDownloader(BaseApplication.appContext);
    ScriptUpdater.getInstance().checkAndUpdate();
  }

  private void registerComponents() {
    // Components are named by class-name strings, so a renamed or moved component class is not
    // caught at compile time.
    RouterRegister.getInstance().registerComponent("com.pelrodex.component.HomeComponent");
    RouterRegister.getInstance()
        .registerComponent("com.pelrodex.moments.component.MomentComponent");
    RouterRegister.getInstance().registerComponent("com.pelrodex.news.component.NewsComponent");
    RouterRegister.getInstance().registerComponent("com.pelrodex.user.component.UserComponent");
    RouterRegister.getInstance().registerComponent("com.pelrodex.lol.component.LolComponent");
    RouterRegister.getInstance().registerComponent("com.pelrodex.lscs.component.LSCSComponent");
    RouterRegister.getInstance().registerComponent("com.pelrodex.zzq.component.ZzqComponent");
    RouterRegister.getInstance().registerComponent("com.pelrodex.blct.component.BlctComponent");
    RouterRegister.getInstance().registerComponent("com.pelrodex.swxf.component.SWXFComponent");
    RouterRegister.getInstance().registerComponent("com.pelrodex.hyld.component.HYLDComponent");
  }

  private void createNotificationChannels() {
    // Channels exist only from API 26, which is why this check guards createChannel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createChannel(BaseApplication.appContext, "matchtips", "比赛提醒", NotificationManager.IMPORTANCE_HIGH);
      createChannel(BaseApplication.appContext, "maintips", "主要通道", NotificationManager.IMPORTANCE_HIGH);
    }
  }

  private void initSmartRefresh() {
    // 设置全局的Header构建器
    SmartRefreshLayout.setDefaultRefreshHeaderCreator(
        (context, layout) -> {
          MyRefreshHeader refreshHeader = new MyRefreshHeader(context);
          // Runs each time a layout builds its default header, so every such layout keeps its
          // content still while the header is pulled.
          layout.setEnableHeaderTranslationContent(false);
          return refreshHeader;
        });
    // 设置全局的Footer构建器
    SmartRefreshLayout.setDefaultRefreshFooterCreator(
        (context, layout) -> new MyLoadFooter(context));
  }

  private void registerActivityCallbacks() {
    // currentActivity follows the most recently created or resumed activity. activities holds
    // every created activity until that activity is destroyed.
    BaseApplication.application.registerActivityLifecycleCallbacks(
        new Application.ActivityLifecycleCallbacks() {
          @Override
          public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            String message = activity.getClass().getName() + " created - " + Thread.currentThread();
            BaseActivity.currentActivity = activity;
            BaseActivity.activities.add(activity);
          }

          @Override
          public void onActivityStarted(Activity activity) {}

          @Override
          public void onActivityResumed(Activity activity) {
            BaseActivity.currentActivity = activity;
          }

          @Override
          public void onActivityPaused(Activity activity) {}

          @Override
          public void onActivityStopped(Activity activity) {}

          @Override
          public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

          @Override
          public void onActivityDestroyed(Activity activity) {
            String message = activity.getClass().getName() + " destroyed - " + Thread.currentThread();
            BaseActivity.activities.remove(activity);
          }
        });
  }

  private void initShare() {
    ShareInitHelper.INSTANCE.init(BaseApplication.appContext);
  }

  /** 隐私提示后，或者启动第二次进来后，进行初始化。 */
  public void init() {
    // Called from startIfAllowed when consent is already stored, and from the splash flow on first
    // consent, just before the flag is saved.
    initPaths();
    initAnalytics();
    // 初始化mob
    MobSDK.init(getApplication());

    // 更新配置
    UcmConfigManager.getInstance().refresh();
    Analytics.init(getApplication());
    // 注册Activity切换监听器。
    registerActivityCallbacks();

    // 注册组件信息
    registerComponents();

    initShare();

    // 初始化所有的sdk。
    initSdks();
    PayManager.init(getApplication());

    AdConfigManager.getInstance().init();

    createNotificationChannels();
  }


  /**
   * 主进程中进行基础初始化；隐私协议已同意时执行全部初始化。
   */
  public void startIfAllowed(){
    // Without the base application object nothing below can be read, so start-up stops here.
    if (getApplication()==null){
      return;
    }
    processName = getProcessName();
    //仅初始化主进程的代码
    if (getApplication().getPackageName().equals(processName)){
      Analytics.enable();
      AppBootstrap.getInstance().init(getApplication());
    }
    // The full init runs in every process once consent is stored, not only in the main one.
    if (isPrivacyAllowed())
      init();
  }

  /**
   * 隐私协议已同意
   */
  public boolean isPrivacyAllowed() {
    // The preferences file and the key share one name. A missing value reads as false, so a fresh
    // install starts without consent.
    return BaseApplication.appContext
        .getSharedPreferences("allowedPrivaceForInit", Context.MODE_PRIVATE)
        .getBoolean("allowedPrivaceForInit", false);
  }

  /**
   * 设置隐私协议已同意
   */
  public void setPrivacyAllowed() {
    SharedPreferences sharedPreferences =
        BaseApplication.appContext.getSharedPreferences(
            "allowedPrivaceForInit", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("allowedPrivaceForInit", true);
    // commit writes synchronously and returns only after the flag is persisted, unlike apply.
    editor.commit();
  }
}
