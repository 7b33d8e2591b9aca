/*
 * Shows three account-safety checks for log-off from an AccountSafeBean passed in the intent under
 * "accountSafe", marking each with a hook or a close icon. updateViews sets canProceed only when
 * none of the three flags is set. The submit button then opens the property check when allowed,
 * and this screen finishes either way. Without a bean the submit button stays hidden, so the
 * screen can only be closed.
 */
package com.pelrodex.user.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.setting.entity.AccountSafeBean;
import com.pelrodex.view.dialog.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

public class LogOffCheckFifthSafeActivity extends BaseActivity {

    private CompositeDisposable disposables;

    private AccountSafeBean accountSafe;
    private ImageView changePhoneIcon;
    private ImageView buyIcon;
    private ImageView costIcon;
    private TextView submitButton;
    private boolean canProceed;

    private void readIntent() {
        if (getIntent() != null) {
            accountSafe = (AccountSafeBean)(getIntent().getSerializableExtra("accountSafe"));
        }
    }

    private void updateViews() {
        if (accountSafe != null) {
            submitButton.setVisibility(View.VISIBLE);
            // A set flag shows the close icon and a clear one the hook icon; e.g. has_change_phone
            // true shows the close icon on this row.
            changePhoneIcon.setImageResource(
                    accountSafe.isHas_change_phone() ? R.drawable.user_logout_close_ic : R.drawable.user_logout_hook_ic);
            buyIcon.setImageResource(
                    accountSafe.isHas_change_pwd() ? R.drawable.user_logout_close_ic : R.drawable.user_logout_hook_ic);
            costIcon.setImageResource(
                    accountSafe.isIs_forbid() ? R.drawable.user_logout_close_ic : R.drawable.user_logout_hook_ic);

            // Example: flags false, false, true make canProceed false, so the button reads "完成"
            // and only closes.
            canProceed = !accountSafe.isHas_change_phone() && !accountSafe.isHas_change_pwd() && !accountSafe.isIs_forbid();
            submitButton.setText(canProceed ? "下一步" : "完成");
        }
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        new LoadingDialog(this);
        ImageView closeButton = findViewById(R.id.img_close);
        closeButton.setOnClickListener(clickListener);
        changePhoneIcon = findViewById(R.id.img_change_phone);
        buyIcon = findViewById(R.id.img_buy);
        costIcon = findViewById(R.id.img_cost);
        submitButton = findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(clickListener);
        submitButton.setVisibility(View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.img_close) {
                finish();
            } else if (id == R.id.submitBtn) {
                if (canProceed) {
                    ActivityUtil.startActivity(LogOffCheckFifthSafeActivity.this, LogOffCheckPropertyActivity.class);
                }
                // Finishes on both outcomes, so going back from the next step skips this one.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_check_unregist_enable);
        // Order matters: the bean is read before the views are found, and updateViews needs both.
        readIntent();
        initViews();
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
