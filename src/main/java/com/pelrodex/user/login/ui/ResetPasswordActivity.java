/*
 * Lets the user set a new password for the phone and code read from the launching intent's extras.
 * onCreate wires the submit button, which calls validateInputs and, only if that passes,
 * resetPassword. validateInputs stores the typed text in the password field. resetPassword encodes
 * that text and sends it with phone and code on an IO thread, then handles the Result on the main
 * thread. A true result finishes the screen with RESULT_OK; anything else shows a failure toast.
 * onDestroy disposes the pending requests.
 */
package com.pelrodex.user.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.PasswordEncoder;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.net.UserNetHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordActivity extends BaseActivity {

    private EditText passwordNew;
    private EditText passwordNewAgain;
    private CompositeDisposable disposables;
    private String phone;
    private String code;

    /**
     * Overwritten by validateInputs on each submit and read by resetPassword, so validation must
     * run first; it starts empty rather than null.
     */
    private String password = "";

    /**
     * Null or empty input returns false before the pattern is built. matches() needs the whole
     * string to fit, so only 6 to 20 ASCII letters or digits pass: "abc123" passes, while "abc12"
     * (5 chars) and "abc-123" fail.
     */
    private boolean isValidPassword(String pass) {
        if (TextUtils.isEmpty(pass)) {
            return false;
        }

        Pattern pattern =
                Pattern.compile("[a-zA-Z0-9]{6,20}", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(pass);
        return matcher.matches();
    }

    private void resetPassword() {
        // Without a connection no request is made and only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(getString(R.string.network_error));
            return;
        }

        // The subscription is kept in disposables so onDestroy can cancel it before the callbacks
        // reach a destroyed activity.
        disposables.add(UserNetHelper.INSTANCE.resetPassword(phone, code, PasswordEncoder.encode(password))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> resetPasswordData) throws Exception {
                        // A null result and a false data value are both treated as failure.
                        if (resetPasswordData != null && resetPasswordData.getData()) {
                            ToastUtil.show("修改密码成功!");
                            // The result code tells the calling screen the reset succeeded before
                            // this one closes.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(ResetPasswordActivity.this,"修改密码失败!");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(ResetPasswordActivity.this,"修改密码失败!");
                    }
                }));
    }

    /**
     * Both checks always run, so both fields can show an error at once. For example, "abc123" and
     * "abc124" pass the first check and fail the second. password is updated even when invalid,
     * but resetPassword runs only on true.
     */
    private boolean validateInputs() {
        boolean result = true;
        password = passwordNew.getText().toString();
        String passwordAgain = passwordNewAgain.getText().toString();

        if (!isValidPassword(password)) {
            passwordNew.setError("请输入6~20位密码，数字或字母");
            result = false;
        }

        if (!password.equals(passwordAgain)) {
            passwordNewAgain.setError("两次输入的密码不同");
            result = false;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_reset_password);
        disposables = new CompositeDisposable();

        // Without extras, phone and code stay null and are passed to the request as null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
            code = getIntent().getExtras().getString("code");
        }

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    resetPassword();
                }
            }
        });

        // The fields are looked up after the submit listener is set; this works because they are
        // only read when the button is clicked.
        passwordNew = findViewById(R.id.password_new);
        passwordNewAgain = findViewById(R.id.password_new_again);

        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.finish(ResetPasswordActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any request still running, so its callbacks never run after the
        // activity is gone.
        disposables.dispose();
    }
}
