/*
 * Shows the review status of the user's tribe-creation request and lets them act on it. initView
 * binds the views and asks the presenter to load the status, which comes back through
 * showCreateStatus or onCreateStatusError. showCreateStatus fills in the time, name, tag and
 * images, and sets the status label and action link from the status code. A pending request's
 * action opens a confirmation dialog whose confirm button calls the presenter's verifyTribe. A
 * rejected request's action reopens the creation screen with the request id and closes this page.
 */
package com.pelrodex.blct.tribe.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.api.UserCreateStatusView;
import com.pelrodex.blct.entity.UserCreateTribeStatue;
import com.pelrodex.blct.tribe.presenter.TribeStatusPresenter;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.topbar.QMUITopBar;

/**
 * 部落创建审核状态页
 */
public class TribeCreateVerifyActivity extends BaseMvpActivity<TribeStatusPresenter> implements UserCreateStatusView {

    private QMUITopBar topBar;
    private AppCompatTextView timeText;
    private AppCompatImageView avatarImage;
    private AppCompatTextView roleNameText;
    private AppCompatTextView roleTagText;

    private AppCompatTextView statueText;
    private AppCompatTextView actionText;
    private AppCompatTextView tip2Text;
    private AppCompatTextView tip3Text;

    private AppCompatImageView bgColorImage;
    /**
     * Built on the first cancel tap and reused on later taps.
     */
    private AnzoUiDialog1Fragment confirmDialog;

    @Override
    protected void initView() {
        topBar = findViewById(R.id.top_bar);
        timeText = findViewById(R.id.tv_time);
        ConstraintLayout contentLayout = findViewById(R.id.layout_role_info);

        avatarImage = findViewById(R.id.img_avater);
        roleNameText = findViewById(R.id.tv_role_name);
        roleTagText = findViewById(R.id.tv_role_tag);

        statueText = findViewById(R.id.tv_statue);
        actionText = findViewById(R.id.tv_statue_action);
        // setFlags replaces the paint's whole flag set with the underline flag, so anti-aliasing
        // has to be turned back on in the next line.
        actionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        actionText.getPaint().setAntiAlias(true);

        tip2Text = findViewById(R.id.tv_statue_tip2);
        tip3Text = findViewById(R.id.tv_statue_tip3);
        AppCompatTextView remarkText = findViewById(R.id.tv_statue_remark);

        bgColorImage = findViewById(R.id.img_bg_color);
        // The top bar's back view just closes the page.
        topBar.getBackView().setOnClickListener((view) -> {
                finish();
        });
        topBar.setTitle("创建部落");
        ScreenUtil2.setTranslucentStatus(this);
        // The load is started only after every view is bound, because the presenter's callbacks
        // write into these fields.
        getPresenter().loadCreateStatus();
    }

    @Override
    public void showCreateStatus(UserCreateTribeStatue bean) {
        // With a null bean nothing on screen changes.
        if (bean == null) return;

        //设置申请时间
        if (!TextUtils.isEmpty(bean.getCreate_time())) {
            // create_time holds a number as text; it is parsed to a long and formatted before
            // display, and the line stays as it is when the value is empty.
            timeText.setText(String.format("该账号于%s提交以下部落创建申请", TimeUtils.formatTime(Long.valueOf(bean.getCreate_time())))
            );
        }

        //0-审核中, 1-通过, 2-未通过
        String status = bean.getStatus();

        // Status codes are "0", "1" and "2". Any other value sets no status label or action, but
        // the images, name and tag below are still filled in.
        if (TextUtils.equals("0", status)) {
            statueText.setText("审核中");
            statueText.setTextColor(Color.parseColor("#4A90E2"));

            tip3Text.setVisibility(View.VISIBLE);
            tip3Text.setText("你可以继续等待审核或");

            actionText.setVisibility(View.VISIBLE);
            actionText.setText("取消审核");

            // Each call to showCreateStatus sets a new listener, replacing the one before it.
            actionText.setOnClickListener((view) -> {
                    showCancelDialog();
            });
        } else if (TextUtils.equals("1", status)) {
            statueText.setText("已通过");

            // Approval leaves nothing to do, so the prompt and the action link are hidden.
            tip3Text.setVisibility(View.GONE);
            actionText.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", status)) {
            statueText.setText("未通过");
            statueText.setTextColor(Color.parseColor("#F05353"));
            tip2Text.setVisibility(View.VISIBLE);
            // The server's rejection reason is placed into the reason line.
            tip2Text.setText(String.format("原因如下：%s", bean.getReject_reason()));

            tip3Text.setVisibility(View.VISIBLE);
            tip3Text.setText("你可以");

            actionText.setVisibility(View.VISIBLE);
            actionText.setText("重新提交");
            actionText.setOnClickListener((view) ->
            {

                    // The request id is passed so the creation screen can resubmit this request,
                    // and this page is finished so Back does not return to the old status.
                    ActivityUtil.startActivity(TribeCreateVerifyActivity.this, TribeCreateActivity.newIntent(this, bean.getId()));
                    finish();
            });
        }
        //加载icon
        Glide.with(this).load(bean.getIcon()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(avatarImage);
        //加载背景图
        Glide.with(this).load(bean.getBackground_icon()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(bgColorImage);
        //设置名称
        roleNameText.setText(String.format("部落名称：%s", bean.getName()));
        //设置标签
        roleTagText.setText(String.format("部落标签：%s", bean.getUk_label()
        ));
    }

    @Override
    public void onCreateStatusError() {
        // If the status cannot be loaded, the page closes.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blct_ac_tribe_create_statue;
    }

    @Override
    protected TribeStatusPresenter createPresenter() {
        return new TribeStatusPresenter();
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 显示取消创建审核弹窗
     */
    private void showCancelDialog(){
        if(confirmDialog==null){
            confirmDialog=new AnzoUiDialog1Fragment();
        }
        // An open dialog is dismissed before its text and listeners are set again and it is
        // reshown.
        if(confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
        confirmDialog.setContentMessage("请确认是否取消申请审核");
        confirmDialog.setLeftButtonMessage("确认取消");
        confirmDialog.setLeftClickListener(view -> {
            // Confirming hands the cancellation to the presenter's verifyTribe.
            getPresenter().verifyTribe();
        });
        confirmDialog.setRightButtonMessage("返回");
        // The right-hand button only closes the dialog, leaving the request pending.
        confirmDialog.setRightClickListener(view -> confirmDialog.dismiss());
        confirmDialog.showStyleDialog(this);
    }
}
