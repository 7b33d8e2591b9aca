/*
 * Verifies the bound phone before account deletion: the masked number is shown, the user requests
 * an SMS code and types it, and the next step sends phone and code to the account-safety check.
 * Requesting a code starts a 60-second countdown that keeps the code button disabled. The
 * codeCounting flag stops text changes from re-enabling it, and a failed code request cancels the
 * countdown early. A non-null check result is passed on to LogOffCheckFifthSafeActivity and this
 * page closes.
 */
package com.pelrodex.user.setting.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.user.R;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.entity.AccountSafeBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 注销绑定手机验证
 */
public class LogOffPhoneActivity extends BaseActivity {

    /**
     * Full unmasked number from UserManager; this, not the masked text on screen, is what both
     * requests send.
     */
    private String phone;
    /**
     * Trimmed code stored by validateCodeInput; verifyAccountSafe reads the edit field again
     * rather than this field.
     */
    private String code;
    private TextView phoneText;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView nextButton;
    /**
     * True from the moment a code is requested until resetGetCodeButton clears it.
     */
    private boolean codeCounting;
    /**
     * Built in initListeners, so it exists once onCreate has run; it is started on a code request
     * and cancelled in onDestroy or on request failure.
     */
    private CountDownTimer countDownTimer;
    private CompositeDisposable disposables;
    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_log_off_phone);
        // Listeners and the timer must exist before the views below register them.
        initListeners();

        disposables = new CompositeDisposable();
        getCodeButton = (TextView) findViewById(R.id.get_code);
        phoneText = (TextView) findViewById(R.id.phone_edit);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        nextButton = (TextView) findViewById(R.id.log_off_next);

        getCodeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        // The watcher is attached before showMaskedPhone sets the text, so the masked number
        // itself triggers a first update of both buttons.
        phoneText.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);

        findViewById(R.id.title_close).setOnClickListener(clickListener);
        showMaskedPhone();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Cancelling stops ticks that would keep writing to the button, and disposing drops
        // pending requests so their callbacks do not run after the page is gone.
        countDownTimer.cancel();
        disposables.dispose();
    }

    /**
     * 展示脱敏后的手机号
     */
    private void showMaskedPhone(){
        phone = UserManager.getInstance().getPhone();
        // An empty number leaves the field untouched.
        if(TextUtils.isEmpty(phone)){
            return;
        }
        try {
            // Keeps the first three characters and those at indexes 7 to 10, so 12345678901
            // becomes 123****8901; a number shorter than 11 characters throws, which is caught and
            // only logged, leaving the field unchanged.
            String prefixNum = phone.substring(0, 3);
            String suffixNum = phone.substring(7, 11);
            phoneText.setText(prefixNum + "****" + suffixNum);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 重置验证码
     */
    private void resetGetCodeButton(){
        // Runs when the countdown ends or the code request fails; restores the label, re-enables
        // the button and clears the counting flag.
        getCodeButton.setText(getString(R.string.user_get_code));
        getCodeButton.setEnabled(true);
        codeCounting = false;
    }

    /**
     * 更新获取验证码
     */
    private void updateGetCodeButton() {
        // While counting, typing must not re-enable the button, or another code could be requested
        // before the countdown ends.
        if(codeCounting){
            return;
        }
        if(!getCodeButton.isEnabled()){
            getCodeButton.setEnabled(true);
        }
    }

    /**
     * 更新下一步
     */
    private void updateNextButton() {
        Editable codeEditable = codeEdit.getText();
        // Next is enabled exactly when the trimmed code is non-empty, so a field of only spaces
        // keeps it disabled.
        if (codeEditable == null || codeEditable.toString().trim().length() == 0) {
            if (nextButton.isEnabled()) {
                nextButton.setEnabled(false);
            }
        } else {
            if(!nextButton.isEnabled()){
                nextButton.setEnabled(true);
            }
        }
    }

    private void initListeners() {

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if(viewId == R.id.title_close){
                    // 关闭
                    ActivityUtil.finish(LogOffPhoneActivity.this);

                }else if (viewId == R.id.get_code) {
                    // 获取验证码
                    if (!checkNetwork()) {
                        return;
                    }
                    // The countdown starts and the button is disabled at once, without waiting for
                    // the response; the error callback in requestLogOffCode reverts both.
                    requestLogOffCode();
                    countDownTimer.start();
                    codeCounting = true;
                    getCodeButton.setEnabled(false);
                    codeEdit.requestFocus();
                    ToastUtil.show(LogOffPhoneActivity.this, "正在获取验证码...");
                } else if (viewId == R.id.log_off_next) {
                    // 下一步
                    if (!validateCodeInput()) {
                        return;
                    }
                    // Reached only after validateCodeInput found a network and a non-empty code.
                    verifyAccountSafe();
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
                updateGetCodeButton();
                updateNextButton();
            }
        };

        // 60000 ms in total, one tick per 1000 ms; a tick with 42500 ms left shows 42, because
        // integer division drops the fraction.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(getString(R.string.user_resend_code, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resetGetCodeButton();
            }
        };
    }

    /**
     * 请求获取注销验证码
     */
    private void requestLogOffCode(){
        // With no network this returns without sending anything.
        if(!NetworkUtil.isNetworkAvailable(this)){
            return;
        }
        disposables.add(
                UserNetHelper.INSTANCE
                        .getLogOffCode(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            // A successful response changes nothing, since the button state was
                            // already set when the request went out.
                            @Override
                            public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On error the countdown stops, the button comes back at once and
                                // the error message is shown.
                                countDownTimer.cancel();
                                resetGetCodeButton();
                                ToastUtil.show(throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * 验证账户安全页
     */
    private void verifyAccountSafe(){
        disposables.add(
                UserNetHelper.INSTANCE
                        .checkAccountSafe(phone, codeEdit.getText().toString().trim())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<AccountSafeBean>>() {
                            @Override
                            public void accept(Result<AccountSafeBean> accountSafeBeanResult) throws Exception {
                                // With null data the page stays as it is and no message appears.
                                if(accountSafeBeanResult.getData() != null){
                                    Bundle bundle = new Bundle();
                                    // The bean goes into the bundle as a Serializable under the
                                    // key accountSafe; finishing afterwards removes this page, so
                                    // back from the next page does not return here.
                                    bundle.putSerializable("accountSafe", accountSafeBeanResult.getData());
                                    ActivityUtil.startActivity(LogOffPhoneActivity.this, LogOffCheckFifthSafeActivity.class, bundle);
                                    ActivityUtil.finish(LogOffPhoneActivity.this);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.show(throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * 校验网络
     */
    private boolean checkNetwork() {
        // 网络问题
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return false;
        }
        return true;
    }

    /**
     * 校验输入
     */
    private boolean validateCodeInput() {
        // Repeats the network check, then stores the trimmed code; an empty code puts an error on
        // the field and blocks the request.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return false;
        }
        code = codeEdit.getText().toString().trim();
        if (code.length() == 0) {
            codeEdit.setError("请输入验证码");
            return false;
        }
        return true;
    }

}
