/*
 * Launch screen that gates start-up on the privacy agreement, then shows a splash image or ad and
 * moves on to home. onCreate restores a stored login, then shows the first-time agreement dialog
 * or the updated-agreement dialog, or starts the main flow directly. Each dialog button leads to
 * startMainFlow, which runs first-consent init, requests the splash ad and starts a 5-second
 * fallback timer. The timer, the ad callbacks, EventBus splashOK and onResume all converge on
 * navigateToHome. They share the handler, the timer and the disposables, so ad callbacks cancel
 * the timer before scheduling their own delayed navigation.
 */
package com.pelrodex.home.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import lib.logging.core.util.AppLogger;
import app.ucm.config.GameDataStore;

import com.bumptech.glide.Glide;
import com.pelrodex.advert.AgreementDialog;
import com.pelrodex.advert.factory.SplashAdvertListener;
import com.pelrodex.advertnew.AdConfigManager;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.advertnew.splash.SplashViewHelper;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.home.HomeInitializer;
import com.pelrodex.home.R;
import com.pelrodex.home.choicegame.ChoiceGamePresenter;
import com.pelrodex.home.main.activity.startquestion.ActivityStartQuestion;
import com.pelrodex.home.main.view.AgreementUpdateDialog;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 包含隐私协议的启动页。
 */
public class AppFlashActivity extends AppCompatActivity {
    protected ImageView flashImage;
    /**
     * Fallback timer from startSplashTimer. Ad callbacks dispose it before scheduling their own
     * navigation.
     */
    private Disposable timerDisposable;
    /**
     * Set from the stored agreement state and by the accept button.
     */
    private boolean acceptedAgreement = false;
    /**
     * Set in onPause and never reset in this class. onResume and the delayed ad navigations read
     * it.
     */
    private boolean paused = false;
    private AgreementDialog agreementDialog;
    private ChoiceGamePresenter presenter;
    private AnzoUiDialog7Fragment updateDialog;
    /**
     * Chosen by initStartQuestion, and decides whether navigateToHome may route to the
     * questionnaire.
     */
    private boolean showStartQuestion;
    /**
     * Created only in startMainFlow, so a non-null value also tells onResume that the main flow
     * has begun.
     */
    private CompositeDisposable disposables;

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {

        // Leaving takes two presses less than 2000 ms apart. Presses at 0 and 1500 ms leave, while
        // presses at 0 and 2500 ms only restart the window from 2500.
        long curTime = System.currentTimeMillis();
        if (lastBackPressTime == 0) {
            lastBackPressTime = curTime;
            return;
        } else if (curTime - lastBackPressTime >= 2000) {
            lastBackPressTime = curTime;
            return;
        } else {
            lastBackPressTime = curTime;
            super.onBackPressed();
        }
    }

