/*
 * First step of account log-off: the user must tick an agreement box before the log-off button is
 * enabled. Pressing the button moves on to LogOffPhoneActivity, or shows a reminder dialog when no
 * phone is bound. One click listener, built by initClickListener before any view is wired, serves
 * the checkbox, the button and the back arrow.
 */
package com.pelrodex.user.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;

public class LogOffAgreementActivity extends BaseActivity {

    private View.OnClickListener clickListener;
    private TextView logOffButton;
    private AnzoUiDialog7Fragment tipDialog;

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.agreement_choice) {
                    // The checkbox state lives in the view's selected flag; each tap inverts it
                    // and the button's enabled state follows.
                    boolean selected = !v.isSelected();
                    v.setSelected(selected);
                    if (selected) {
                        logOffButton.setEnabled(true);
                    } else {
                        logOffButton.setEnabled(false);
                    }
                } else if (id == R.id.log_off) {
                    String phone = UserManager.getInstance().getPhone();
                    // only accounts with a bound phone may apply for log-off
                    if (TextUtils.isEmpty(phone)) {
                        showTipDialog();
                    } else {
                        ActivityUtil.startActivity(LogOffAgreementActivity.this, LogOffPhoneActivity.class);
                        // This screen finishes after starting the phone step, so backing out of
                        // that step does not return here.
                        ActivityUtil.finish(LogOffAgreementActivity.this);
                    }
                } else if (id == R.id.iv_back) {
                    ActivityUtil.finish(LogOffAgreementActivity.this);
                }
            }
        };
    }

    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new AnzoUiDialog7Fragment();
            tipDialog.setTitleText("提醒");
            tipDialog.setContentMessage("必须通过实名制的（即完成手机绑定）账号才能申请注销，您可以通过设置-账号绑定进行操作");
            tipDialog.setButtonText("知道了");
        } else if (tipDialog.isShowing()) {
            return;
        }
        tipDialog.showStyleDialog(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_log_off_agreement);
        // Must run before the listeners are attached below, otherwise the views would be given a
        // null listener.
        initClickListener();
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText("注销协议");
        logOffButton = findViewById(R.id.log_off);
        logOffButton.setEnabled(false);
        View platformCheck = findViewById(R.id.agreement_choice);
        platformCheck.setSelected(false);
        platformCheck.setOnClickListener(clickListener);
        logOffButton.setOnClickListener(clickListener);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
    }
}
