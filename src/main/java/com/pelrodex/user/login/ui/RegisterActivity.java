/*
 * Runs phone registration with an SMS code. When launched with third-party extras, it instead
 * links a third-party account to a phone. The code button sends a request through the presenter
 * and starts a 60-second countdown that keeps the button disabled. The next button checks
 * agreement and code, then takes the presenter's third-party path, login-with-code path or
 * register path. Results return through registerListener: a failed send resets the countdown,
 * onFinish shows a dialog for the registered user, and onNeedBind moves on to FillInfoActivity.
 * Confirming the registered-user dialog, or a RESULT_OK from FillInfoActivity, returns RESULT_OK
 * to the caller and closes the screen.
 */
package com.pelrodex.user.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ucm.config.UrlConfig;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.login.entity.UserRegisteredBean;
import com.pelrodex.user.login.LoginCallback2;
import com.pelrodex.user.login.LoginPresenter2;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.view.RegisteredDialog;
import com.pelrodex.view.webview.WebViewActivity;
import com.pelrodex.view.widget.NoUnderlineClickableSpan;

/**
 * 类描述：注册页面
 */
public class RegisterActivity extends BaseActivity<LoginPresenter2> {
    private TextView nextButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private CountDownTimer countDownTimer;
    /**
     * Starts false and flips each time the agree view is clicked. While it is false, validateCode
     * refuses the next step with a toast.
     */
    private boolean agreed;
    private LoginCallback2 registerListener;
    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;
    /**
     * True only when all three third-party extras are non-empty. It then sends both buttons to the
     * presenter's third-party methods and makes onFinish show the bind dialog.
     */
    private boolean thirdLogin;
    /**
     * phone and code are copies taken by validatePhone and validateCode at click time, not live
     * field values. The dialogs and goToFillInfo use these copies even if the text was edited
     * afterwards.
     */
    private String phone;
    private String code;
    /**
     * True from a send click until the countdown ends or the send fails. While it is set,
     * updateSendButton leaves the button alone, so typing cannot re-enable it mid-countdown.
     */
    private boolean codeSent;

    /**
     * Hands the third-party values to the presenter even when some are null. Only all three being
     * non-empty switches the screen into third-party mode.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        intent.getBooleanExtra("registFromWebView",false);
        String openId = intent.getStringExtra("third_open_id");
        String thirdToken = intent.getStringExtra("third_token");
        String thirdName = intent.getStringExtra("third_name");
        presenter.setThirdPartyInfo(openId,thirdToken,thirdName);
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(thirdToken) && !TextUtils.isEmpty(thirdName)) {
            thirdLogin = true;
        }
    }

    private void initViews() {
        nextButton = findViewById(R.id.next_step);
        phoneEdit = findViewById(R.id.phone_num);
        codeEdit = findViewById(R.id.vertifi_code);
        sendCodeButton = findViewById(R.id.send_msg);
        // Both buttons start disabled; the text watcher enables them once their fields have
        // content.
        sendCodeButton.setEnabled(false);
        nextButton.setEnabled(false);
        TextView showAgreement = findViewById(R.id.show_agreement);
        showAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.user_register_agreement));
        int color = getResources().getColor(R.color.t_5);
        NoUnderlineClickableSpan userAgreementSpan = new NoUnderlineClickableSpan(null) {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", UrlConfig.getUserAgreementUrl());
                bundle.putString("title", "用户协议");
                bundle.putBoolean("IS_LOCK_TITLE", true);
                ActivityUtil.startActivity(RegisterActivity.this, WebViewActivity.class, bundle);
            }
        };
        NoUnderlineClickableSpan privacyPolicySpan = new NoUnderlineClickableSpan(null) {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", UrlConfig.getPrivacyPolicyUrl());
                bundle.putString("title", "隐私政策");
                bundle.putBoolean("IS_LOCK_TITLE", true);
                ActivityUtil.startActivity(RegisterActivity.this, WebViewActivity.class, bundle);
            }
        };
        // Offsets 0–6 and 7–13 are fixed positions inside user_register_agreement. They must be
        // updated together with that text, or the links land on the wrong characters, or setSpan
        // throws when an end passes the string length.
        spannableString.setSpan(userAgreementSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showAgreement.setText(spannableString);
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
        sendCodeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        findViewById(R.id.backImage).setOnClickListener(clickListener);
        findViewById(R.id.agree).setOnClickListener(clickListener);
    }

    /**
     * Called when the countdown finishes and when a send fails. It enables the button even if the
     * phone field is empty; the next text change then disables it again through updateSendButton.
     */
    private void resetSendButton() {
        sendCodeButton.setText(getString(R.string.user_get_code));
        sendCodeButton.setEnabled(true);
        codeSent = false;
    }

