/*
 * Shows the VIP introduction screen: a header with the user's name, avatar and VIP status, a fixed
 * list of four VIP rights, and buttons that lead to login or to the pay screen. onCreate wires one
 * shared click listener to the views, draws the header from local login state, sends an entry
 * report and, when logged in, fetches the VIP detail from the server. Each successful fetch stores
 * the detail in vipInfo and redraws the header through refreshUserInfo. Login and pay screens are
 * started for result with codes 1001 to 1003, and onActivityResult uses those codes to decide
 * whether to redraw, refetch or open the pay screen.
 */
package com.pelrodex.home.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.bumptech.glide.Glide;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.home.R;
import com.pelrodex.home.vip.EntranceEnum;
import com.pelrodex.home.vip.adapter.VipIntroduceAdapter;
import com.pelrodex.home.vip.bean.VipInfoDetailBean;
import com.pelrodex.home.vip.bean.VipIntroBean;
import com.pelrodex.home.vip.net.VipNetHelper;
import com.pelrodex.home.vip.util.DateUtils;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.widget.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VipIntroduceActivity extends BaseActivity {

    private TextView nameText;
    private TextView dueText;
    private CircleImageView headerImage;
    private CircleImageView headerStrokeImage;
    private RecyclerView introList;
    private TextView openVipText;
    private Button openVipBottomButton;

    /**
     * Last VIP detail returned by the server; null until a fetch brings data, and a later fetch
     * without data leaves the previous value in place.
     */
    private VipInfoDetailBean vipInfo;

    // 点击事件监听器
    private View.OnClickListener clickListener;

    /**
     * Holds every network subscription of this screen so they can all be dropped together when the
     * activity is destroyed.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests first so their callbacks cannot update views of a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Builds the four rights in a fixed order, each from an icon, a title string and a text
     * string; introList must already be set by initViews.
     */
    private void initRights() {
        VipIntroBean bean1 = new VipIntroBean();
        bean1.setDrawable_id(R.drawable.vip_identity_ic);
        bean1.setTitle(getString(R.string.user_vip_right_title1));
        bean1.setIntro(getString(R.string.user_vip_right_text1));

        VipIntroBean bean2 = new VipIntroBean();
        bean2.setDrawable_id(R.drawable.vip_decoration_ic);
        bean2.setTitle(getString(R.string.user_vip_right_title2));
        bean2.setIntro(getString(R.string.user_vip_right_text2));

        VipIntroBean bean3 = new VipIntroBean();
        bean3.setDrawable_id(R.drawable.vip_ad_ic);
        bean3.setTitle(getString(R.string.user_vip_right_title3));
        bean3.setIntro(getString(R.string.user_vip_right_text3));

        VipIntroBean bean4 = new VipIntroBean();
        bean4.setDrawable_id(R.drawable.vip_expression_ic);
        bean4.setTitle(getString(R.string.user_vip_right_title4));
        bean4.setIntro(getString(R.string.user_vip_right_text4));

        List<VipIntroBean> intros = new ArrayList<>(4);
        intros.add(bean1);
        intros.add(bean2);
        intros.add(bean3);
        intros.add(bean4);

        VipIntroduceAdapter adapter = new VipIntroduceAdapter(intros);
        introList.setAdapter(adapter);
    }

    /**
     * 初始化点击事件监听器
     */
    private void initClickListener() {
        // One listener for all clickable views, dispatching on view id. A header click opens login
        // (code 1001) only when logged out and does nothing otherwise; both open-VIP controls open
        // login with 1002 when logged out, else the pay screen with 1003.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.user_vip_header_layout) {
                    if (!AccountManager.getInstance().isLogin()) {
                        ActivityUtil.startActivityForResult(VipIntroduceActivity.this, LoginActivity.class, 1001);
                    }
                } else if (id == R.id.btn_open_vip_bottom) {
                    if (!AccountManager.getInstance().isLogin()) {
                        ActivityUtil.startActivityForResult(VipIntroduceActivity.this, LoginActivity.class, 1002);
                    } else {
                        ActivityUtil.startActivityForResult(VipIntroduceActivity.this, VipPayActivity.class, 1003);
                    }
                } else if (id == R.id.user_vip_open) {
                    if (!AccountManager.getInstance().isLogin()) {
                        ActivityUtil.startActivityForResult(VipIntroduceActivity.this, LoginActivity.class, 1002);
                    } else {
                        ActivityUtil.startActivityForResult(VipIntroduceActivity.this, VipPayActivity.class, 1003);
                    }
                } else if (id == R.id.title_back) {
                    finish();
                }
            }
        };
    }

    /**
     * 我要开通VIP页面上报接口
     */
    private void reportEnterVip() {
        // Only the server call matters here: both the result and any error are ignored, and
        // nothing on screen changes.
        disposables.add(VipNetHelper.INSTANCE.enterVipReport()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<String>>() {
                    @Override
                    public void accept(Result<String> result) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * 从服务端拉取自己VIP状态信息
     */
    private void loadVipState() {
        disposables.add(VipNetHelper.INSTANCE.getVipStateInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<VipInfoDetailBean>>() {
                    @Override
                    public void accept(Result<VipInfoDetailBean> bean) {
                        // A null result or empty data keeps the earlier vipInfo, but the header is
                        // still redrawn from current login state.
                        if (bean != null && bean.getData() != null) {
                            vipInfo = bean.getData();
                        }
                        refreshUserInfo();
                    }
                }, new Consumer<Throwable>() {
                    // On error the header is not redrawn, so it keeps whatever refreshUserInfo
                    // last showed.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        nameText = findViewById(R.id.user_vip_name);
        dueText = findViewById(R.id.user_vip_due);
        headerImage = findViewById(R.id.user_vip_header);
        headerStrokeImage = findViewById(R.id.user_vip_header_stroke);

        introList = findViewById(R.id.vip_introduce_list);
        // The list needs a layout manager before initRights sets its adapter.
        introList.setLayoutManager(new LinearLayoutManager(this));

        openVipText = findViewById(R.id.user_vip_open);
        openVipBottomButton = findViewById(R.id.btn_open_vip_bottom);
        // clickListener must already be built by initClickListener, otherwise these views get a
        // null listener and clicks do nothing.
        openVipBottomButton.setOnClickListener(clickListener);
        openVipText.setOnClickListener(clickListener);

        findViewById(R.id.user_vip_header_layout).setOnClickListener(clickListener);

        findViewById(R.id.title_back).setOnClickListener(clickListener);
    }

    /**
     * 刷新页面用户信息显示
     */
    private void refreshUserInfo() {
        // Picks one of four header states: logged out, logged in without server detail, VIP
        // enabled, or VIP not enabled.
        if (!AccountManager.getInstance().isLogin()) {// 未登录
            nameText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
            nameText.setText(getResources().getString(R.string.user_info_login));
            dueText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
            dueText.setText(getResources().getString(R.string.user_logined_vip));
            openVipBottomButton.setVisibility(View.VISIBLE);
            openVipText.setText(getResources().getString(R.string.user_get_vip));
            headerImage.setImageResource(R.drawable.toux_zhanwei_ic);
            headerStrokeImage.setVisibility(View.GONE);
        } else {// 已登录
            nameText.setText(UserManager.getInstance().getUser().getNickname());
            Glide.with(getApplicationContext())
                    .load(UserManager.getInstance().getUser().getAvatar())
                    .into(headerImage);
            headerStrokeImage.setVisibility(View.VISIBLE);

            // No server detail yet, so the VIP flag on the locally stored user decides: a VIP gets
            // an empty due line, the add label and a hidden bottom button.
            if (vipInfo == null) {
                nameText.setTextColor(Color.parseColor("#ffffff"));
                dueText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
                if (!UserManager.getInstance().getUser().is_vip()) {
                    dueText.setText(getResources().getString(R.string.user_not_vip));
                    openVipText.setText(getResources().getString(R.string.user_get_vip));
                    openVipBottomButton.setVisibility(View.VISIBLE);
                } else {
                    dueText.setText("");
                    openVipText.setText(getResources().getString(R.string.user_vip_add));
                    openVipBottomButton.setVisibility(View.GONE);
                }
            } else {
                // Only the exact string "1" counts as enabled; any other value, including null,
                // falls to the expired branch.
                if ("1".equals(vipInfo.getIs_enabled())) {// VIP有效
                    long endTime = vipInfo.getEnd_time();
                    nameText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
                    dueText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
                    // The end time is formatted by DateUtils.format and placed into the
                    // user_vip_due format string, so that string needs exactly one string
                    // placeholder.
                    String content = String.format(getString(R.string.user_vip_due), DateUtils.format(endTime));
                    openVipText.setText(getResources().getString(R.string.user_vip_add));
                    openVipBottomButton.setVisibility(View.GONE);
                    dueText.setText(content);
                } else {// VIP无效(过期)
                    nameText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
                    dueText.setTextColor(ThemeUtils.getAttrColor(this, R.attr.t_4));
                    dueText.setText(getResources().getString(R.string.user_vip_timeout));
                    openVipText.setText(getResources().getString(R.string.user_get_vip));
                    openVipBottomButton.setVisibility(View.VISIBLE);
                }
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as leaving the login screen with back, changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1001: // 登录成功
                if (AccountManager.getInstance().isLogin()) {
                    refreshUserInfo();
                    loadVipState();
                }
                break;
            // loadVipState runs asynchronously, so the pay screen opens before the fresh VIP
            // detail arrives; its own result (1003) triggers another fetch.
            case 1002:// 登录后开通VIP
                if (AccountManager.getInstance().isLogin()) {
                    refreshUserInfo();
                    loadVipState();// 重新获取VIP信息
                    // 开通VIP
                    ActivityUtil.startActivityForResult(VipIntroduceActivity.this, VipPayActivity.class, 1003);
                }
                break;
            case 1003:// 刷新VIP状态
                // Refetches after the pay screen returns OK without checking login, since reaching
                // pay already required it.
                loadVipState();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(R.layout.activity_vip_introduce);
        Intent intent = getIntent();
        if (intent != null) {
            // Entrance name passed by the caller; only NEWS and STRATEGY log an analytics event,
            // any other value or a missing extra logs nothing.
            String nmae = intent.getStringExtra("VIEWTEMPLET_TYPE_UMENG");
            if (EntranceEnum.NEWS.name().equals(nmae)) {
                Analytics.onEvent(this,
                        getResources().getString(R.string.f_zybvip_a),
                        getResources().getString(R.string.umeng_zybvip_a));
            } else if (EntranceEnum.STRATEGY.name().equals(nmae)) {
                Analytics.onEvent(this,
                        getResources().getString(R.string.f_zybvip_b),
                        getResources().getString(R.string.umeng_zybvip_b));

            }
        }

        // 初始化点击事件监听器
        initClickListener();
        // 初始化Views
        initViews();
        // 刷新页面用户信息显示
        refreshUserInfo();
        // The calls above keep this order because initViews hands clickListener to the views, and
        // both refreshUserInfo and this call use fields set by initViews.
        initRights();

        // 我要开通VIP页面上报接口
        reportEnterVip();
        // 从服务端拉取VIP状态信息
        if (AccountManager.getInstance().isLogin()) {
            // Logged-out users see only the header drawn from local state; no VIP detail is
            // requested.
            loadVipState();
        }
    }
}
