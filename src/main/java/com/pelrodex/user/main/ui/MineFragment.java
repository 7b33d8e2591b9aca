/*
 * Drives the "mine" tab screen: it inflates one layout once, switches it between a logged-in
 * profile header and a logged-out panel of login entries, and routes menu taps to other screens,
 * several of them gated on login. Profile data is read from the UserManager session and repainted
 * when EventBus events for login, logout, profile edits, avatar upload, fan counts and unread
 * messages arrive. Third-party login flows from the share manager's callback into a server check
 * that either logs the user in, saving the user and posting a LoginEvent that this fragment also
 * receives, or opens registration with the third-party identity. Network calls run on the io
 * scheduler, deliver on the main thread and are held in one CompositeDisposable that onDestroy
 * releases. Pulling the refresh header enlarges the header background image around its centre.
 */
package com.pelrodex.user.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.activitys.activitytaskcenter.ActivityTaskCenter;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.MessageBean;
import com.pelrodex.router.entity.TabChangeEventBean;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.router.event.LoginEvent;
import com.pelrodex.user.R;
import com.pelrodex.user.event.LogoutEvent;
import com.pelrodex.user.event.UpdateSignatureBean;
import com.pelrodex.user.event.UploadHeadEvent;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.login.ui.RegisterActivity;
import com.pelrodex.user.mine.activity.MyArticleActivity;
import com.pelrodex.user.mine.activity.MyCollectionActivity;
import com.pelrodex.user.mine.activity.MyCommentActivity;
import com.pelrodex.user.mine.activity.MyDynamicActivity;
import com.pelrodex.user.mine.activity.MyMessageActivity;
import com.pelrodex.user.mine.activity.UserCenterActivity;
import com.pelrodex.user.mine.activity.UserFansAndAttentionActivity;
import com.pelrodex.user.mine.entity.UpdateFansAttentionBean;
import com.pelrodex.user.mine.entity.UserTagBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.setting.activity.AboutUsActivity;
import com.pelrodex.user.setting.activity.SettingActivity;
import com.evvenix.next.view.IconUrlLoader;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    /**
     * Default web address for the "my game" page; it is used whenever the remote config value
     * f_config_game_url is empty or only whitespace.
     */
    public static String userHomeUrl = "http://mobile.example/h5/user";

    /**
     * Baseline height of bgImage, measured after the first layout pass in initRefresh; it stays 0
     * until that posted task runs.
     */
    private int bgHeight;

    private RelativeLayout headLayout; // 整体“我的”头部区域

    private LoadingDialog loadingDialog;

    private TextView fansNumView;

    private TextView attentionNumView;

    private ImageView frameBgImage;

    private ImageView settingImage;

    private ShareManager2 shareHelper;

    private ImageView vFlagImage;

    private LinearLayout loginNameLayout;

    private LinearLayout loginFansLayout;

    private TextView nameView;

    private RelativeLayout sexBgLayout;

    private ImageView genderImage;

    private LinearLayout fansLayout;

    private LinearLayout attentionLayout;

    private LinearLayout wxLoginLayout;

    private LinearLayout wbLoginLayout;

    private LinearLayout qqLoginLayout;

    private LinearLayout phoneLoginLayout;

    private LinearLayout noLoginOtherLayout;

    private TextView noLoginTipsView;

    private ImageView headImage;

    private ImageView bgImage;

    private ImageView bgImage2;

    /**
     * Baseline width of bgImage, filled in together with bgHeight; scaleHeaderBackground adds the
     * pull offset to it.
     */
    private int bgWidth;

    private ImageView diamondImage;

    private LinearLayout dynamicLayout;

    private LinearLayout articleLayout;

    private LinearLayout commentLayout;

    private LinearLayout collectionLayout;

    private LinearLayout messageLayout;

    private TextView redPointView;

    /**
     * Unread message count shown in redPointView; it starts from the persisted value in
     * initMessageBadge and is then overwritten by MessageBean events.
     */
    private int unreadCount = 0;

    private LinearLayout vipLayout;

    private View rootView;

    private SmartRefreshLayout refreshLayout;

    private LinearLayout beanLayout;

    private LinearLayout myGameLayout;

    private LinearLayout welfareLayout;

    private LinearLayout loginOutLayout;

    private RelativeLayout loggedInLayout;

    /**
     * Tags built from the current user; showLoggedInUi and showLoggedOutUi replace the list with a
     * new one rather than clearing it.
     */
    private List<UserTagBean> userTags = new ArrayList<>();

    /**
     * Owns every network subscription started here, so onDestroy can cancel them all at once; it
     * is created in initViews, so no request may start before onCreateView has run.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * One listener for every clickable view, dispatching on view id; initViews attaches it to each
     * view, so a new menu entry needs both a branch here and a setOnClickListener call there.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_head) {
            if (AccountManager.getInstance().isLogin()) {
                Analytics.onEvent(getActivity(), getString(R.string.user_m_w_home_page));
                UserCenterActivity.start(getActivity(), AccountManager.getInstance().getUserId());
            } else {
                ActivityUtil.startActivity(getActivity(), LoginActivity.class);
            }
        } else if (view.getId() == R.id.rl_attention) {
            Analytics.onEvent(getActivity(), getString(R.string.user_m_w_attentions));
            openFansAndAttention(false);
        } else if (view.getId() == R.id.rl_fans) {
            Analytics.onEvent(getActivity(), getString(R.string.user_m_w_fans));
            openFansAndAttention(true);
        } else if (view.getId() == R.id.tv_no_login_tips) {
            ActivityUtil.startActivity(getActivity(), LoginActivity.class);
        } else if (view.getId() == R.id.rl_phone_login) {
            ActivityUtil.startActivity(getActivity(), LoginActivity.class);
        } else if (view.getId() == R.id.rl_qq_login) {
            Analytics.onEvent(this.getContext(), "m_w_login_QQ");
            loginWithPlatform("QQ");
        } else if (view.getId() == R.id.rl_wx_login) {
            Analytics.onEvent(this.getContext(), "m_w_login_wechat");
            loginWithPlatform("微信");
        } else if (view.getId() == R.id.rl_wb_login) {
            Analytics.onEvent(this.getContext(), "m_w_login_weibo");
            loginWithPlatform("微博");
        } else if (view.getId() == R.id.rl_dynamic) {
            // Dynamic, article, comment and game entries open login with their own request code
            // (30001 to 30004) when logged out, so onActivityResult can open the intended page
            // after a successful login.
            if (!AccountManager.getInstance().isLogin()) {
                ActivityUtil.startActivityForResult(getActivity(), LoginActivity.class, 30001);
            } else {
                Analytics.onEvent(getActivity(), getString(R.string.user_m_w_my_trends));
                ActivityUtil.startActivity(getActivity(), MyDynamicActivity.class);
            }
        } else if (view.getId() == R.id.rl_article) {
            if (!AccountManager.getInstance().isLogin()) {
                ActivityUtil.startActivityForResult(getActivity(), LoginActivity.class, 30002);
            } else {
                Analytics.onEvent(getActivity(), "m_w_my_article");
                ActivityUtil.startActivity(getActivity(), MyArticleActivity.class);
            }
        } else if (view.getId() == R.id.rl_comment) {
            if (!AccountManager.getInstance().isLogin()) {
                ActivityUtil.startActivityForResult(getActivity(), LoginActivity.class, 30003);
            } else {
                Analytics.onEvent(getActivity(), "m_w_my_comment");
                ActivityUtil.startActivity(getActivity(), MyCommentActivity.class);
            }
        } else if (view.getId() == R.id.rl_collection) {
            // Collection uses a plain startActivity for login, so unlike the entries above it does
            // not continue to the collection page after logging in.
            if (AccountManager.getInstance().isLogin()) {
                Analytics.onEvent(getActivity(), "m_w_my_collection");
                ActivityUtil.startActivity(getActivity(), MyCollectionActivity.class);
            } else {
                ActivityUtil.startActivity(getActivity(), LoginActivity.class);
            }
        } else if (view.getId() == R.id.rl_message) {
            Analytics.onEvent(getActivity(), getString(R.string.user_m_w_my_news));
            ActivityUtil.startActivity(getActivity(), MyMessageActivity.class);
        } else if (view.getId() == R.id.rl_setting) {
            ActivityUtil.startActivity(getActivity(), SettingActivity.class);
        } else if (view.getId() == R.id.img_setting) {
            Analytics.onEvent(getActivity(), "m_w_setting");
            ActivityUtil.startActivity(getActivity(), SettingActivity.class);
        } else if (view.getId() == R.id.rl_bean) {
            // The shop address comes from remote config; updateMenuVisibility hides this entry
            // when the value is empty, so a tap normally carries a non-empty url.
            String shopUrl = UcmConfigManager.getInstance().getValue("f_store_url");
            Analytics.onEvent(getActivity(), "c_fx_389");
            Bundle bundle = new Bundle();
            bundle.putString("url", shopUrl);
            bundle.putString("title", getString(R.string.user_task_shop_center));
            bundle.putBoolean("IS_SHOW_MENU", true);
            bundle.putBoolean("IS_FROM_MINE", true);
            // Request code 1001 lets onActivityResult reload the avatar frame on return, as the
            // web shop page may change it.
            ActivityUtil.startActivityForResult(getActivity(), WebViewActivity.class, bundle, 1001);
        } else if (view.getId() == R.id.rl_vip) {
            //会员页面
            Analytics.onEvent(getActivity(), "c_fx_390");
            Intent intent = new Intent();
            // The activity is addressed by class name string, so a missing class shows up only at
            // run time, not at compile time.
            intent.setClassName(getActivity(), "com.pelrodex.home.vip.activity.VipIntroduceActivity");
            startActivity(intent);
        } else if (view.getId() == R.id.ll_MyGame) {
            /*我的游戏*/
            Analytics.onEvent(getActivity(), "m_w_my_games");

            // The game url starts as userHomeUrl and is replaced by the config value only when it
            // has non-whitespace content; for example a value of three spaces keeps the default.
            if (AccountManager.getInstance().isLogin()) {
                gameUrl = userHomeUrl;
                String configUrl = UcmConfigManager.getInstance().getValue("f_config_game_url");
                if (!TextUtils.isEmpty(configUrl) && !TextUtils.isEmpty(configUrl.trim())) {
                    gameUrl = configUrl;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", this.gameUrl);
                bundle.putBoolean("IS_SHOW_MENU", false);
                ActivityUtil.startActivity(getActivity(), WebViewActivity.class, bundle);
            } else {
                ActivityUtil.startActivityForResult(getActivity(), LoginActivity.class, 30004);
            }
        } else if (view.getId() == R.id.ll_welfare) {
            /*我的福利*/
            Analytics.onEvent(getActivity(), "m_w_my_tasks");
            ActivityUtil.startActivity(getActivity(), ActivityTaskCenter.class, null);
        } else if (view.getId() == R.id.iv_diamond) {
            // With VIP unavailable the tap on the diamond icon does nothing at all, not even an
            // analytics event.
            if (!AppUtil.isVipAvailable()) {
                return;
            }
            ActivityUtil.startActivity(getActivity(), "com.pelrodex.home.vip.activity.VipIntroduceActivity", new Bundle());

        } else if (view.getId() == R.id.layoutMyCards) {
            ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs.simulation.activity.CardGroupHomeActivity", new Bundle());
        }
    };
    private LinearLayout myCardsLayout;

    /**
     * Grows bgImage by offset pixels in each dimension and shifts it back by half the offset, so
     * it expands about its centre; e.g. base 360x200 with offset 40 gives 400x240 moved by (-20,
     * -20).
     */
    private void scaleHeaderBackground(int offset) {
        ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
        layoutParams.width = bgWidth + offset;
        layoutParams.height = bgHeight + offset;
        bgImage.setLayoutParams(layoutParams);
        // Integer division rounds toward zero, so an odd offset such as 41 shifts by 20 and leaves
        // the extra pixel on the right and bottom.
        bgImage.setTranslationX(-(offset / 2));
        bgImage.setTranslationY(-(offset / 2));
        // While the header is pulled the resized bgImage is shown; at offset 0 or below it is
        // hidden and the unscaled bgImage2 is shown instead.
        if (offset > 0) {
            bgImage.setVisibility(View.VISIBLE);
            bgImage2.setVisibility(View.INVISIBLE);
        } else {
            bgImage.setVisibility(View.INVISIBLE);
            bgImage2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证三方是否登录
     */
    private void verifyThirdLogin(final ThirdLoginBean loginBean) {
        // The dialog stays up through the check and, on success, through thirdLogin, which
        // dismisses it; only the not-registered and error paths dismiss it here.
        loadingDialog.show();
        disposables.add(
                UserNetHelper.INSTANCE.checkThirdLogin(loginBean.getOpenid(), loginBean.getThird_token(), loginBean.getThird_name())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Result<Boolean>>() {
                            @Override
                            public void accept(Result<Boolean> booleanResult) throws Exception {
                                // The server result decides the path: true means the third-party
                                // account is already linked and can log in, false sends the user
                                // to registration with the same identity.
                                if (booleanResult.getData()) {
                                    thirdLogin(loginBean);
                                } else {
                                    loadingDialog.dismiss();
                                    gotoRegister(loginBean);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                ToastUtil.show("登录失败");
                            }
                        }
                )
        );
    }

    /**
     * 显示登录状态的UI
     */
    private void showLoggedInUi(UserBean userBean) {
        // Shows the logged-in panel and hides the logged-out one; showLoggedOutUi sets exactly the
        // opposite visibilities for these views, so the two must be kept in step when views are
        // added.
        loginNameLayout.setVisibility(View.VISIBLE);
        loginFansLayout.setVisibility(View.VISIBLE);

        loggedInLayout.setVisibility(View.VISIBLE);
        loginOutLayout.setVisibility(View.GONE);

        noLoginTipsView.setVisibility(View.GONE);
        noLoginOtherLayout.setVisibility(View.GONE);

        headLayout.setVisibility(View.VISIBLE);

        // A fresh list so tags from a previous user do not carry over when this runs again after a
        // LoginEvent.
        userTags = new ArrayList<>();
        IconUrlLoader.getInstance().loadIcon(userBean.getUserLogoFrameId(), frameBgImage);
        // VIP users get the diamond icon and an orange-gold name colour; everyone else gets a dark
        // grey name.
        if (userBean.is_vip()) {
            diamondImage.setVisibility(View.VISIBLE);
            nameView.setTextColor(Color.parseColor("#FBAF33"));
        } else {
            diamondImage.setVisibility(View.GONE);
            nameView.setTextColor(Color.parseColor("#222222"));
        }
        // The placeholder shows until the small avatar loads, and stays if the load fails.
        Glide.with(this).load(userBean.getAvatar_small()).apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg)).into(headImage);
        CertificationIconLoader.showIcon(userBean.getCertification_title(), vFlagImage);
        nameView.setText(userBean.getNickname());
        // Sex code 1 selects the boy badge, 2 the girl badge, and any other value hides the badge;
        // updateSignatureSuccess repeats this same mapping.
        if (userBean.getSex() == 1) {
            genderImage.setVisibility(View.VISIBLE);
            sexBgLayout.setVisibility(View.VISIBLE);
            sexBgLayout.setBackgroundResource(R.drawable.user_boy_bg);
            genderImage.setImageResource(R.drawable.boy_white_ic);
        } else if (userBean.getSex() == 2) {
            genderImage.setVisibility(View.VISIBLE);
            sexBgLayout.setVisibility(View.VISIBLE);
            sexBgLayout.setBackgroundResource(R.drawable.user_girl_bg);
            genderImage.setImageResource(R.drawable.girl_white_ic);
        } else {
            genderImage.setVisibility(View.GONE);
            sexBgLayout.setVisibility(View.GONE);
        }
        // An empty or null count string is shown as "0" rather than left blank.
        attentionNumView.setText(TextUtils.isEmpty(userBean.getAttentions()) ? "0" : userBean.getAttentions());
        fansNumView.setText(TextUtils.isEmpty(userBean.getFans()) ? "0" : userBean.getFans());

        TextView tvInDay = rootView.findViewById(R.id.tvInDay);
        // The shown day count is the returned value plus one, so a result of 0 days displays as
        // day 1.
        long days = AboutUsActivity.getDaysSinceRegistration();
        tvInDay.setText("已加入乐玩盒" + (days + 1) + "天");

        // A non-zero certification level is recorded as a tag of type 1 carrying that level.
        if (userBean.getCertification_title() != 0) {
            UserTagBean userTagBean = new UserTagBean();
            userTagBean.setTagType(1);
            userTagBean.setCertification_title(userBean.getCertification_title());
            userTags.add(userTagBean);
        }
        onUserBound(userBean);
        // This switch runs after CertificationIconLoader.showIcon and overrides its result for
        // levels 0 to 5; 1 and 3 share the same icon, and any other level keeps whatever showIcon
        // set.
        switch (userBean.getCertification_title()) {
            case 1:
                vFlagImage.setVisibility(View.VISIBLE);
                vFlagImage.setImageResource(R.drawable.b_v_ic);
                break;
            case 2:
                vFlagImage.setVisibility(View.VISIBLE);
                vFlagImage.setImageResource(R.drawable.b_greenv_ic);
                break;
            case 3:
                vFlagImage.setVisibility(View.VISIBLE);
                vFlagImage.setImageResource(R.drawable.b_v_ic);
                break;
            case 4:
                vFlagImage.setVisibility(View.VISIBLE);
                vFlagImage.setImageResource(R.drawable.b_yellowv_ic);
                break;
            case 5:
                vFlagImage.setVisibility(View.VISIBLE);
                vFlagImage.setImageResource(R.drawable.b_bluev_ic);
                break;
            case 0:
                vFlagImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 前往注册
     * @param bean 三方注册信息
     */
    private void gotoRegister(ThirdLoginBean bean) {
        // Passes the third-party open id, token and platform name to registration so the new
        // account can be linked to that identity.
        Bundle bundle = new Bundle();
        bundle.putString("third_open_id", bean.getOpenid());
        bundle.putString("third_token", bean.getThird_token());
        bundle.putString("third_name", bean.getThird_name());
        ActivityUtil.startActivity(getActivity(), RegisterActivity.class, bundle);
    }

    private void onUserBound(UserBean user) {
    }

    private void openFansAndAttention(boolean isFans) {
        Bundle b = new Bundle();
        // Reads the user from UserManager without a null check, so this relies on the fan and
        // attention views being reachable only while logged in.
        b.putString("userId", UserManager.getInstance().getUser().getUser_id());
        b.putInt("sex_type", UserManager.getInstance().getUser().getSex());
        b.putBoolean("isFans", isFans);
        ActivityUtil.startActivity(getActivity(), UserFansAndAttentionActivity.class, b);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK is acted on; a cancelled login returns to this screen without opening
        // anything.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Each request code resumes the entry that required login: 30001 dynamic, 30002
                // article, 30003 comment, 30004 game.
                if (30001 == requestCode) {
                    ActivityUtil.startActivity(getActivity(), MyDynamicActivity.class);
                } else if (30002 == requestCode) {
                    ActivityUtil.startActivity(getActivity(), MyArticleActivity.class);
                } else if (30003 == requestCode) {
                    ActivityUtil.startActivity(getActivity(), MyCommentActivity.class);
                } else if (30004 == requestCode) {
                    // The game branch checks login again and rebuilds the url with the same rule
                    // as the click handler.
                    if (AccountManager.getInstance().isLogin()) {
                        gameUrl = userHomeUrl;
                        String configUrl = UcmConfigManager.getInstance().getValue("f_config_game_url");
                        if (!TextUtils.isEmpty(configUrl) && !TextUtils.isEmpty(configUrl.trim())) {
                            gameUrl = configUrl;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", gameUrl);
                        bundle.putBoolean("IS_SHOW_MENU", false);
                        ActivityUtil.startActivity(getActivity(), WebViewActivity.class, bundle);
                    }
                } else if (1001 == requestCode) {
                    if (AccountManager.getInstance().isLogin()) {
                        refreshFrameImage();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations, so inflation, EventBus registration and
        // all setup run once per fragment instance, matching the single unregister in onDestroy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragment_mine, container, false);
            EventBus.getDefault().register(this);
            initShare();
            initViews();
            // refreshLoginState must follow initViews, since both UI states write to the views
            // found there; updateMenuVisibility then hides config-disabled entries.
            refreshLoginState();
            updateMenuVisibility();
            initRefresh();
            initMessageBadge();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight request so its main-thread callback never touches the views or
        // dialog after destruction.
        disposables.dispose();
        loadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    private void postLoginEvent() {
        // Posted to every EventBus subscriber, including this fragment's loginSuccess, which
        // repaints the header.
        LoginEvent event = new LoginEvent();
        event.setSuccess(true);
        EventBus.getDefault().post(event);
    }

    private void refreshFrameImage() {
        // Fetches the current user's info only to reload the avatar frame; failures are ignored
        // and the old frame stays.
        io.reactivex.Flowable<Result<UserBean>> loadObservable = UserNetHelper.INSTANCE.getMyUserInfo(AccountManager.getInstance().getUserId());
        disposables.add(
                loadObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<UserBean>>() {
                    @Override
                    public void accept(Result<UserBean> userBeanResult) throws Exception {
                        String frameId = userBeanResult.getData().getUserLogoFrameId();
                        IconUrlLoader.getInstance().loadIcon(frameId, frameBgImage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                })
        );
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        UserBean userBean = UserManager.getInstance().getUser();
        // The logged-in UI needs both a stored user and the session's login flag; either missing
        // shows the logged-out UI.
        if (userBean != null && UserManager.getInstance().isLogin()) {
            showLoggedInUi(userBean);
        } else {
            showLoggedOutUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessageCount(MessageBean eventBean) {
        // A count above zero is shown as a number on the red point; zero or negative hides it.
        unreadCount = eventBean.getUnReadMsgCount();
        if (unreadCount > 0) {
            redPointView.setVisibility(View.VISIBLE);
            redPointView.setText("" + unreadCount);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        // Delivered on the main thread, so the views can be updated directly.
        if (event.isSuccess()) {
            showLoggedInUi(UserManager.getInstance().getUser());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(LogoutEvent event) {
        if (event.isSuccess()) {
            showLoggedOutUi();
        }
    }

    private void loginWithPlatform(String platForm) {
        // Without a network connection the platform login is not started and a network error toast
        // appears instead.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            shareHelper.loginWithPlatform(platForm);

        } else {
            ToastUtil.show(getActivity(), getResources().getString(R.string.base_network_error));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mineHelper is created in initMessageBadge from onCreateView, which the fragment
        // lifecycle runs before onResume.
        mineHelper.onResume();
    }

    /**
     * Url last used for the game page, rebuilt from userHomeUrl and config on each use.
     */
    private String gameUrl;

    /**
     * Helper bound to rootView and the activity in initMessageBadge and told of each resume.
     */
    SignInViewHolder mineHelper;



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabChangeEvent(TabChangeEventBean eventBean) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFansAndAttentionNums(UpdateFansAttentionBean eventBean) {
        // Counts are re-read from the session user rather than from the event; empty values show
        // "0".
        if (eventBean.isSuccess()) {
            UserBean userBean = UserManager.getInstance().getUser();
            attentionNumView.setText(TextUtils.isEmpty(userBean.getAttentions()) ? "0" : userBean.getAttentions());
            fansNumView.setText(TextUtils.isEmpty(userBean.getFans()) ? "0" : userBean.getFans());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSignatureSuccess(UpdateSignatureBean eventBean) {
        // Repaints only the nickname and sex badge, using the same sex mapping as showLoggedInUi.
        UserBean userBean = UserManager.getInstance().getUser();
        if (userBean != null) {
            nameView.setText(userBean.getNickname());
            if (userBean.getSex() == 1) {
                genderImage.setVisibility(View.VISIBLE);
                sexBgLayout.setVisibility(View.VISIBLE);
                sexBgLayout.setBackgroundResource(R.drawable.user_boy_bg);
                genderImage.setImageResource(R.drawable.boy_white_ic);
            } else if (userBean.getSex() == 2) {
                genderImage.setVisibility(View.VISIBLE);
                sexBgLayout.setVisibility(View.VISIBLE);
                sexBgLayout.setBackgroundResource(R.drawable.user_girl_bg);
                genderImage.setImageResource(R.drawable.girl_white_ic);
            } else {
                genderImage.setVisibility(View.GONE);
                sexBgLayout.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadHeadImageSuccess(UploadHeadEvent eventBean) {
        // Shows the newly uploaded avatar from the event's url without reloading the whole user.
        Glide.with(this).load(eventBean.getImgUrl()).apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg)).into(headImage);
    }

    /**
     * 第三方登录
     *
     * @param loginBean 登录信息
     */
    private void thirdLogin(ThirdLoginBean loginBean) {

        disposables.add(
                UserNetHelper.INSTANCE.thirdLogin(loginBean.getOpenid(), loginBean.getThird_token(), loginBean.getThird_name())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<com.evvenix.net.Result<UserBean>>() {
                               @Override
                               public void accept(com.evvenix.net.Result<UserBean> result) throws Exception {
                                   // The dialog opened in verifyThirdLogin is closed here on every
                                   // outcome.
                                   loadingDialog.dismiss();
                                   UserBean userBean = result.getData();
                                   if (userBean != null) {
                                       // Saves the user in the session before posting the event,
                                       // so loginSuccess reads the new user from UserManager.
                                       UserManager.getInstance().updateUser(userBean);
                                       postLoginEvent();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                ToastUtil.show("登录失败");
                            }
                        }
                        ));
    }

    /**
     * Receives results from the share manager; only login success continues the flow, while cancel
     * and error just show an authorisation-failed toast.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public Map<String, String> getPlatformNameMap() {
            return null;
        }

        @Override
        public void onShareStart(final String platform) {
            ToastUtil.show(getActivity(), "正在授权...");
        }

        @Override
        public void onLoginSuccess(String platform, int requestCode, final ThirdLoginBean bean) {
            // The work is posted to the UI thread because verifyThirdLogin shows a dialog and
            // touches views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(getActivity(), "授权成功");
                    verifyThirdLogin(bean);
                }
            });
        }

        @Override
        public ShareContent getShareContent(String platform) {
            return null;
        }

        @Override
        public void onCancel(String s, int i) {
            ToastUtil.show(getActivity(), "授权失败");

        }

        @Override
        public void onError(String s, int i, Throwable throwable) {
            ToastUtil.show(getActivity(), "授权失败");
        }
    };

    private void initShare() {
        // The callback object already exists at construction, so it can be attached here before
        // any login button is tapped.
        shareHelper = new ShareManager2(getActivity());
        shareHelper.setShareListener(shareListener);
    }

    private void initViews() {
        // Created before any view lookup so every later network call has a container to join.
        disposables = new io.reactivex.disposables.CompositeDisposable();

        loadingDialog = new LoadingDialog(getActivity());

        settingImage = rootView.findViewById(R.id.img_setting);
        frameBgImage = rootView.findViewById(R.id.iv_frame_bg);
        bgImage = rootView.findViewById(R.id.iv_bg);
        bgImage2 = rootView.findViewById(R.id.iv_bg2);
        headImage = rootView.findViewById(R.id.iv_head);
        vFlagImage = rootView.findViewById(R.id.img_v_flag);
        loginNameLayout = rootView.findViewById(R.id.ll_login_name);
        loginFansLayout = rootView.findViewById(R.id.ll_login_fans);
        nameView = rootView.findViewById(R.id.tv_name);
        sexBgLayout = rootView.findViewById(R.id.ll_sex_bg);
        genderImage = rootView.findViewById(R.id.iv_gender);
        beanLayout = rootView.findViewById(R.id.rl_bean);
        TextView ageText = rootView.findViewById(R.id.tv_age);
        attentionLayout = rootView.findViewById(R.id.rl_attention);
        fansLayout = rootView.findViewById(R.id.rl_fans);
        attentionNumView = rootView.findViewById(R.id.tv_attention_num);
        fansNumView = rootView.findViewById(R.id.tv_fans_num);

        headLayout = rootView.findViewById(R.id.rl_head);

        // Each view wired below must have a matching id branch in clickListener.
        headImage.setOnClickListener(clickListener);
        attentionLayout.setOnClickListener(clickListener);
        fansLayout.setOnClickListener(clickListener);
        settingImage.setOnClickListener(clickListener);
        beanLayout.setOnClickListener(clickListener);

        noLoginTipsView = rootView.findViewById(R.id.tv_no_login_tips);
        noLoginOtherLayout = rootView.findViewById(R.id.ll_no_login_other);
        phoneLoginLayout = rootView.findViewById(R.id.rl_phone_login);
        qqLoginLayout = rootView.findViewById(R.id.rl_qq_login);
        wxLoginLayout = rootView.findViewById(R.id.rl_wx_login);
        wbLoginLayout = rootView.findViewById(R.id.rl_wb_login);

        loggedInLayout = rootView.findViewById(R.id.layout_logined);
        loginOutLayout = rootView.findViewById(R.id.layout_login_out);

        vipLayout = rootView.findViewById(R.id.rl_vip);
        vipLayout.setOnClickListener(clickListener);


        myGameLayout = rootView.findViewById(R.id.ll_MyGame);
        myGameLayout.setOnClickListener(clickListener);

        welfareLayout = rootView.findViewById(R.id.ll_welfare);
        welfareLayout.setOnClickListener(clickListener);

        noLoginTipsView.setOnClickListener(clickListener);
        phoneLoginLayout.setOnClickListener(clickListener);
        qqLoginLayout.setOnClickListener(clickListener);
        wxLoginLayout.setOnClickListener(clickListener);
        wbLoginLayout.setOnClickListener(clickListener);

        dynamicLayout = rootView.findViewById(R.id.rl_dynamic);
        articleLayout = rootView.findViewById(R.id.rl_article);
        commentLayout = rootView.findViewById(R.id.rl_comment);
        collectionLayout = rootView.findViewById(R.id.rl_collection);
        messageLayout = rootView.findViewById(R.id.rl_message);
        redPointView = rootView.findViewById(R.id.red_point);

        diamondImage = rootView.findViewById(R.id.iv_diamond);
        diamondImage.setOnClickListener(clickListener);
        dynamicLayout.setOnClickListener(clickListener);
        articleLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        collectionLayout.setOnClickListener(clickListener);
        messageLayout.setOnClickListener(clickListener);

        myCardsLayout = rootView.findViewById(R.id.layoutMyCards);
        myCardsLayout.setOnClickListener(clickListener);
        // The cards entry is shown only when AppUtil reports cards available; otherwise it keeps
        // its layout visibility.
        if (AppUtil.isCardsAvailable()) {
            myCardsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateMenuVisibility() {
        // Entries are only hidden here, never shown, so they start visible in the layout and each
        // condition can only remove one.
        if (TextUtils.isEmpty(UcmConfigManager.getInstance().getValue("f_store_url"))) {
            beanLayout.setVisibility(View.GONE);
        }
        // VIP needs both AppUtil's availability check and the f_config_myvip switch; failing
        // either hides it.
        if (!AppUtil.isVipAvailable() || !UcmConfigManager.getInstance().isEnabled("f_config_myvip")) {
            vipLayout.setVisibility(View.GONE);
        }
        // Welfare is hidden when isChannelNotListed returns false for the f_ch_config_task_off
        // key.
        if (!UcmConfigManager.getInstance().isChannelNotListed("f_ch_config_task_off")) {
            welfareLayout.setVisibility(View.GONE);
        }
        // My game is hidden when the game list is disabled or the channel check for its key
        // returns false.
        if (AppUtil.isGameListDisabled() || !UcmConfigManager.getInstance().isChannelNotListed("f_ch_strategy_mobgame_off")) {
            myGameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        // Reading the size inside post waits until the view has been laid out; read directly, both
        // values would be 0.
        bgImage.post(() -> {
            bgWidth = bgImage.getMeasuredWidth();
            bgHeight = bgImage.getMeasuredHeight();
        });

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Refresh and load more are turned off; the header pull callbacks are used only to drive
        // the background scaling.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // Any refresh that does start is finished at once, since nothing is reloaded.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> refreshLayout.finishRefresh());
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onFooterPulling(RefreshFooter component, float percent, int offset, int offsetMax, int headerHeight) {
            }

            @Override
            public void onFooterReleasing(RefreshFooter component, float percent, int offset, int offsetMax, int headerHeight) {
            }

            @Override
            public void onFooterReleased(RefreshFooter component, int footerHeight, int offsetMax) {
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter component, int footerHeight, int offsetMax) {
            }

            @Override
            public void onFooterFinish(RefreshFooter component, boolean isDragging) {
            }

            // Both pulling and releasing pass the current offset, so the image grows while dragged
            // and shrinks back as the header returns.
            @Override
            public void onHeaderPulling(RefreshHeader component, float percent, int offset, int offsetMax, int footerHeight) {
                scaleHeaderBackground(offset);
            }

            @Override
            public void onHeaderReleasing(RefreshHeader component, float percent, int offset, int offsetMax, int footerHeight) {
                scaleHeaderBackground(offset);
            }

            @Override
            public void onHeaderReleased(RefreshHeader component, int headerHeight, int offsetMax) {
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader component, int headerHeight, int offsetMax) {
            }

            @Override
            public void onHeaderFinish(RefreshHeader component, boolean isDragging) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }
        });
    }

    /**
     * 初始化消息
     */
    private void initMessageBadge() {
        // Starts from the stored unread count, with 0 as default when none is saved, until a
        // MessageBean event updates it.
        unreadCount = (Integer) SharedPrefUtil.get("message_flag_accord", "un_read_msg_count", 0);
        if (unreadCount > 0) {
            redPointView.setVisibility(View.VISIBLE);
            redPointView.setText("" + unreadCount);
        } else {
            redPointView.setVisibility(View.GONE);
        }

        // Created here so onResume can forward to it.
        mineHelper = new SignInViewHolder(rootView);
        mineHelper.attach(getActivity());
    }



    /**
     * 显示登出状态的UI
     */
    private void showLoggedOutUi() {
        loginNameLayout.setVisibility(View.GONE);
        loginFansLayout.setVisibility(View.GONE);

        loggedInLayout.setVisibility(View.GONE);
        loginOutLayout.setVisibility(View.VISIBLE);

        noLoginTipsView.setVisibility(View.VISIBLE);
        noLoginOtherLayout.setVisibility(View.VISIBLE);

        // The logged-out state resets the header image and clears name and counts, leaving the
        // badge on its boy defaults, so a later login starts from a known state.
        bgImage.setImageResource(R.drawable.my_big_bg);
        headLayout.setVisibility(View.GONE);
        vFlagImage.setVisibility(View.GONE);
        nameView.setText("");
        sexBgLayout.setBackgroundResource(R.drawable.user_boy_bg);
        genderImage.setImageResource(R.drawable.boy_white_ic);
        attentionNumView.setText("");
        fansNumView.setText("");
        userTags = new ArrayList<>();
    }

}