    private void showUpdateAgreement(final long version) {
        // The dialog is built once and reused. Its button saves the shown version as accepted and
        // then starts the main flow.
        if (updateDialog == null) {
            // 更新协议。
            updateDialog = new AgreementUpdateDialog();
            updateDialog.setCancelable(false);
            String title = GameDataStore.getString("home_update_agreement", "agreement_title");
            String newAgreement = GameDataStore.getString("home_update_agreement", "new_agreement");
            // Only null falls back to the default title, so an empty stored title is shown as it
            // is.
            if (title == null) {
                title = "隐私政策更新提示";
            }
            updateDialog.setTitleText(title);
            String newMsg = "";
            // Any new agreement text goes in front of the standard string. Null or empty text
            // shows the standard string alone.
            if (TextUtils.isEmpty(newAgreement)) {
                newMsg = getResources().getString(R.string.home_last_agreement);
            } else {
                newMsg = newAgreement + getResources().getString(R.string.home_last_agreement);
            }
            updateDialog.setContentMessage(newMsg);
            updateDialog.setButtonText("知道了");
            updateDialog
                    .setButtonClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateDialog.dismiss();
                                    GameDataStore.putLong("home_update_agreement", "accepted_agreement_version", version);
                                    startMainFlow();
                                }
                            });

        }
        updateDialog.showStyleDialog(this);
    }

    private void initStartQuestion() {
        /**
         * 是否初次安装，显示调查问卷。
         */
        String queString = GameDataStore.getString("askQustion", "askQustion");
        // A null or empty stored answer counts as not yet asked, and only then is a presenter
        // created.
        if (TextUtils.isEmpty(queString)) {
            showStartQuestion = true;
            presenter = new ChoiceGamePresenter();
        } else {
            showStartQuestion = false;
        }
    }

    private void loadSplashAd() {
        AdLoader.getInstance().loadSplash(this, splashListener);
    }

    private void startMainFlow() {
        // On first consent the full init runs here and the flag is then stored. When the flag is
        // already set, startIfAllowed ran init at process start, so this step is skipped.
        if (!HomeInitializer.getInstance().isPrivacyAllowed()) {
            HomeInitializer.getInstance().init();
            HomeInitializer.getInstance().setPrivacyAllowed();
        }
        flashImage = findViewById(R.id.default_flash);
        // Must exist before startSplashTimer adds to it.
        disposables = new CompositeDisposable();
        // Registering lets EventBus deliver splashOK, and onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The argument is null; the call only requests the splash ad.
        onAdConfigLoaded(null);

        onSplashReady();
        //显示启动图片。
        showFlashImage();
        //启动延时，超时跳过开屏页面。
        startSplashTimer();
        initStartQuestion();

        afterFlowStart();

    }

    private void afterFlowStart() {
    }

    private void loadUserFromPrefs() {
        // Moves a login saved in the USER_TAG preferences into UserManager. Both userid and token
        // must be non-empty, otherwise nothing is copied.
        SharedPreferences preferences = getSharedPreferences("USER_TAG", MODE_MULTI_PROCESS);
        boolean isUnLogined = TextUtils.isEmpty(preferences.getString("userid", ""))
                || TextUtils.isEmpty(preferences.getString("token", ""));
        if (!isUnLogined) {
            UserBean mUserBean = new UserBean();
            mUserBean.setUser_id(preferences.getString("userid", ""));
            mUserBean.setToken(preferences.getString("token", ""));
            mUserBean.setNickname(preferences.getString("nickname", ""));
            mUserBean.setAvatar(preferences.getString("avatar", ""));
            // The small avatar is filled from the same avatar key.
            mUserBean.setAvatar_small(preferences.getString("avatar", ""));
            mUserBean.setCreated(preferences.getString("create_time", ""));
            mUserBean.setSex(preferences.getInt("sex", 1));
            mUserBean.setGender_change_left(preferences.getInt("gender_change_left", 1));
            mUserBean.setQq(preferences.getString("qq", ""));
            mUserBean.setBirth(preferences.getString("birth_day", ""));
            mUserBean.setCity(preferences.getString("city", ""));
            mUserBean.setGps(preferences.getString("gps", ""));
            mUserBean.setSignature(preferences.getString("signature", ""));
            mUserBean.setPublishes(preferences.getString("publish", ""));
            mUserBean.setAttentions(preferences.getString("attentions", ""));
            mUserBean.setFans(preferences.getString("fans", ""));
            mUserBean.setPhotos(preferences.getString("photos", ""));
            mUserBean.setPrivilege(preferences.getString("privilege", ""));
            mUserBean.setNotify_type(preferences.getString("notify_type", ""));
            mUserBean.setSmax(preferences.getString("cmax", ""));
            mUserBean.setReject_stranger_msg(preferences.getString("stranger_setting", ""));
            mUserBean.setThird_part_user(preferences.getBoolean("third_login", false));
            mUserBean.setEmail(preferences.getString("email", ""));
            mUserBean.setPhone(preferences.getString("phone", ""));
            mUserBean.setUser_fav(preferences.getString("user_fav", ""));
            mUserBean.setUser_ver(preferences.getString("user_ver", ""));
            mUserBean.setUserLogoFrameId(preferences.getString("userLogoFrameId", ""));
            mUserBean.setIs_vip(preferences.getString("user_vip", "0"));
            mUserBean.setExperience_time(preferences.getInt("vip_experience", 0));
            // Clearing the file after copying means later launches find no userid and skip this
            // step.
            preferences.edit().clear().commit();
            UserManager.getInstance().updateUser(mUserBean);
        }
    }

    private void onSplashReady() {

    }

    private void navigateToHome() {
        // The timer, the ad callbacks and onResume can all call this. Once one of them has called
        // finish, isFinishing stops the rest from starting a second screen.
        if (isFinishing()) {
            return;
        }
        // The questionnaire opens only when no answer is stored and AppUtil reports a first run.
        // In every other case home opens, through ActivityUtil or a plain intent.
        if (showStartQuestion) {
            if (AppUtil.isFirstRun()) {
                ActivityUtil.startActivity(AppFlashActivity.this, ActivityStartQuestion.class);
            } else {
                ActivityUtil.startActivity(AppFlashActivity.this, HomeActivity.class);
            }
        } else {
            startActivity(new Intent(AppFlashActivity.this, HomeActivity.class));
        }
        finish();
    }

    /**
     * 显示默认的启动图片。
     */
    private void showFlashImage() {
        // A remote image loads only when flash_open is true and flash_url is non-empty. Every
        // other case uses the bundled drawable.
        boolean flashOpen = GameDataStore.getBoolean("home_app_flash", "flash_open", false);
        if (!flashOpen) {
            flashImage.setImageResource(R.drawable.home_flash);
            return;
        }

        String flashUrl = GameDataStore.getString("home_app_flash", "flash_url");
        if (TextUtils.isEmpty(flashUrl)) {
            flashImage.setImageResource(R.drawable.home_flash);
        } else {
            Glide.with(this).load(flashUrl).into(flashImage);
        }
    }

    /**
     * 显示隐私协议提示。
     *
     * @return true显示协议时。
     */
    private boolean showAgreementIfNeeded() {
        //隐私协议
        acceptedAgreement = GameDataStore.getBoolean("preference_base", "accepted_agreement", false);
        // Returns true whenever a dialog is shown, so onCreate stops there and the main flow waits
        // for a button.
        if (!acceptedAgreement) {
            setTheme(ThemeUtils.getTheme());
            if (agreementDialog == null) {
                //没有同意，则显示协议。
                agreementDialog = new AgreementDialog();
                agreementDialog.setCancelable(false);
                agreementDialog.setContentMessage("用户协议及隐私政策指引");
                String content = getResources().getString(com.pelrodex.advert.R.string.privacy_policy_content);
                agreementDialog.setDescribtionMessage(String.format(content, AppUtil.getAppName(), AppUtil.getAppName()));
                agreementDialog.setLeftButtonMessage("仅浏览");
                agreementDialog.setRightButtonMessage("同意并继续");
                agreementDialog.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Browse-only also reaches startMainFlow, which sets the HomeInitializer
                        // consent flag. accepted_agreement stays false, though, so this dialog
                        // shows again on the next launch.
                        agreementDialog.dismiss();
                        startMainFlow();
                    }
                });
                agreementDialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //保存当前时间到版本号
                        GameDataStore.putLong("home_update_agreement", "accepted_agreement_version", System.currentTimeMillis() / 1000);
                        // The accepted version is the accept time in seconds, so later
                        // agreement_version values are compared against that timestamp.
                        GameDataStore.putBoolean("preference_base", "accepted_agreement", true);
                        acceptedAgreement = true;
                        agreementDialog.dismiss();
                        startMainFlow();
                    }
                });
            }
            agreementDialog.showStyleDialog(this);
            return true;
        } else {
            // 判断更新协议。
            long acceptedVersion = GameDataStore.getLong("home_update_agreement", "accepted_agreement_version", 0L);
            long agreementVersion = GameDataStore.getLong("home_update_agreement", "agreement_version", 0L);
            // Example: with accepted 100 and agreement_version 120, the update dialog shows. With
            // agreement_version 90, no dialog shows and 90 is stored as accepted, so a later value
            // of 95 would prompt.
            if (agreementVersion > acceptedVersion) {
                setTheme(ThemeUtils.getTheme());
                showUpdateAgreement(agreementVersion);
                return true;
            } else {
                GameDataStore.putLong("home_update_agreement", "accepted_agreement_version", agreementVersion);
            }
        }
        return false;
    }


    /**
     * 开屏页控制时间。
     */
    private void startSplashTimer() {
        AdConfigManager.getInstance().getSplashDelaySeconds();
        //无论是否开屏启动，5秒后跳页。
        timerDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    AppLogger.info("开屏广告 timernext over");
                    navigateToHome();
                }, (throwable) -> {
                    //出错时直接跳页。
                    navigateToHome();
                });
        // Kept in disposables so that onDestroy and onSplashClick can cancel it.
        disposables.add(timerDisposable);
    }

    /**
     * 读取广告配置后，请求开屏广告。
     */
    public void onAdConfigLoaded(BeanADConfig.LolBean.AdvInfoBean params) {
        try {
            // If this read throws, no ad is requested and the 5-second timer alone moves on.
            AdConfigManager.getInstance().getAdvInfo().getF_advert_splash();
            loadSplashAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 开屏回调
    SplashAdvertListener splashListener = new SplashAdvertListener() {
        //跳过，直接进入首页
        @Override
        public void onSplashSkip() {
            //直接进入首页。
            navigateToHome();
            AppLogger.info("开屏 onSplashSkip");
        }

        //跳转到广告
        @Override
        public void onSplashClick() {
            //结束倒计时。
            timerDisposable.dispose();
            // Disposing the whole set also stops the timer and anything added later. Navigation
            // now depends on the handler below and on onResume.
            disposables.dispose();

            //3秒后启动回首页任务。
            handler.removeCallbacksAndMessages(null);
            // After 3000 ms this goes home only if the activity was never paused. If another
            // screen came to the front, paused is true and onResume sends the user home on return.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //未暂停，进行切换到首页。
                    if (!paused) {
                        navigateToHome();
                    }
                }
            }, 3000);
        }

        @Override
        public void onAdError() {
            //直接进入首页。
            navigateToHome();
        }

        @Override
        public void onAdSuccess() {
            // Same handling as an EventBus splashOK event, but with no bean.
            splashOK(null);
        }

        //结束后启动首页。
        @Override
        public void onSplashEnd() {
            //当前仍然在显示Activity时才跳转，
            //否则不做任何跳转操作。
            AppLogger.info("开屏 splashEnd");
            // Skips navigation when another activity is on top; onResume covers the return.
            if (!ScreenshotUtils.isTopActivity(AppFlashActivity.this, AppFlashActivity.this.getClass().getName())) {
                return;
            }
            if (!paused) {
                navigateToHome();
            }
        }
    };
    /**
     * Created during construction on the main thread, so posted runnables run on the main looper.
     */
    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SplashViewHelper.removeSplashView(this);
        // Drops pending delayed navigations so that none fire after destroy.
        handler.removeCallbacksAndMessages(null);
        splashListener = null;
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.dispose();
        }
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果隐私前台恢复，直接回首页。
        if (disposables != null && paused) {
            navigateToHome();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start over an existing task finishes this copy. finish only marks it, so the
        // steps below still run, and isFinishing later blocks navigation.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                }
            }
        }
        // Runs before the agreement check, so a stored login is restored even while a dialog
        // waits.
        loadUserFromPrefs();
        setContentView(R.layout.home_activity_flash);
        if (showAgreementIfNeeded()) {
            return;
        }
        startMainFlow();
    }

    @Subscribe
    public void splashOK(BeanADConfig.LolBean.AdvInfoBean.FAdvertSplashBean advert) {
        AppLogger.info("splashOk");
        // Cancels the 5-second fallback and any pending navigation, then waits the configured
        // splash time plus one second. A value of 3 gives 4000 ms.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        handler.removeCallbacksAndMessages(null);
        //开屏显示时间多1秒后回首页。
        int delay = (AdConfigManager.getInstance().getSplashDelaySeconds() + 1) * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.info("开屏广告加载成功，显示时间结束");
                navigateToHome();
            }
        }, delay);
    }
}
