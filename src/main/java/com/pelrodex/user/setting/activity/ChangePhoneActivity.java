/*
 * Displays the currently bound phone number and leads to ChangePhoneDetailActivity, where the
 * number is actually changed. It listens for the change_phone_success local broadcast and closes
 * itself when it arrives. After a successful change the user therefore lands back on
 * BindAccountActivity, which refreshes from the same broadcast.
 */
package com.pelrodex.user.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.PasswordEncoder;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.R;
import com.pelrodex.user.session.UserManager;

public class ChangePhoneActivity extends BaseActivity {

    private ImageView backButton;
    private TextView phoneNumView;
    private TextView changePhoneButton;

    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_change_phone) {
            ActivityUtil.startActivity(this, ChangePhoneDetailActivity.class);
        }
    };

    private void showPhone() {
        try {
            UserBean bean = UserManager.getInstance().getUser();
            // The number is formatted through PasswordEncoder.formatPhone, and any failure, such
            // as a missing user, is only printed and leaves the view unchanged.
            phoneNumView.setText(PasswordEncoder.formatPhone(bean.getPhone()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        phoneNumView = (TextView) findViewById(R.id.tv_phone_num);
        changePhoneButton = (TextView) findViewById(R.id.tv_change_phone);
        changePhoneButton.setOnClickListener(clickListener);
        // The receiver is registered during initViews, so it is active from creation until
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(phoneChangeReceiver, new IntentFilter("change_phone_success"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_change_phone);
        initViews();
        showPhone();
    }

    private BroadcastReceiver phoneChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action, and this check repeats it before
            // the screen closes.
            if (intent.getAction().equals("change_phone_success")) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(phoneChangeReceiver);
    }
}
