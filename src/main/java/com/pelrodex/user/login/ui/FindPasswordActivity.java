/*
 * A screen that checks a phone number by SMS code in one of three modes, chosen by the
 * "intent_from" extra: 1 binds a phone, 2 rebinds it and 3 starts password recovery. onCreate
 * builds the listeners, reads the extras and wires the views. The send button runs
 * checkPhoneInput, then requestVerificationCode, then onSendCodeResult, which starts a 60-second
 * countdown. The next button runs checkCodeInput, then submitVerificationCode, then
 * onVerifyCodeResult, which either updates the stored user and broadcasts the change or opens
 * ResetPasswordActivity. In mode 1 a number already in use opens a dialog that relaunches this
 * activity in mode 3 or 2, and onActivityResult passes the child's RESULT_OK back up the chain.
 * The fields phoneNumber, code, sending and fromType carry state between these steps.
 */
package com.pelrodex.user.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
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
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.R;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FindPasswordActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleView, sendCodeButton, nextButton;

    private EditText phoneEdit;
    private EditText codeEdit;

    /**
     * Filled from the intent extra, then overwritten by checkPhoneInput on each send. Later steps
     * use the number captured at the last send, not whatever is in the field now.
     */
    private String phoneNumber;
    /**
     * Set by checkCodeInput and, in mode 3, passed on to ResetPasswordActivity together with the
     * phone number.
     */
    private String code;

    private View.OnClickListener clickListener;
    private TextWatcher textWatcher;
    private CountDownTimer countDownTimer;
    private CompositeDisposable disposables;

    /**
     * True from a send result until resetSendButton runs. While it is true, updateSendButton
     * returns early, so typing in the phone field cannot re-enable the button during the
     * countdown.
     */
    private boolean sending;
    /**
     * Only 1, 2 and 3 match a branch in the request, submit and result methods. Any other value
     * makes those methods do nothing.
     */
    private int fromType;

    /**
     * Picks the code-request endpoint for the current mode. The work runs on the io scheduler, and
     * results come back on the main thread because every callback touches views. Each subscription
     * joins disposables so that onDestroy can cancel it.
     */
    private void requestVerificationCode() {
        if (fromType == 1) {
            disposables.add(UserNetHelper.INSTANCE.getBindVerificationCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Boolean>>() {
                               @Override
                               public void accept(Result<Boolean> result) throws Exception {
                                   onSendCodeResult(true, "");
                               }
                           }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Non-API errors, and API errors with any other code, take the
                                    // ordinary failure path, which shows the message and
                                    // re-enables the send button.
                                    if (throwable instanceof ApiException) {
                                        // 727: the phone number is already bound to another account
                                        if (((ApiException) throwable).getErrorCode() == 727) {
                                            // onSendCodeResult is skipped on this path, so sending
                                            // stays unchanged and the send button keeps its
                                            // current state while the dialog is shown.
                                            showRebindDialog();
                                        } else {
                                            onSendCodeResult(false, throwable.getMessage());
                                        }
                                    } else {
                                        onSendCodeResult(false, throwable.getMessage());
                                    }
                                }
                            }
                    ));
        } else if (fromType == 2) {
            disposables.add(UserNetHelper.INSTANCE.getRebindVerificationCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Boolean>>() {
                               @Override
                               public void accept(Result<Boolean> result) throws Exception {
                                   onSendCodeResult(true, "");
                               }
                           }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    onSendCodeResult(false, throwable.getMessage());
                                }
                            }
                    ));
        } else if (fromType == 3) {
            disposables.add(UserNetHelper.INSTANCE.getFindPasswordCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Boolean>>() {
                               @Override
                               public void accept(Result<Boolean> result) throws Exception {
                                   onSendCodeResult(true, "");
                               }
                           }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    onSendCodeResult(false, throwable.getMessage());
                                }
                            }
                    ));
        }
    }

    /**
     * Both choices relaunch this same activity with the current number. The left choice uses mode
     * 3 and request 1003, and the right choice uses mode 2 and request 1004. A RESULT_OK from
     * either child makes onActivityResult close this instance as well.
     */
    private void showRebindDialog() {
        AnzoUiDialog1Fragment fragment = DialogFactory.createDialog1();
        fragment.setContentMessage("该手机号已绑定过示例应用帐号，请选择");
        fragment.setLeftButtonMessage("找回原账号");
        fragment.setRightButtonMessage("重新绑定");
        fragment.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_from", 3);
                bundle.putString("phone_number", phoneNumber);
                ActivityUtil.startActivityForResult(FindPasswordActivity.this, FindPasswordActivity.class, bundle, 1003);
            }
        });
        fragment.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent_from", 2);
                bundle.putString("phone_number", phoneNumber);
                ActivityUtil.startActivityForResult(FindPasswordActivity.this, FindPasswordActivity.class, bundle, 1004);
            }
        });
        fragment.showStyleDialog(FindPasswordActivity.this);
    }

    /**
     * Must run after initListeners and readIntentExtras, because it attaches clickListener and
     * textWatcher and uses fromType and phoneNumber.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.backImage);
        titleView = (TextView) findViewById(R.id.title);
        nextButton = (TextView) findViewById(R.id.next_step);
        phoneEdit = (EditText) findViewById(R.id.phone_num);
        codeEdit = (EditText) findViewById(R.id.vertifi_code);
        sendCodeButton = (TextView) findViewById(R.id.send_msg);

        // Both buttons start disabled. The setText at the end of this method fires textWatcher, so
        // a number passed in the intent enables the send button right away.
        sendCodeButton.setEnabled(false);
        nextButton.setEnabled(false);

        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);

        sendCodeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        backImage.setOnClickListener(clickListener);

        // Only the binding modes replace the title. Mode 3 keeps the title from the layout.
        if (fromType == 1 || fromType == 2) {
            titleView.setText("绑定手机");
        }

        phoneEdit.setText(phoneNumber);
    }

    /**
     * Restores the button label and clears sending, which hands control of the button back to
     * updateSendButton. It runs when a send fails and when the countdown ends.
     */
    private void resetSendButton() {
        sendCodeButton.setText(getString(R.string.user_get_code));
        sendCodeButton.setEnabled(true);
        sending = false;
    }

    /**
     * Uses the same mode dispatch as requestVerificationCode and posts phoneNumber and code. The
     * Boolean data in the result decides success. In mode 3, a false result only shows a toast and
     * does not call onVerifyCodeResult.
     */
    private void submitVerificationCode() {
        if (fromType == 1) {
            disposables.add(UserNetHelper.INSTANCE.sendBindVerificationCode(phoneNumber, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Boolean>>() {
                        @Override
                        public void accept(Result<Boolean> result) throws Exception {
                            if (result == null) {
                                onSendCodeResult(false, "校验失败");
                                return;
                            }
                            if (!result.getData()) {
                                onVerifyCodeResult(false, getResources().getString(R.string.user_code_error));
                            } else {
                                onVerifyCodeResult(true, "");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onVerifyCodeResult(false, throwable.getMessage());
                        }
                    }));
        } else if (fromType == 2) {
            disposables.add(UserNetHelper.INSTANCE.sendRebindVerificationCode(phoneNumber, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Boolean>>() {
                        @Override
                        public void accept(Result<Boolean> result) throws Exception {
                            if (result.getData()) {
                                onVerifyCodeResult(true, "");
                            } else {
                                onVerifyCodeResult(false, getResources().getString(R.string.user_code_error));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onVerifyCodeResult(false, throwable.getMessage());
                        }
                    }));
        } else if (fromType == 3) {
            disposables.add(UserNetHelper.INSTANCE.sendFindPasswordCode(phoneNumber, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<Boolean>>() {
                        @Override
                        public void accept(Result<Boolean> result) throws Exception {
                            if (result.getData()) {
                                onVerifyCodeResult(true, "");
                            } else {
                                ToastUtil.show("请输入有效验证码");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onVerifyCodeResult(false, throwable.getMessage());
                        }
                    }));
        }
    }

    /**
     * Both paths first disable the button and set sending. On success the 60-second countdown
     * takes over the button. On failure the timer is cancelled and resetSendButton re-enables the
     * button at once, so the user sees only a toast.
     */
    private void onSendCodeResult(boolean success, String msg) {
        sendCodeButton.setEnabled(false);
        sending = true;
        if (success) {
            ToastUtil.show(this, getString(R.string.user_code_sent));
            countDownTimer.start();
        } else {
            ToastUtil.show(this, msg);
            countDownTimer.cancel();
            resetSendButton();
        }
    }

    /**
     * On success, modes 1 and 2 write the new number into the cached UserBean through UserManager
     * and send a local "change_phone_success" broadcast. Mode 1 finishes at once without setting a
     * result. Mode 2 finishes only after the dialog button is pressed. Mode 3 opens
     * ResetPasswordActivity with request 1002 and stays open until that activity returns.
     */
    private void onVerifyCodeResult(boolean success, String msg) {
        if (!success) {
            ToastUtil.show(this, msg);
        } else {
            if (fromType == 1) {
                ToastUtil.show(this, getResources().getString(R.string.user_bind_success));
                UserBean userBean = UserManager.getInstance().getUser();
                userBean.setPhone(phoneNumber);
                UserManager.getInstance().updateUser(userBean);
                Intent intent = new Intent("change_phone_success");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
            } else if (fromType == 2) {
                final AnzoUiDialog3Fragment dialog = new AnzoUiDialog3Fragment();

                UserBean userBean = UserManager.getInstance().getUser();
                userBean.setPhone(phoneNumber);
                UserManager.getInstance().updateUser(userBean);
                Intent intent = new Intent("change_phone_success");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                dialog.setContentMessage("已重新完成绑定，原账号已解绑！");
                dialog.setButtonText("知道了");
                dialog.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting RESULT_OK here lets a parent instance that started this one with
                        // request 1004 close through its onActivityResult.
                        dialog.dismissAllowingStateLoss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                dialog.showStyleDialog(this);
            } else if (fromType == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", phoneNumber);
                bundle.putString("code", code);
                ActivityUtil.startActivityForResult(this, ResetPasswordActivity.class, bundle, 1002);
            }
        }
    }

    /**
     * Checks the network before reading the field, so when offline the stored phoneNumber is left
     * unchanged. The only test on the trimmed number is that it is not empty; its format is not
     * checked.
     */
    private boolean checkPhoneInput() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getResources().getString(R.string.base_network_error));
            return false;
        }

        phoneNumber = phoneEdit.getText().toString().trim();
        if (phoneNumber.length() == 0) {
            phoneEdit.setError("请输入正确的手机号");
            return false;
        }

        return true;
    }

    /**
     * The next button is enabled exactly when the trimmed code text is not empty, so a code of "
     * " keeps it disabled. The isEnabled checks skip setEnabled calls that would change nothing.
     */
    private void updateNextButton() {
        Editable text = codeEdit.getText();
        if (text == null || text.toString().trim().length() == 0) {
            if (nextButton.isEnabled()) {
                nextButton.setEnabled(false);
            }
        } else {
            if (!nextButton.isEnabled()) {
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Applies the same non-empty rule to the phone field, but skips the check entirely while a
     * code has been sent and the countdown is running.
     */
    private void updateSendButton() {
        if (sending) {
            return;
        }
        Editable text = phoneEdit.getText();
        if (text == null || text.toString().trim().length() == 0) {
            if (sendCodeButton.isEnabled()) {
                sendCodeButton.setEnabled(false);
            }
        } else {
            if (!sendCodeButton.isEnabled()) {
                sendCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * Mirrors checkPhoneInput: it checks the network first, then trims the code into the code
     * field and rejects an empty value with an error on the input.
     */
    private boolean checkCodeInput() {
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

    /**
     * A single click listener sends each click to its handler by view id. A single text watcher,
     * attached to both fields, recomputes both buttons after every edit.
     */
    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.send_msg) {
                    if (!checkPhoneInput()) {
                        return;
                    }
                    requestVerificationCode();
                } else if (id == R.id.next_step) {
                    if (!checkCodeInput()) {
                        return;
                    }
                    submitVerificationCode();
                } else if (id == R.id.backImage) {
                    finish();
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

        // The timer runs 60000 ms with a 1000 ms tick. The label shows the whole seconds left,
        // with the fraction dropped, so 45300 ms displays 45. onFinish restores the button.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(getString(R.string.user_resend_code, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resetSendButton();
            }
        };
    }

    /**
     * When the intent has no "intent_from" extra, the mode falls back to 2. If the intent itself
     * is null, fromType stays 0 and phoneNumber stays null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra("intent_from", 2);
            phoneNumber = intent.getStringExtra("phone_number");
        }
    }

    /**
     * Only a RESULT_OK from one of the three child requests is handled. In that case the child's
     * data is forwarded and this instance finishes, so a chain of relaunched instances closes in
     * turn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1002:
            case 1003:
            case 1004:
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The call order matters here. The listeners and disposables must exist before initViews
     * attaches them or a request runs, and the extras must be read before initViews sets the title
     * and the phone field.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity_findpwd);
        setStatusBar();
        ScreenUtil2.setStatusBarColor(this, getResources().getColor(R.color.b_2));

        initListeners();
        disposables = new CompositeDisposable();
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending requests keeps their callbacks from touching destroyed views.
        // Cancelling the timer stops the onTick calls.
        disposables.dispose();
        countDownTimer.cancel();
    }
}
