/*
 * Changes the bound phone number in two steps: the user first requests a verification code for the
 * new number, then submits the number, the code and a password. Both requests go through
 * UserNetHelper on an io thread and deliver their results on the main thread. They are collected
 * in one CompositeDisposable, which onDestroy disposes together with the resend countdown. On a
 * successful change the locally stored user gets the new phone, and a change_phone_success local
 * broadcast tells the earlier screens to refresh or close. If the code request reports that the
 * number is already bound, a dialog hands off to FindPasswordActivity, and any return from there
 * is handled like a successful change.
 */
package com.pelrodex.user.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.PasswordEncoder;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.R;
import com.pelrodex.user.login.ui.FindPasswordActivity;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.setting.entity.CommitSuccessBean;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ChangePhoneDetailActivity extends BaseActivity {

    private ImageView backButton;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    private TextView sendCodeButton;
    private TextView commitButton;
    private CountDownTimer countDownTimer;
    private LoadingDialog loadingDialog;
    private CompositeDisposable disposables;

    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_send_code) {
            sendCode();
        } else if (view.getId() == R.id.tv_commit) {
            commitPhone();
        }
    };

    private void initViews() {
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        authCodeEdit = (EditText) findViewById(R.id.et_auth_code);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_code);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        // Commit starts disabled, and only updateCommitButton, which runs after every edit, can
        // enable it.
        commitButton.setEnabled(false);
        // All three fields are watched, so any edit re-checks the commit button.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCommitButton();
            }
        });
        authCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCommitButton();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCommitButton();
            }
        });
        backButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        commitButton.setOnClickListener(clickListener);
        // 60000 ms in total with 1000 ms ticks gives about one tick per second, and each tick
        // shows the whole seconds left; for example 45800 ms left shows 45 by integer division.
        // The timer is only started after the server confirms that a code was sent.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button locked for the full minute, and once a
                // countdown has started only onFinish re-enables it.
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(getString(R.string.user_resend_code, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resetSendCodeButton();
            }
        };
    }

    /**
     * Restores the default label and enables the button again; it is called only when the
     * countdown finishes.
     */
    private void resetSendCodeButton() {
        sendCodeButton.setText(getString(R.string.user_get_vertify_code));
        sendCodeButton.setEnabled(true);
    }

    /**
     * With no network the tap does nothing at all: no loading dialog and no message.
     */
    private void commitPhone() {
        //提交
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadingDialog.show();
            // The password is trimmed and encoded with PasswordEncoder.encode before sending,
            // while the phone and the code are sent as trimmed plain text.
            String password = PasswordEncoder.encode(passwordEdit.getText().toString().trim());
            disposables.add(UserNetHelper.INSTANCE.changePhone(phoneEdit.getText().toString().trim(), authCodeEdit.getText().toString().trim(), password)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<CommitSuccessBean>>() {
                        @Override
                        public void accept(Result<CommitSuccessBean> commitSuccessBeanResult) throws Exception {
                            // The loading dialog closes on every outcome; when the server answers
                            // without data or with is_success false, nothing else happens, so
                            // there is no toast and the screen stays open.
                            dismissLoading();
                            CommitSuccessBean successBean = commitSuccessBeanResult.getData();
                            if (successBean != null && successBean.isIs_success()) {
                                UserBean user = UserManager.getInstance().getUser();
                                // The phone is read again from the field when the response
                                // arrives, so the stored value is whatever the field holds at that
                                // moment.
                                user.setPhone(phoneEdit.getText().toString().trim());
                                // The user is saved back through updateUser before the broadcast,
                                // so receivers that re-read UserManager, as BindAccountActivity
                                // does, see the new number.
                                UserManager.getInstance().updateUser(user);
                                ToastUtil.show("绑定成功");
                                LocalBroadcastManager.getInstance(ChangePhoneDetailActivity.this).sendBroadcast(new Intent("change_phone_success"));
                                finish();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dismissLoading();
                            String message = "绑定失败";
                            // An ApiException carries a server message, which is shown as it is;
                            // any other throwable shows the generic failure text.
                            if (throwable instanceof ApiException) {
                                ApiException exception = (ApiException) throwable;
                                message = exception.getMessage();
                            }
                            ToastUtil.show(message);
                        }
                    }));
        }
    }

    /**
     * Enables commit only when the trimmed phone has exactly 11 characters, the trimmed code
     * exactly 6 and the trimmed password at least one; for example, an 11-character phone with a
     * 5-character code leaves it disabled. For phone and code the isEmpty checks are already
     * covered by the length checks.
     */
    private void updateCommitButton() {
        String phone = phoneEdit.getText().toString().trim();
        String authCode = authCodeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && phone.length() == 11
                && !TextUtils.isEmpty(authCode)
                && authCode.length() == 6
                && !TextUtils.isEmpty(password)) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
    }

    /**
     * Validates the number locally before any request: an empty field and a length other than 11
     * each produce their own toast and stop here.
     */
    private void sendCode() {
        String message = "";
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            message = "请输入新手机号";
        } else if (phoneEdit.getText().toString().trim().length() != 11) {
            message = "请输入正确的新手机号";
        }
        // message stays empty only when both checks pass, so an empty message means the number
        // passed validation.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
            return;
        }
        // As in commitPhone, nothing happens when offline.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            disposables.add(UserNetHelper.INSTANCE.getChangePhoneCode(phoneEdit.getText().toString().trim()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<CommitSuccessBean>>() {
                        @Override
                        public void accept(Result<CommitSuccessBean> commitSuccessBeanResult) throws Exception {
                            CommitSuccessBean successBean = commitSuccessBeanResult.getData();
                            if (successBean != null && successBean.isIs_success()) {
                                countDownTimer.start();
                                ToastUtil.show(getString(R.string.user_code_sent));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors that are not ApiException show a generic failure message.
                            if (throwable instanceof ApiException) {
                                ApiException exception = (ApiException) throwable;
                                // Error code 10001 opens the rebind dialog instead of a toast, and
                                // any other ApiException shows its own message.
                                if (exception.getErrorCode() == 10001) {
                                    showRebindDialog();
                                } else {
                                    ToastUtil.show(throwable.getMessage());
                                }
                            } else {
                                ToastUtil.show("获取验证码失败");
                            }
                        }
                    }));
        }
    }

    /**
     * Guards against a null dialog and against dismissing one that is not showing, so both result
     * callbacks of commitPhone can call it unconditionally.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both buttons open FindPasswordActivity for a result and pass the new number under
     * phone_number. They differ only in intent_from and request code: 3 with 1003 on the left
     * button and 2 with 1004 on the right.
     */
    private void showRebindDialog() {
        AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("该手机号已绑定过掌游宝帐号，请选择");
        dialog.setLeftButtonMessage("找回原账号");
        dialog.setRightButtonMessage("重新绑定");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_from", 3);
                bundle.putString("phone_number", phoneEdit.getText().toString().trim());
                ActivityUtil.startActivityForResult(ChangePhoneDetailActivity.this, FindPasswordActivity.class, bundle, 1003);
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_from", 2);
                bundle.putString("phone_number", phoneEdit.getText().toString().trim());
                ActivityUtil.startActivityForResult(ChangePhoneDetailActivity.this, FindPasswordActivity.class, bundle, 1004);
            }
        });
        dialog.showStyleDialog(this);
    }

    private void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either request code counts as a completed change whatever the result code is, so the
        // screen sends the same broadcast as a successful commit and then closes.
        if (requestCode == 1003 || requestCode == 1004) {
            LocalBroadcastManager.getInstance(ChangePhoneDetailActivity.this).sendBroadcast(new Intent("change_phone_success"));
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_change_phone_detail);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops any pending request so its callbacks no longer touch this finished
        // screen, and cancelling stops further ticks on the send-code button.
        disposables.dispose();
        countDownTimer.cancel();
    }
}
