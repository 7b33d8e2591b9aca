/*
 * Shows a user's profile page, either the logged-in account's own or another user's, and lets the
 * viewer act on it. parseIntentArgs resolves the user id, initViews wires the views, and
 * reloadPage fetches the profile; that order matters because the request reads userId and the
 * callbacks write into the views. After bindUserInfo fills the header, the tab pager is built, for
 * game users only after a stats request settles. Follow, block and unblock calls adjust the local
 * userBean and its views from each response instead of reloading. Rx subscriptions collect in
 * disposables and the EventBus registration lasts until onDestroy, while events refresh the
 * avatar, signature and game card.
 */
package com.pelrodex.user.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.widget.HeaderViewPager;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.user.R;
import com.pelrodex.user.event.UpdateSignatureBean;
import com.pelrodex.user.event.UploadHeadEvent;
import com.pelrodex.user.evaluation.flow.TestFlowManager;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.mine.entity.GameCardBean;
import com.pelrodex.user.mine.entity.NumBean;
import com.pelrodex.user.mine.entity.UpdateFansAttentionBean;
import com.pelrodex.user.mine.entity.UserTagBean;
import com.pelrodex.user.mine.fragment.MineBaseFragment;
import com.pelrodex.user.mine.fragment.MyMsgBoardFragment;
import com.pelrodex.user.mine.fragment.MyCollectFragment;
import com.pelrodex.user.mine.fragment.MyFormationFragment;
import com.pelrodex.user.mine.fragment.MyPostFragment;
import com.pelrodex.user.mine.fragment.UserArticleFragment;
import com.pelrodex.user.mine.widget.UserCenterMenuBottomFragment;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.personalhome.activity.GamingInformationHomeActivity;
import com.pelrodex.user.session.UserManager;
import com.evvenix.next.view.IconUrlLoader;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.tablayout.HelperSlidingTabLayout;
import com.pelrodex.view.widget.CircleImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.event.game.card.GameCardEvent;

/**
 * Many branches below compare userId with the account's id: a match means the viewer's own page
 * (edit button, no menu or third-person buttons), anything else is another user's page.
 */
public class UserCenterActivity extends BaseActivity {
    private TextView tvInfo;
    private RelativeLayout rlAttention;
    private RelativeLayout rlFans;
    private TextView tvAttentionNum;
    private TextView tvFansNum;
    private LinearLayout llVInfo;
    private ImageView imgSmallV;
    private TextView tvVText;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept in step with tabTitles by initTabs: index i of both describes pager page i, and the
     * adapter and onPageSelected read them by that index.
     */
    private ArrayList<MineBaseFragment> fragments;
    private String[] tabTitles;

    private UserCenterPagerAdapter pagerAdapter;
    //页面显示的用户ID，可能是自己ID也可能时其他用户
    private String userId;
    /**
     * Session user captured in initViews; on the viewer's own page bindUserInfo writes fresh
     * follow and fan counts into it and saves it back through UserManager.
     */
    private UserBean loginUserBean;
    private LoadingDialog loadingDialog;

    /**
     * Only filled from a deep-link URI, and only when no "user_id" extra was given;
     * checkReplyStatus sends them to the server when any of the ids is set.
     */
    private String parentId, gameAlias, postId, toPostId;

    private TagFlowLayout tagLayout;
    /**
     * Backs the certification tag row; bindUserInfo appends one type-1 tag per call when the user
     * has a certification, and initTagFlowLayout renders the list.
     */
    private List<UserTagBean> tagList;
    private ImageView ivMenu;//菜单
    private ImageView ivDiamond;//钻石会员
    private ImageView ivGameCard;
    /**
     * Tag type 2, taken by loadGameCards from the first card matching the current game; null means
     * no such card, and openGameCardDetail then does nothing.
     */
    private UserTagBean gameCardTag;//游戏内角色卡牌

    /**
     * The page whose scrolling HeaderViewPager follows; it starts at the post tab and tracks the
     * selected page.
     */
    private MineBaseFragment currentFragment;
    /**
     * Counts from getDynamicAndArticleNum; stays null when that request fails or is never made,
     * and initTabs then adds no formation tab.
     */
    private NumBean numBean;

    /**
     * Created lazily and reused; each show call rebinds text and listeners, so the captured follow
     * state is always current.
     */
    private AnzoUiDialog1Fragment confirmBlockDialog, unblockDialog;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * @param activity
     * @param userId   要显示的用户的ID
     */
    public static void start(Activity activity, String userId) {
        // The "user_id" key must match the one parseIntentArgs reads.
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        ActivityUtil.startActivity(activity, UserCenterActivity.class, args);
    }

    /**
     * @param activity
     * @param userId
     * @param requestCode
     */
    public static void startForResult(Activity activity, String userId, int requestCode) {
        // Same extra as start; the caller gets the result through its own onActivityResult with
        // requestCode.
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        ActivityUtil.startActivityForResult(activity, UserCenterActivity.class, args, requestCode);
    }

