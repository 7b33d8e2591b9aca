/*
 * Shows whether the signed-in user has a phone bound and routes to the next step. updatePhoneState
 * reads the phone from UserManager and shows one of two rows. The unbound row opens
 * FindPasswordActivity, and the bound row shows the formatted number and opens
 * ChangePhoneActivity. ChangePhoneDetailActivity sends a change_phone_success local broadcast
 * after a successful change, and this screen then re-reads the user so the row reflects the new
 * number when the user returns.
 */
package com.pelrodex.user.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.PasswordEncoder;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.R;
import com.pelrodex.user.login.ui.FindPasswordActivity;
import com.pelrodex.user.session.UserManager;

public class BindAccountActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout noBindLayout;
    private RelativeLayout phoneChangeLayout;
    private TextView phoneNumView;

    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.rl_phone_change) {
            ActivityUtil.startActivity(this, ChangePhoneActivity.class);
        } else if (view.getId() == R.id.rl_no_bind) {
            Bundle bundle = new Bundle();
            // Each entry into FindPasswordActivity passes its own intent_from value: 1 here, and 2
            // and 3 from the rebind dialog of ChangePhoneDetailActivity.
            bundle.putInt("intent_from", 1);
            ActivityUtil.startActivity(this, FindPasswordActivity.class, bundle);
        }
    };

    private void updatePhoneState() {
        try {
            UserBean bean = UserManager.getInstance().getUser();
            // An empty or null phone counts as unbound, and after either branch exactly one of the
            // two rows is visible.
            if (TextUtils.isEmpty(bean.getPhone())) {
                noBindLayout.setVisibility(View.VISIBLE);
                phoneChangeLayout.setVisibility(View.GONE);
            } else {
                noBindLayout.setVisibility(View.GONE);
                phoneChangeLayout.setVisibility(View.VISIBLE);
                phoneNumView.setText(PasswordEncoder.formatPhone(bean.getPhone()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("账号绑定");
        noBindLayout = (RelativeLayout) findViewById(R.id.rl_no_bind);
        noBindLayout.setOnClickListener(clickListener);
        phoneChangeLayout = (RelativeLayout) findViewById(R.id.rl_phone_change);
        phoneChangeLayout.setOnClickListener(clickListener);
        phoneNumView = (TextView) findViewById(R.id.tv_phone_num);
    }

    private BroadcastReceiver phoneChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("change_phone_success")) {
                refreshPhone();
            }
        }
    };

    private void refreshPhone() {
        updatePhoneState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bind_account);
        // The receiver is registered before the views exist, but LocalBroadcastManager delivers on
        // the main thread, so onReceive cannot run before onCreate has finished initViews.
        LocalBroadcastManager.getInstance(this).registerReceiver(phoneChangeReceiver, new IntentFilter("change_phone_success"));
        initViews();
        updatePhoneState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, so the manager stops holding a
        // reference to this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(phoneChangeReceiver);
    }
}