    /**
     * Confirming stores the presenter's user in UserManager and reports RESULT_OK. Cancelling only
     * clears both fields, which through the watcher disables the next button and also the send
     * button unless a countdown is running.
     */
    private void showRegisteredDialog(UserRegisteredBean user) {
        RegisteredDialog registeredDialog = new RegisteredDialog(this);
        registeredDialog.showRegistered(user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance().updateUser(presenter.getUser());
                registeredDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
                codeEdit.setText("");
                registeredDialog.dismiss();
            }
        });
    }

    /**
     * Confirming calls the bind with the saved phone and code and closes the dialog. The outcome
     * arrives later on registerListener, not here.
     */
    private void showBindDialog(UserRegisteredBean user) {
        RegisteredDialog registeredDialog = new RegisteredDialog(this);
        registeredDialog.showRegistered(user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.bindThirdPartyAccount(phone, code);
                registeredDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
                codeEdit.setText("");
                registeredDialog.dismiss();
            }
        });
    }

    /**
     * Returns false and stops the send when the network is down or the trimmed phone is empty.
     * Only emptiness is checked here, not the number's format. On success it leaves the trimmed
     * number in phone for the presenter call.
     */
    private boolean validatePhone() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getResources().getString(R.string.base_network_error));
            return false;
        }
        phone = phoneEdit.getText().toString().trim();
        if (phone.length() == 0) {
            phoneEdit.setError("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Depends only on the code field. Agreement and network are checked later in validateCode,
     * when the button is clicked.
     */
    private void updateNextButton(){
        Editable code = codeEdit.getText();
        if (code == null || code.toString().trim().length() == 0) {
            if (nextButton.isEnabled()) {
                nextButton.setEnabled(false);
            }
            return;
        }
        if (!nextButton.isEnabled()) {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Enables the send button only when the phone field has non-whitespace text and no countdown
     * is running.
     */
    private void updateSendButton() {
        if (codeSent) {
            return;
        }
        Editable phone = phoneEdit.getText();
        if (phone == null || phone.toString().trim().length() == 0) {
            if (sendCodeButton.isEnabled()) {
                sendCodeButton.setEnabled(false);
            }
            return;
        }
        if (!sendCodeButton.isEnabled()) {
            sendCodeButton.setEnabled(true);
        }
    }

    /**
     * Checks in a fixed order, agreement first, then network, then code, so the user sees the
     * first unmet condition. On success code holds the trimmed text.
     */
    private boolean validateCode() {
        if (!agreed) {
            ToastUtil.show(this, getResources().getString(R.string.user_register_agree_choice));
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getResources().getString(R.string.base_network_error));
            return false;
        }
        code = codeEdit.getText().toString().trim();
        if (code.length() == 0) {
            codeEdit.setError("请输入验证码");
            return false;
        }
        return true;
    }

    private void initListeners() {
        // Dispatches on the view id: back, send code, toggle agreement, or next step.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.backImage) {
                    ActivityUtil.finish(RegisterActivity.this);
                } else if (id == R.id.send_msg) {
                    if (!validatePhone()) {
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(RegisterActivity.this)) {
                        ToastUtil.show(RegisterActivity.this, getResources().getString(R.string.base_network_error));
                        return;
                    }
                    if (thirdLogin) {
                        presenter.fetchThirdVerificationCode(phone);
                    } else {
                        presenter.sendVerificationCode(phone);
                    }
                    // The countdown, codeSent and the disabled button are set right after the
                    // request goes out, before any reply. If the presenter then reports failure,
                    // onLoginResult(false, ...) cancels the timer and resets the button.
                    countDownTimer.start();
                    codeSent = true;
                    sendCodeButton.setEnabled(false);
                    codeEdit.requestFocus();
                    ToastUtil.show(RegisterActivity.this, "正在获取验证码...");
                } else if (id == R.id.agree) {
                    // The view's selected state stores the checkbox look. agreed takes the new
                    // value, so two clicks return to false.
                    agreed = !v.isSelected();
                    v.setSelected(agreed);
                } else if (id == R.id.next_step) {
                    if (!validateCode()) {
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(RegisterActivity.this)) {
                        ToastUtil.show(RegisterActivity.this, getResources().getString(R.string.base_network_error));
                        return;
                    }
                    if (thirdLogin) {
                        presenter.sendThirdVerificationCode(phone, code);
                        ToastUtil.show(RegisterActivity.this, "正在注册...");
                    } else {
                        // When the presenter says this phone can log in, the code is used for
                        // login instead of registration. Both branches show the same toast.
                        if (presenter.isCanLogin()) {
                            presenter.loginWithCode(phone, code);
                            ToastUtil.show(RegisterActivity.this, "正在注册...");
                        } else {
                            presenter.register(phone, code);
                            ToastUtil.show(RegisterActivity.this, "正在注册...");
                        }
                    }
                }
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
                updateNextButton();
            }
        };
        // Runs 60 seconds with a tick each second. The label shows whole seconds by integer
        // division; for example, 59,400 ms remaining shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // user_resend_code is formatted with the remaining seconds as its argument.
                sendCodeButton.setText(getString(R.string.user_resend_code, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resetSendButton();
            }
        };
        // One callback object serves every presenter reply on this screen, from code sending
        // through registration and binding.
        registerListener = new LoginCallback2() {
            @Override
            public void onLoginResult(boolean result, String message) {
                // Reports the result of the code request, not of the registration: success shows
                // "code sent" and failure stops the countdown.
                if (result) {
                    ToastUtil.show(RegisterActivity.this, getResources().getString(R.string.user_code_sent));
                } else {
                    ToastUtil.show(RegisterActivity.this, message);
                    countDownTimer.cancel();
                    resetSendButton();
                }
            }

            @Override
            public void onFinish() {
                if (thirdLogin) {
                    // The choice between the two dialogs follows thirdLogin. In third-party mode,
                    // confirming the dialog goes on to the bind call rather than finishing.
                    showBindDialog(presenter.getRegisteredUser());
                } else {
                    showRegisteredDialog(presenter.getRegisteredUser());
                }
            }

            @Override
            public void onNeedBind() {
                goToFillInfo();
            }

            @Override
            public void onMessage(String message) {
                // An empty server message falls back to a fixed "wrong code" text.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.show(RegisterActivity.this, "验证码错误");
                } else {
                    ToastUtil.show(RegisterActivity.this, message);
                }
            }

            @Override
            public void onLoginResult(boolean result) {
                if (result) {
                    ToastUtil.show(RegisterActivity.this, "登录成功");
                } else {
                    ToastUtil.show(RegisterActivity.this, "登录失败");
                }
            }
        };
    }

    /**
     * Reuses the incoming extras when present, so any third-party values travel on to
     * FillInfoActivity with the saved phone and code added. Request code 1001 is handled in
     * onActivityResult.
     */
    private void goToFillInfo(){
        Intent intent = getIntent();
        Bundle bundle;
        if (intent != null) {
            bundle = intent.getExtras();
        } else {
            bundle = null;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("register_phone",phone);
        bundle.putString("register_code",code);
        ActivityUtil.startActivityForResult(this,FillInfoActivity.class,bundle,1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes FillInfoActivity's success up to the caller, which treats RESULT_OK from request
        // 1001 as a completed login.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            ActivityUtil.finish(this);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_register);
        setStatusBar();
        ScreenUtil2.setStatusBarColor(this, getResources().getColor(R.color.b_2));
        initListeners();
        presenter.setView(registerListener);
        readIntentData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected Class<LoginPresenter2> getPresenterClass() {
        return LoginPresenter2.class;
    }
}