    /**
     * Created in initViews and disposed in onDestroy, so pending network callbacks do not reach
     * views after the activity is gone.
     */
    private CompositeDisposable disposables;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10011 is the request code showCommentDialog hands to RouterUtil.toLogin; when login
        // comes back with RESULT_OK the comment flow is tried again.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 10011:
                    showCommentDialog();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Nulling the support library's saved fragment state before super.onCreate stops old pager
        // fragments from being restored, so the tabs come only from the fresh instances initTabs
        // creates.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_new_center);
        // Parsing comes first because initViews' listeners and reloadPage's request both depend on
        // userId.
        parseIntentArgs();
        initViews();
        reloadPage();


        // Registers for the @Subscribe handlers at the bottom; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ScreenUtil2.setTranslucentStatus(this);
    }

    /**
     * Picks the user id by priority: the "user_id" extra, then the "user_id" query parameter of
     * the intent URI, then the logged-in account's id. For example, a URI with no user_id and no
     * extra opens the viewer's own page.
     */
    private void parseIntentArgs() {
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("user_id");
        }

        if (TextUtils.isEmpty(userId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                userId = uri.getQueryParameter("user_id");
                uri.getQueryParameter("index");
                // The reply-context parameters are read only in this branch, so a plain start with
                // an extra leaves them null and checkReplyStatus skips its request.
                gameAlias = uri.getQueryParameter("game_alias");
                parentId = uri.getQueryParameter("parent_id");
                postId = uri.getQueryParameter("post_id");
                toPostId = uri.getQueryParameter("to_post_id");
            }
        }

        if (TextUtils.isEmpty(userId)) {
            userId = AccountManager.getInstance().getUserId();
        }
    }

    /**
     * Looks up views, builds the loading dialog and Rx container, and routes most taps through the
     * shared clickListener; all later steps assume these fields are set.
     */
    private void initViews() {
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        loginUserBean = UserManager.getInstance().getUser();
        tagList = new ArrayList<>();
        statusView = findViewById(R.id.statusView);
        // Retry from the failed state reruns the whole load, including the loading animation.
        statusView.setRetryClickListener(view -> reloadPage());
        RelativeLayout rlTitleView = findViewById(R.id.rl_title_view);
        thirdPersonBtns = findViewById(R.id.layoutThirdPersonBtns);
        // Tapping the third-person button area starts the message-board comment flow.
        thirdPersonBtns.setOnClickListener(view -> showCommentDialog());
        ImageView imageView = findViewById(R.id.iv_bg);
        ivBack = findViewById(R.id.iv_back);
        ivFrameBg = findViewById(R.id.iv_frame_bg);
        ivFrameBgSmall = findViewById(R.id.iv_frame_bg_small);

        ivBack.setOnClickListener(clickListener);

        ivPullBlack = findViewById(R.id.ivPullBlack);
        ivPullBlack.setOnClickListener(clickListener);
        ivFollow = findViewById(R.id.ivFollow);
        ivFollow.setOnClickListener(clickListener);

        llTitle = findViewById(R.id.ll_title);
        ivTitleHead = findViewById(R.id.iv_title_head);
        tvTitleName = findViewById(R.id.tv_title_name);
        ivMenu = findViewById(R.id.iv_menu);
        ivMenu.setOnClickListener(clickListener);

        headerViewPager = findViewById(R.id.headerViewPager);
        ivHead = findViewById(R.id.iv_head);
        ivHead.setOnClickListener(clickListener);
        imgAuthFlag = findViewById(R.id.img_auth_flag);
        // The badge, edit button and certification row stay hidden until bindUserInfo decides from
        // the loaded user.
        imgAuthFlag.setVisibility(View.GONE);
        tvName = findViewById(R.id.tv_name);
        llSexBg = findViewById(R.id.ll_sex_bg);
        ivGender = findViewById(R.id.iv_gender);
        tvAge = findViewById(R.id.tv_age);
        ivDiamond = findViewById(R.id.iv_diamond);
        ivDiamond.setOnClickListener(clickListener);
        ivGameCard = findViewById(R.id.iv_game_card);
        ivGameCard.setOnClickListener(clickListener);
        tvEdit = findViewById(R.id.tv_edit);
        tvEdit.setVisibility(View.GONE);
        tvInfo = findViewById(R.id.tv_info);
        rlAttention = findViewById(R.id.rl_attention);
        rlFans = findViewById(R.id.rl_fans);
        tvAttentionNum = findViewById(R.id.tv_attention_num);
        tvFansNum = findViewById(R.id.tv_fans_num);

        rlAttention.setOnClickListener(clickListener);
        rlFans.setOnClickListener(clickListener);
        tvEdit.setOnClickListener(clickListener);

        tagLayout = findViewById(R.id.tag_layout);

        llVInfo = findViewById(R.id.ll_v_info);
        imgSmallV = findViewById(R.id.img_small_v);
        tvVText = findViewById(R.id.tv_v_text);
        llVInfo.setVisibility(View.GONE);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    /**
     * Shows the game-card icon up front when game materials are enabled, then swaps to the loading
     * state and fetches the profile; a later loadGameCards result can hide the icon again.
     */
    private void reloadPage() {
        if (AppUtil.isGameMaterialsEnabled()) {
            ivGameCard.setVisibility(View.VISIBLE);
        }
        statusView.showLoadingAnimated();
        loadUserInfo();
    }

    /**
     * Own profile uses getMyUserInfo, anyone else getUserInfo. With data it binds the header, then
     * game users fetch stats and cards (stats then builds the tabs) while others get tabs at once,
     * and finally the reply status is checked. Null data or an error shows the failed view, whose
     * retry calls reloadPage.
     */
    private void loadUserInfo() {
        io.reactivex.Flowable<Result<UserBean>> singleCall;
        if (userId.equals(AccountManager.getInstance().getUserId())) {
            singleCall = UserNetHelper.INSTANCE.getMyUserInfo(userId);
        } else {
            singleCall = UserNetHelper.INSTANCE.getUserInfo(userId);
        }
        disposables.add(singleCall
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                // Removes the loading overlay before binding so the header becomes visible.
                statusView.clearViews();
                UserBean newUser = result.getData();
                if (newUser != null) {
                    userBean = newUser;
                    bindUserInfo();

                    // 如果当前是游戏用户
                    if (AppUtil.isGameUser()) {
                        // Tabs wait for the stats request because the formation tab depends on
                        // numBean's layout count.
                        loadUserStats();
                        loadGameCards();
                    } else {
                        initTabs();
                    }

                    // 是否是回复场景
                    checkReplyStatus();
                } else {
                    statusView.showFailedDefault();
                }
            }, (throwable) -> {
                statusView.showFailedDefault();
            }));
    }

    /**
     * Success and failure both end in initTabs, so the pager appears even when the counts cannot
     * be loaded; on failure numBean keeps its previous value.
     */
    private void loadUserStats() {
        disposables.add(UserNetHelper.INSTANCE.getDynamicAndArticleNum(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                numBean = result.getData();
                initTabs();
            }, (throwable) -> {
                initTabs();
            }));
    }

    /**
     * Clears the card tag, then keeps the first card with a non-empty name and label whose game
     * alias equals AppUtil.getGameAlias(). For cards [X of another game, Y of this game with name
     * and label] the tag is built from Y. The icon shows only if a tag was found; a null list or
     * an error leaves the icon as it was.
     */
    private void loadGameCards() {
        gameCardTag = null;
        disposables.add(UserNetHelper.INSTANCE.getAllGameCard(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                if (result.getData() != null) {
                    List<GameCardBean> tempCardList = result.getData();
                    for (int i = 0; i < tempCardList.size(); i++) {
                        if (!TextUtils.isEmpty(tempCardList.get(i).getCard_name()) && !TextUtils.isEmpty(tempCardList.get(i).getCard_label()) && tempCardList.get(i).getGame_alias().equals(AppUtil.getGameAlias())) {
                            UserTagBean userTagBean = new UserTagBean();
                            userTagBean.setTagType(2);
                            // The game name, not the card name, is stored as the tag's card name.
                            userTagBean.setGameCardName(tempCardList.get(i).getGame_name());
                            userTagBean.setGame_alias(tempCardList.get(i).getGame_alias());
                            userTagBean.setCard_label(tempCardList.get(i).getCard_label());
                            gameCardTag = userTagBean;
                            break;
                        }
                    }

                    ivGameCard.setVisibility(gameCardTag != null ? View.VISIBLE : View.GONE);
                }
            }, (throwable) -> {
            }));
    }

    /**
     * One listener for every clickable header view, dispatched by view id.
     */
    private View.OnClickListener clickListener = (view) -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_head) {
            showAvatarPreview();
        } else if (view.getId() == R.id.tv_edit) {
            Analytics.onEvent(this, "m_w_userInfo");
            handleFollowOrEdit();
        } else if (view.getId() == R.id.iv_attention || view.getId() == R.id.ivFollow) {
            handleFollowOrEdit();
        } else if (view.getId() == R.id.ivPullBlack) {
            onPullBlackClick();
        } else if (view.getId() == R.id.rl_attention) {
            openFansOrAttentionList(false);
        } else if (view.getId() == R.id.rl_fans) {
            openFansOrAttentionList(true);
        } else if (view.getId() == R.id.iv_menu) {
            // The menu's block label reflects the current local block flag, flipped by blockUser
            // and cancelUserBlack.
            UserCenterMenuBottomFragment bottomFragment = new UserCenterMenuBottomFragment(this.userBean.is_black() ? "取消拉黑" : "拉黑", new UserCenterClickListener(this));
            bottomFragment.show(getSupportFragmentManager(), "UserCenterMenuBottomFragment");
        } else if (view.getId() == R.id.iv_game_card) {
            // When game materials are enabled, the materials page takes precedence over the
            // per-game card detail.
            if (AppUtil.isGameMaterialsEnabled()) {
                Analytics.onEvent(this, "m_w_home_page_game_materials");
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                ActivityUtil.startActivity(this, GamingInformationHomeActivity.class, bundle);
            } else if (AppUtil.isGameUser()) {
                openGameCardDetail();
            }
        } else if (view.getId() == R.id.iv_diamond) {
            // Checks the viewer's own VIP status from AccountManager, not the displayed user's,
            // before opening the VIP introduction.
            if (!AccountManager.getInstance().isVip()) return;
            Bundle bundle = new Bundle();
            ActivityUtil.startActivity(this, "com.pelrodex.home.vip.activity.VipIntroduceActivity", bundle);
        }
    };

    /**
     * On the viewer's own page it opens the edit screen; on another user's page a logged-out
     * viewer goes to login. A logged-in viewer toggles the follow: attented_user "0" means not
     * following, so addAttention runs unless either side has blocked the other; any other value
     * unfollows.
     */
    private void handleFollowOrEdit() {
        Class<? extends Activity> clazz;
        if (userId.equals(AccountManager.getInstance().getUserId())) {
            clazz = UserEditInfoActivity.class;
        } else {
            if (AccountManager.getInstance().isLogin()) {
                if (userBean != null) {
                    if ("0".equals(userBean.getAttented_user())) { // 0没有关注  1已经关注
                        if (userBean.is_black()) {
                            ToastUtil.show("解除黑名单才能进行关注");
                        } else if (userBean.is_blacked()) {
                            ToastUtil.show("对方已将你拉黑，无法关注");
                        } else {
                            addAttention();
                        }
                    } else {
                        cancelAttention();
                    }
                }
                // The follow path finishes in asynchronous calls, so it returns before the
                // activity launch below.
                return;
            } else {
                clazz = LoginActivity.class;
            }
        }
        ActivityUtil.startActivity(this, clazz);
    }

    //头部显示
    private View llTitle;
    private CircleImageView ivTitleHead;
    private TextView tvTitleName;
    //主体
    private HeaderViewPager headerViewPager;
    private ImageView ivHead;
    private ImageView ivFrameBg;
    private ImageView ivFrameBgSmall;
    private ImageView imgAuthFlag;
    private TextView tvEdit;
    private TextView tvName;
    private RelativeLayout llSexBg;
    private ImageView ivGender;
    private TextView tvAge;
    private RelativeLayout thirdPersonBtns;
    private ImageView ivBack;
    private ImageView ivPullBlack;
    private ImageView ivFollow;

    /**
     * Starts as an empty bean so handlers that run before the first load have an object;
     * loadUserInfo replaces it with the server's user.
     */
    private UserBean userBean = new UserBean();

    private LoadStatusView statusView;

    /**
     * 绑定用户基本信息
     */
    private void bindUserInfo() {
        Glide   .with(this)
                .load(userBean.getAvatar_small())
                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg))
                .into(ivHead);
        Glide   .with(this)
                .load(userBean.getAvatar_small())
                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg))
                .into(ivTitleHead);
        // A VIP user gets both name views tinted and the diamond icon shown; others get white
        // names and no diamond.
        if (userBean.is_vip()) {
            tvName.setTextColor(Color.parseColor("#FBAF33"));
            tvTitleName.setTextColor(Color.parseColor("#FBAF33"));
            ivDiamond.setVisibility(View.VISIBLE);
        } else {
            tvName.setTextColor(Color.parseColor("#ffffffff"));
            tvTitleName.setTextColor(Color.parseColor("#ffffffff"));
            ivDiamond.setVisibility(View.GONE);
        }
        // Any non-zero certification adds a type-1 tag and rebuilds the tag row adapter.
        if (userBean.getCertification_title() != 0) {
            UserTagBean userTagBean = new UserTagBean();
            userTagBean.setTagType(1);
            userTagBean.setCertification_title(userBean.getCertification_title());
            tagList.add(userTagBean);
            initTagFlowLayout();
        }
        IconUrlLoader.getInstance().loadIcon(userBean.getUserLogoFrameId(), ivFrameBg);
        IconUrlLoader.getInstance().loadIcon(userBean.getUserLogoFrameId(), ivFrameBgSmall);
        // Values 1 and 3 share the celebrity look; a value outside 0 to 5 leaves the badge as it
        // was, which is hidden on the first bind.
        switch (userBean.getCertification_title()) {
            case 0://没有认证
                imgAuthFlag.setVisibility(View.GONE);
                break;
            case 1:
            case 3:
                imgAuthFlag.setVisibility(View.VISIBLE);
                imgAuthFlag.setImageResource(R.drawable.b_v_ic);
                imgSmallV.setImageResource(R.drawable.s_v_ic);
                tvVText.setText(userBean.getCertification_describes());
                tvVText.setTextColor(getResources().getColor(R.color.v_type_celebrity));
                break;
            case 2://绿v
                imgAuthFlag.setVisibility(View.VISIBLE);
                imgAuthFlag.setImageResource(R.drawable.b_greenv_ic);
                imgSmallV.setImageResource(R.drawable.s_greenv_ic);
                tvVText.setText(userBean.getCertification_describes());
                tvVText.setTextColor(getResources().getColor(R.color.v_type_author));
                break;
            case 4://黄v
                imgAuthFlag.setVisibility(View.VISIBLE);
                imgAuthFlag.setImageResource(R.drawable.b_yellowv_ic);
                imgSmallV.setImageResource(R.drawable.s_yellowv_ic);
                tvVText.setText(userBean.getCertification_describes());
                tvVText.setTextColor(getResources().getColor(R.color.v_type_media));
                break;
            case 5://蓝v
                imgAuthFlag.setVisibility(View.VISIBLE);
                imgAuthFlag.setImageResource(R.drawable.b_bluev_ic);
                imgSmallV.setImageResource(R.drawable.s_bluev_ic);
                tvVText.setText(userBean.getCertification_describes());
                tvVText.setTextColor(getResources().getColor(R.color.v_type_developer));
                break;
        }
        tvTitleName.setText(userBean.getNickname());
        tvName.setText(userBean.getNickname());

        // Sex 1 and 2 pick a gendered chip background; with no sex the chip stays visible only
        // when a birth value exists, so the age text keeps a background.
        String userAge = userBean.getBirth();
        if (userBean.getSex() == 1) {
            //男生
            ivGender.setVisibility(View.VISIBLE);
            llSexBg.setVisibility(View.VISIBLE);
            llSexBg.setBackgroundResource(R.drawable.user_boy_bg);
            ivGender.setImageResource(R.drawable.boy_white_ic);
        } else if (userBean.getSex() == 2) {
            //女生
            ivGender.setVisibility(View.VISIBLE);
            llSexBg.setVisibility(View.VISIBLE);
            llSexBg.setBackgroundResource(R.drawable.user_girl_bg);
            ivGender.setImageResource(R.drawable.girl_white_ic);
        } else {
            //没有性别
            ivGender.setVisibility(View.GONE);
            if (TextUtils.isEmpty(userAge)) {
                llSexBg.setVisibility(View.GONE);
            } else {
                llSexBg.setVisibility(View.VISIBLE);
                llSexBg.setBackgroundResource(R.drawable.bg_f5a623_c4dp);
            }
        }
        // Age text comes from TimeUtils.format on the birth string; an exception there is only
        // printed, leaving the age view visible with its old text.
        if (TextUtils.isEmpty(userBean.getBirth())) {
            tvAge.setVisibility(View.GONE);
        } else {
            tvAge.setVisibility(View.VISIBLE);
            try {
                tvAge.setText(TimeUtils.format(userBean.getBirth()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty signature is replaced by a fixed placeholder line.
        tvInfo.setText(TextUtils.isEmpty(userBean.getSignature()) ? "没有签名的我是不一样的烟火" : userBean.getSignature());
        tvAttentionNum.setText(userBean.getAttentions() + "");
        tvFansNum.setText(userBean.getFans() + "");
        // On the viewer's own page the fresh counts are copied into the session user and
        // UpdateFansAttentionBean is posted so other listeners can refresh their counts.
        if (userId.equals(AccountManager.getInstance().getUserId())) {//自己的
            thirdPersonBtns.setVisibility(View.GONE);
            ivMenu.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
            tvEdit.setText("编辑");
            tvEdit.setSelected(true);

            loginUserBean.setAttentions(userBean.getAttentions() + "");
            loginUserBean.setFans(userBean.getFans() + "");
            UserManager.getInstance().updateUser(loginUserBean);
            EventBus.getDefault().post(new UpdateFansAttentionBean(true));
        } else {//他人
            thirdPersonBtns.setVisibility(View.VISIBLE);
            ivMenu.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);

            // Only the exact string "0" means not following; any other value, null included, shows
            // the unfollow icon.
            if ("0".equals(userBean.getAttented_user())) {
                updateFollowIcon(false);
            } else {
                updateFollowIcon(true);
            }

            // The block icon mirrors the local is_black flag.
            ivPullBlack.setImageResource(userBean.is_black() ?
                R.drawable.my_shield_ic_new : R.drawable.my_unshield_ic_new);
        }
    }

    /**
     * True shows the unfollow drawable, false the add-follow one.
     */
    private void updateFollowIcon(boolean hasFollowed) {
        ivFollow.setImageResource(hasFollowed ?
            R.drawable.my_takeoff_ic_new : R.drawable.my_add_ic_new);
    }

    /**
     * Builds the fragment list and titles in matching order: posts, collections, articles, message
     * board, plus formation when a game user's layout count is present and not "0". With
     * layout_count "3" there are five tabs; with "0" or no numBean, four. Titles use one prefix on
     * the viewer's own page and another for other users.
     */
    private void initTabs() {
        List<String> tabs = new ArrayList<>();
        String preTitle = "Ta的";
        if (userId.equals(AccountManager.getInstance().getUserId())) {
            preTitle = "我的";
        }
        tabs.add(preTitle + "发布");
        tabs.add(preTitle + "收藏");
        tabs.add(preTitle + "文章");
        fragments = new ArrayList<>();

        MyPostFragment mPostFg = MyPostFragment.newInstance(userId);
        MyCollectFragment mCollectFg = MyCollectFragment.newInstance(userId);
        UserArticleFragment mArticleFg = UserArticleFragment.newInstance(userId);

        fragments.add(mPostFg);
        fragments.add(mCollectFg);
        fragments.add(mArticleFg);
        // The user's message board, written through SendMessageActivity.
        MyMsgBoardFragment msgBoardFg = new MyMsgBoardFragment();
        Bundle boardArgs = new Bundle();
        boardArgs.putString("user_id", userId);
        msgBoardFg.setArguments(boardArgs);
        fragments.add(msgBoardFg);
        tabs.add(preTitle + "留言板");
        if (AppUtil.isGameUser() && numBean != null && numBean.getLayout_count() != null && !"0".equals(numBean.getLayout_count())) {
            MyFormationFragment formationFg = MyFormationFragment.newInstance(userId);
            fragments.add(formationFg);
            tabs.add(preTitle + "阵型");
        }

        // tabTitles must be set before the adapter is attached, because getPageTitle reads it by
        // position.
        tabTitles = tabs.toArray(new String[tabs.size()]);
        // The first page is the post tab, so the header starts scrolling with mPostFg.
        currentFragment = mPostFg;
        // Each call creates a new adapter over the lists just built, replacing any earlier one,
        // for instance after a retry.
        pagerAdapter = new UserCenterPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        HelperSlidingTabLayout helperSlidingTabLayout = new HelperSlidingTabLayout(tabLayout, viewPager);
        helperSlidingTabLayout.init();

        headerViewPager.setCurrentScrollableContainer(currentFragment);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header's scroll target on the visible page so collapsing follows that
                // page's list.
                currentFragment = fragments.get(position);
                headerViewPager.setCurrentScrollableContainer(currentFragment);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The compact title bar appears once the header is within 20dp of its maximum scroll. On a
        // screen where 20dp is 60px and maxY is 600, it shows from scrollY 540 upward and hides
        // below.
        headerViewPager.setOnScrollListener((scrollY, maxY) -> {
            if (scrollY < maxY - DensityUtil2.dp2px(20.0f, this)) {
                llTitle.setVisibility(View.GONE);
            } else {
                llTitle.setVisibility(View.VISIBLE);
                userId.equals(AccountManager.getInstance().getUserId());
            }
        });
    }

    /**
     * 查看用户头像大图
     */
    private void showAvatarPreview() {
        if (userBean == null) return;
        List<String> images = new ArrayList<>();
        images.add(userBean.getAvatar());

        Bundle args = new Bundle();
        // The cast holds because images was created as an ArrayList.
        args.putStringArrayList("pic_list", (ArrayList<String>) images);
        args.putBoolean("hideSaveShare", true);
        args.putInt("pic_current_position", 0);
        RouterUtil.navigate(this, RouteConfig.MODULE_NEWS, "/imageListDetail", args);
    }

    /**
     * 拉黑用户
     *
     * @param isAttented
     * @param followOpt  是否已关注，1表示已关注，0表示未关注
     */
    private void blockUser(boolean isAttented, int followOpt) {
        loadingDialog.show();
        disposables.add(UserNetHelper.INSTANCE.addlUserBlack(userId, followOpt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                loadingDialog.dismiss();
                if (result.getData().isIs_success()) {
                    ToastUtil.show("已拉黑该用户，可在设置中管理黑名单");
                    userBean.setIs_black(true);
                    ivPullBlack.setImageResource(R.drawable.my_shield_ic_new);

                    if (isAttented) {
                        userBean.setAttented_user("0");
                        updateFollowIcon(false);
                        int fans = Integer.valueOf(userBean.getFans());
                        tvFansNum.setText((fans - 1) + "");
                        userBean.setFans((fans - 1) + "");
                    }
                }
            }, (throwable) -> {
                loadingDialog.dismiss();
                if (throwable instanceof ApiException) {
                    ToastUtil.show(throwable.getMessage());
                }
            }));
    }

    /**
     * 显示黑名单确认的对话框
     *
     * @param isAttented 是否关注了该用户
     */
    private void showBlockConfirmDialog(boolean isAttented) {
        // Reuses one dialog; a copy still showing is dismissed before being reconfigured for this
        // call.
        if (confirmBlockDialog == null) {
            confirmBlockDialog = new AnzoUiDialog1Fragment();
        }
        if (confirmBlockDialog.isShowing()) {
            confirmBlockDialog.dismiss();
        }

        // The warning text differs depending on whether the viewer follows this user.
        confirmBlockDialog.setContentMessage(getString(isAttented ? R.string.user_attention_gray : R.string.user_no_attention_gray));
        confirmBlockDialog.setLeftButtonMessage("确认拉黑");
        confirmBlockDialog.setLeftClickListener((view) -> {
            confirmBlockDialog.dismiss();
            // The boolean maps to the server's follow option: true sends 1, false sends 0.
            blockUser(isAttented, isAttented ? 1 : 0);
        });

        confirmBlockDialog.setRightButtonMessage("取消");
        confirmBlockDialog.setRightClickListener((view) -> {
            confirmBlockDialog.dismiss();
        });

        confirmBlockDialog.showStyleDialog(this);
    }

    /**
     * 显示取消拉黑的对话框
     */
    private void showUnblockDialog() {
        if (unblockDialog == null) {
            unblockDialog = new AnzoUiDialog1Fragment();
        }
        if (unblockDialog.isShowing()) {
            unblockDialog.dismiss();
        }

        unblockDialog.setContentMessage("是否解除对该用户的拉黑？");
        unblockDialog.setLeftButtonMessage("解除拉黑");
        unblockDialog.setLeftClickListener((view) -> {
            unblockDialog.dismiss();
            cancelUserBlack();
        });

        unblockDialog.setRightButtonMessage("取消");
        unblockDialog.setRightClickListener((view) -> {
            unblockDialog.dismiss();
        });

        unblockDialog.showStyleDialog(this);
    }

    /**
     * 跳转粉丝或关注列表
     */
    private void openFansOrAttentionList(boolean isFans) {
        if (userBean == null) return;
        Bundle args = new Bundle();
        args.putString("userId", userBean.getUser_id());
        args.putInt("sex_type", userBean.getSex());
        args.putBoolean("isFans", isFans);
        ActivityUtil.startActivity(this, UserFansAndAttentionActivity.class, args);
    }

    /**
     * 打开游戏卡片详情
     */
    private void openGameCardDetail() {
        if (gameCardTag == null || gameCardTag.getTagType() != 2) return;
        Bundle bundle;
        String moduleId, routeId;
        if (gameCardTag.getGame_alias().equals("blzz")) {
            bundle = new Bundle();
            bundle.putString("chess_id", userId);
            bundle.putString("param_tag", gameCardTag.getCard_label());
            moduleId = RouteConfig.MODULE_COC;
            routeId = "/cocTagInfo";
        } else if (gameCardTag.getGame_alias().equals("swxf")) {
            if (userId.equals(AccountManager.getInstance().getUserId())) {
                bundle = new Bundle();
                moduleId = RouteConfig.MODULE_SWXF;
                routeId = "/overWatchRecord";
            } else {
                bundle = new Bundle();
                bundle.putString("user_id", userId);
                moduleId = RouteConfig.MODULE_SWXF;
                routeId = "/swxfOtherData";
            }
        } else if ("brawlstars".equals(gameCardTag.getGame_alias())) {
            bundle = new Bundle();
            bundle.putString("chess_id", userId);
            bundle.putString("param_tag", gameCardTag.getCard_label());
            moduleId = RouteConfig.MODULE_BRAWL_STARS;
            routeId = "/hyldPlayInfoByTag";
        } else {
            return;
        }
        RouterUtil.navigate(this, moduleId, routeId, bundle);
    }

    /**
     * 构建举报用户的参数
     */
    final Bundle buildReportBundle() {
        Bundle args = new Bundle();
        args.putString("param_report_game_alias", AppUtil.getGameAlias());
        args.putString("param_report_tpe", "4");
        args.putString("param_target_user_name", userBean.getNickname());
        args.putString("param_target_id", userBean.getUser_id());
        args.putString("param_content", "用户：" + userBean.getNickname());
        return args;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops pending request callbacks so none updates views or dialogs after
        // destruction.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the fragments and tabTitles fields on each call, so both must be assigned before
     * setAdapter, as initTabs does.
     */
    private class UserCenterPagerAdapter extends FragmentPagerAdapter {

        public UserCenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Runs only when the deep link carried a parent, post or to-post id; a server result that is
     * not successful shows its message, and errors are ignored.
     */
    private void checkReplyStatus() {
        if (TextUtils.isEmpty(parentId) && TextUtils.isEmpty(postId) && TextUtils.isEmpty(toPostId)) {
            //数据为空，不需要进行下面修改逻辑
        } else {
            disposables.add(UserNetHelper.INSTANCE.checkReplyStatus(gameAlias, parentId, postId, toPostId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result.getData().isIs_success()) {
                        ToastUtil.show(result.getData().getMessage());
                    }
                }, (throwable) -> {
                }));
        }
    }

    /**
     * 操作拉黑
     */
    final void onPullBlackClick() {
        if (AccountManager.getInstance().isLogin()) {
            if (userBean != null) {
                if (userBean.is_black()) {
                    showUnblockDialog();
                } else {
                    showBlockConfirmDialog(!"0".equals(userBean.getAttented_user())); // 0没有关注  1已经关注
                }
            }
        } else {
            ActivityUtil.startActivity(this, LoginActivity.class);
        }
    }

    /**
     * 取消关注
     */
    private void cancelAttention() {
        loadingDialog.show();
        disposables.add(UserNetHelper.INSTANCE.cancelAttention(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                loadingDialog.dismiss();
                userBean.setAttented_user("0");
                updateFollowIcon(false);
                int fans = Integer.valueOf(userBean.getFans());
                tvFansNum.setText((fans - 1) + "");
                userBean.setFans((fans - 1) + "");
                tvEdit.setText("+关注");
                tvEdit.setSelected(true);
                ToastUtil.show("取消关注成功");
            }, (throwable) -> {
                loadingDialog.dismiss();
                ToastUtil.show("取消关注失败");
            }));
    }

    /**
     * 添加关注
     */
    private void addAttention() {
        loadingDialog.show();
        disposables.add(UserNetHelper.INSTANCE.addAttention(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                loadingDialog.dismiss();
                userBean.setAttented_user("1");
                updateFollowIcon(true);
                int fans = Integer.valueOf(userBean.getFans());
                tvFansNum.setText((fans + 1) + "");
                userBean.setFans((fans + 1) + "");

                tvEdit.setText("已关注");
                tvEdit.setSelected(false);
                ToastUtil.show("关注成功");
            }, (throwable) -> {
                loadingDialog.dismiss();
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    String message = "关注失败";
                    if (apiException.getErrorCode() == 743) {
                        message = apiException.getMessage();
                    }
                    ToastUtil.show(message);
                }
            }));
    }

    /**
     * 取消拉黑
     */
    private void cancelUserBlack() {
        loadingDialog.show();
        disposables.add(UserNetHelper.INSTANCE.cancelUserBlack(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                loadingDialog.dismiss();
                if (result.getData().isIs_success()) {
                    ToastUtil.show("已取消拉黑");
                    userBean.setIs_black(false);
                    ivPullBlack.setImageResource(R.drawable.my_unshield_ic_new);
                }
            }, (throwable) -> {
                loadingDialog.dismiss();
                ToastUtil.show("取消拉黑失败");
            }));
    }

    /**
     * 显示留言的发送框
     */
    private void showCommentDialog() {
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.toLogin(this, 10011);
            return;
        }
        if (userBean.is_black()) {
            ToastUtil.show("该用户已被你拉黑，无法进行留言");
            return;
        }
        TestFlowManager.getInstance().start(this, getSupportFragmentManager(), new OnSendCommontListner() {
            @Override
            public void sendCommont() {
                SendMessageActivity.start(UserCenterActivity.this, userId);
            }
        }, loadingDialog);
    }

    /**
     * Sets a new adapter over tagList on each call. Type-1 tags show the small certification icon
     * and description, colored by the current userBean's certification value with the same mapping
     * as the header badge; other tag types get the inflated view unchanged.
     */
    private void initTagFlowLayout() {
        tagLayout.setAdapter(new TagAdapter<UserTagBean>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, UserTagBean userTagBean) {
                View view = View.inflate(UserCenterActivity.this, R.layout.user_item_tag_view_new, null);
                LinearLayout llTag = view.findViewById(R.id.ll_tag);
                ImageView imageView = view.findViewById(R.id.img_small_v);
                TextView tvTitle = view.findViewById(R.id.tv_v_text);
                if (userTagBean.getTagType() == 1) {
                    imageView.setVisibility(View.VISIBLE);
                    tvTitle.setText(userBean.getCertification_describes());
                    switch (userBean.getCertification_title()) {
                        case 1:
                        case 3:
                            imageView.setImageResource(R.drawable.s_v_ic);
                            tvTitle.setTextColor(getResources().getColor(R.color.v_type_celebrity));
                            break;
                        case 2://绿v
                            imageView.setImageResource(R.drawable.s_greenv_ic);
                            tvTitle.setTextColor(getResources().getColor(R.color.v_type_author));
                            break;
                        case 4://黄v
                            imageView.setImageResource(R.drawable.s_yellowv_ic);
                            tvTitle.setTextColor(getResources().getColor(R.color.v_type_media));
                            break;
                        case 5://蓝v
                            imageView.setImageResource(R.drawable.s_bluev_ic);
                            tvTitle.setTextColor(getResources().getColor(R.color.v_type_developer));
                            break;
                    }
                }
                return view;
            }
        });
    }

    /**
     * Delivered on the main thread; for game users it refetches the cards so the game-card icon
     * reflects the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMsgGameCardSuccess(GameCardEvent event) {
        if (AppUtil.isGameUser()) {
            loadGameCards();
        }
    }

    /**
     * Acts only on the viewer's own page. It swaps userBean for the session user and redraws
     * signature, names, gender chip and age with the same rules as bindUserInfo; a null session
     * user leaves the screen unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSignatureSuccess(UpdateSignatureBean event) {
        if (!userId.equals(AccountManager.getInstance().getUserId())) return;
        userBean = UserManager.getInstance().getUser();
        if (userBean != null) {
            tvInfo.setText(TextUtils.isEmpty(userBean.getSignature()) ? "没有签名的我是不一样的烟火" : userBean.getSignature());
            tvTitleName.setText(userBean.getNickname());
            tvName.setText(userBean.getNickname());

            if (userBean.getSex() == 1) {
                //男生
                ivGender.setVisibility(View.VISIBLE);
                llSexBg.setVisibility(View.VISIBLE);
                llSexBg.setBackgroundResource(R.drawable.user_boy_bg);
                ivGender.setImageResource(R.drawable.boy_white_ic);
            } else if (userBean.getSex() == 2) {
                //女生
                ivGender.setVisibility(View.VISIBLE);
                llSexBg.setVisibility(View.VISIBLE);
                llSexBg.setBackgroundResource(R.drawable.user_girl_bg);
                ivGender.setImageResource(R.drawable.girl_white_ic);
            } else {
                //没有性别
                ivGender.setVisibility(View.GONE);
                if (TextUtils.isEmpty(userBean.getBirth())) {
                    llSexBg.setVisibility(View.GONE);
                } else {
                    llSexBg.setVisibility(View.VISIBLE);
                    llSexBg.setBackgroundResource(R.drawable.bg_f5a623_c4dp);
                }
            }
            if (TextUtils.isEmpty(userBean.getBirth())) {
                tvAge.setVisibility(View.GONE);
            } else {
                tvAge.setVisibility(View.VISIBLE);
                try {
                    tvAge.setText(TimeUtils.format(userBean.getBirth()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only on the viewer's own page. It loads the event's image URL into both avatar views,
     * then, when a session user exists, makes it the page's userBean and redraws the signature.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadHeadImageSuccess(UploadHeadEvent event) {
        if (!userId.equals(AccountManager.getInstance().getUserId())) return;
        Glide   .with(this)
                .load(event.getImgUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg))
                .into(ivHead);

        Glide   .with(this)
                .load(event.getImgUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg))
                .into(ivTitleHead);

        UserBean sessionUser = UserManager.getInstance().getUser();
        if (sessionUser == null) return;
        userBean = sessionUser;
        tvInfo.setText(TextUtils.isEmpty(userBean.getSignature()) ? "没有签名的我是不一样的烟火" : userBean.getSignature());
    }
}
