/*
 * Completes a new account after phone verification: the user enters a nickname, picks a gender
 * and, where the field is shown, a password, and the screen then sends the registration request.
 * readIntent reads the extras and decides between the third-party path and the phone path. That
 * flag decides whether the password field starts visible and which request the register button
 * sends. validateInput copies the typed values into fields that register and thirdRegister then
 * read, so it must run first. Both request paths store the returned user, set RESULT_OK and
 * finish, the phone path possibly through a reward dialog, and all requests share one
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.pelrodex.user.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ucm.config.GameDataStore;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.meituan.android.walle.WalleChannelReader;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.PasswordEncoder;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.R;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.net.UserNetHelper;
import com.evvenix.player.AnzoUiBaseDialogFragment;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FillInfoActivity extends BaseActivity {
    public RadioGroup genderGroup;

    private EditText passwordInput;
    private FrameLayout passwordLayout;
    private TextView setPasswordTips;
    private EditText nicknameInput;

    /**
     * Phone number and verification code passed from the previous screen; both registration
     * requests send them unchanged.
     */
    private String phone;
    private String verifyCode;

    /**
     * True only when the open id, token and name extras are all non-empty; see readIntent.
     */
    private boolean isThirdLogin;

    private String password;
    private String nickname;
    private String thirdAvatarUrl;
    /**
     * Gender code set by genderListener as "1", "2" or "0". It stays null until a radio button is
     * checked, and validateInput rejects that case.
     */
    private String sex;
    private String thirdOpenId;
    private String thirdToken;
    private String thirdName;

    private AnzoUiDialog1Fragment unfinishedDialog;

    private View.OnClickListener clickListener;
    private TextWatcher nicknameWatcher;
    private RadioGroup.OnCheckedChangeListener genderListener;
    private CompositeDisposable disposables;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(R.layout.user_activity_fill_info);

        // The listeners must exist before initViews attaches them. readIntent must also run before
        // initViews because isThirdLogin decides the password field's visibility.
        initListeners();
        readIntent();
        // Created before initViews wires the register button, so no click can add a request before
        // the container exists.
        disposables = new CompositeDisposable();
        initViews();
    }


    private void showRegisterSuccessDialog() {
        AnzoUiBaseDialogFragment dialogFragment;

        // The dialog style is chosen by LoginActivity.registFromWebView. In both styles,
        // dismissing the dialog finishes this activity, so every button ends the screen.
        if (!LoginActivity.registFromWebView) {
            final AnzoUiDialog1Fragment dialog1 = new AnzoUiDialog1Fragment();
            dialogFragment = dialog1;
            dialog1.setContentMessage("注册成功，已为您发放注册奖励的掌豆，可以免费兑换很多物品哦");
            dialog1.setLeftButtonMessage("以后再说");
            dialog1.setRightButtonMessage("去看看");
            dialogFragment.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog1.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            dialog1.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing triggers finish() through the dismiss listener. The web page is
                    // started afterwards and opens while this screen closes.
                    dialog1.dismiss();

                    // The store address comes from the remote config key f_store_url, with a
                    // built-in fallback when that value is empty.
                    String fStoreUrl = UcmConfigManager.getInstance().getValue("f_store_url");
                    if (TextUtils.isEmpty(fStoreUrl)) {
                        fStoreUrl = "http://store.example/";
                    }
                    //传递Bundle参数
                    Bundle bundle = new Bundle();
                    bundle.putString("url", fStoreUrl);
                    bundle.putString("title", getString(R.string.user_task_shop_center));
                    bundle.putBoolean("IS_SHOW_MENU", true);
                    ActivityUtil.startActivity(FillInfoActivity.this, WebViewActivity.class, bundle);
                }
            });
        } else {
            final AnzoUiDialog3Fragment dialog3 = DialogFactory.createDialog3();
            dialogFragment = dialog3;
            dialog3.setContentMessage("注册成功，已为您发放注册奖励的掌豆，可以免费兑换很多物品哦");
            dialog3.setButtonText("知道了");
            dialogFragment.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog3.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog3.dismiss();
                }
            });
        }
        dialogFragment.showStyleDialog(FillInfoActivity.this);
    }

    private void checkNicknameAndRegister() {
        // The request is subscribed before the loading dialog is created. Results are delivered on
        // the main thread after this method returns, so the dialog exists by the time a callback
        // dismisses it.
        disposables.add(UserNetHelper.INSTANCE.checkUserNickName(nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        loadingDialog.dismiss();
                        // A null result is reported as an invalid nickname. Otherwise the server's
                        // success flag decides between registering and showing the server's
                        // message.
                        if (result == null) {
                            ToastUtil.show(FillInfoActivity.this, "昵称不合法");
                        } else {
                            if (result.getData().isIs_success()) {
                                thirdRegister();
                            } else {
                                ToastUtil.show(FillInfoActivity.this, result.getMessage());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtil.show(FillInfoActivity.this, throwable.getMessage());
                    }
                }));
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }


    /**
     * Sends the third-party registration. On success it stores the agreement flag, makes the
     * returned user the current session and finishes with RESULT_OK, without the reward dialog.
     */
    private void thirdRegister() {
        Map<String, String> params = new HashMap<>();
        params.put("params[phone]", phone);
        params.put("params[code]", verifyCode);
        // Empty when the optional password field was never opened; validation checks it only when
        // visible. A typed password goes out encoded, as on the phone registration path.
        params.put("params[password]", TextUtils.isEmpty(password) ? "" : PasswordEncoder.encode(password));
        params.put("params[openId]", thirdOpenId);
        params.put("params[thirdToken]", thirdToken);
        params.put("params[thirdName]", thirdName);
        params.put("params[nickname]", nickname);
        params.put("params[avatar]", thirdAvatarUrl);
        params.put("params[sex]", sex);
        disposables.add(UserNetHelper.INSTANCE.thirdRegisterFillInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UserBean>>() {
                    @Override
                    public void accept(Result<UserBean> result) throws Exception {
                        if (result == null){
                            ToastUtil.show(FillInfoActivity.this, "登录失败");
                            return;
                        }
                        // Completing registration is recorded as accepting the agreement, in the
                        // preference_base store.
                        GameDataStore.putBoolean("preference_base", "accepted_agreement", true);

                        UserBean loginUser = result.getData();
                        UserManager.getInstance().updateUser(loginUser);
                        setResult(RESULT_OK);
                        ActivityUtil.finish(FillInfoActivity.this);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(FillInfoActivity.this, throwable.getMessage());
                    }
                }));
    }


    /**
     * Accepts 6 to 20 ASCII letters or digits, matched against the whole string. For example,
     * "abc12" fails on length, "abc_123" fails on the underscore and "abc123" passes.
     */
    private boolean isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,20}", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Copies the inputs into the password and nickname fields that the request methods read. It
     * then checks, in order, the nickname, the gender, the password (only when its field is
     * visible) and the network, and the first failure shows its message and stops.
     */
    private boolean validateInput() {
        password = passwordInput.getText().toString();
        nickname = nicknameInput.getText().toString();

        if (!validateNickname(nicknameInput)) {
            return false;
        }

        if (TextUtils.isEmpty(sex)) {
            ToastUtil.show(this, "性别没选哦");
            return false;
        }

        if (passwordLayout.getVisibility() == View.VISIBLE && !isPasswordValid(password)) {
            passwordInput.setError("请输入6~20位密码，数字或字母");
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getResources().getString(R.string.base_network_error));
            return false;
        }
        return true;
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.registerBtn) {
                    if (!validateInput()) {
                        return;
                    }
                    // The third-party path checks the nickname with the server before registering;
                    // the phone path registers directly.
                    if (isThirdLogin) {
                        checkNicknameAndRegister();
                    } else {
                        register();
                    }
                } else if (id == R.id.setpwd_tips) {
                    // Reveals the optional password field on the third-party path. Once the field
                    // is shown, validateInput requires a valid password.
                    passwordLayout.setVisibility(View.VISIBLE);
                    setPasswordTips.setVisibility(View.GONE);
                } else if (id == R.id.backImage) {
                    showUnfinishedDialog();
                }
            }
        };

        nicknameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. setText fires this watcher again, and the
                // equality check lets that second pass stop once filter leaves the text unchanged.
                // The cursor is then moved to the end of the new text.
                String msg = nicknameInput.getText().toString();
                String replaceMsg = PasswordEncoder.filter(msg);
                if (!replaceMsg.equals(msg)) {
                    nicknameInput.setText(replaceMsg);
                    nicknameInput.setSelection(replaceMsg.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        genderListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Maps the checked button to the gender code sent to the server: female is "2",
                // male is "1" and anything else is "0".
                if (id == R.id.female_radio) {
                    sex = "2";
                } else if (id == R.id.male_radio) {
                    sex = "1";
                } else {
                    sex = "0";
                }
            }
        };
    }


    /**
     * Phone-path request. The password is always encoded here because initViews makes its field
     * visible on this path, so validateInput has already required a valid password.
     */
    private void register() {
        Map<String, String> params = new HashMap<>();
        params.put("params[phone]", phone);
        params.put("params[code]", verifyCode);
        params.put("params[pwd]", PasswordEncoder.encode(password));
        params.put("params[nickname]", nickname);
        params.put("params[sex]", sex);
        params.put("params[game]", AppUtil.getGameId());
        // The channel is the Walle channel with the suffix from ScreenshotUtils appended.
        params.put("params[channel]", WalleChannelReader.getChannel(this) + ScreenshotUtils.getChannelSuffix(this));
        disposables.add(UserNetHelper.INSTANCE.registerFillInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UserBean>>() {
                    @Override
                    public void accept(Result<UserBean> result) throws Exception {
                        if (result == null){
                            ToastUtil.show(FillInfoActivity.this, "登录失败");
                            return;
                        }
                        GameDataStore.putBoolean("preference_base", "accepted_agreement", true);

                        UserBean loginUser = result.getData();
                        UserManager.getInstance().updateUser(loginUser);
                        setResult(RESULT_OK);

                        // A task_code of "200" shows the reward dialog, which finishes the screen
                        // when dismissed; any other code finishes the screen at once.
                        if ("200".equals(loginUser.task_code)) {
                            showRegisterSuccessDialog();
                        } else {
                            ActivityUtil.finish(FillInfoActivity.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(FillInfoActivity.this, throwable.getMessage());
                    }
                }));
    }


    private void readIntent() {
        Intent intent = getIntent();

        if (intent == null) {
            return;
        }

        thirdOpenId = intent.getStringExtra("third_open_id");
        thirdToken = intent.getStringExtra("third_token");
        thirdName = intent.getStringExtra("third_name");
        thirdAvatarUrl = intent.getStringExtra("register_third_header");
        phone = intent.getStringExtra("register_phone");
        verifyCode = intent.getStringExtra("register_code");

        // All three third-party extras must be non-empty. If any one is missing, the phone path is
        // used even when the others are present.
        if (!TextUtils.isEmpty(thirdOpenId)
                && !TextUtils.isEmpty(thirdToken)
                && !TextUtils.isEmpty(thirdName)) {
            isThirdLogin = true;
        }

        // Replaces a missing avatar with an empty string so thirdRegister never puts a null value
        // into its params.
        if (thirdAvatarUrl == null) {
            thirdAvatarUrl = "";
        }
    }

    private void initViews() {
        nicknameInput = findViewById(R.id.usernameInput);
        passwordInput = findViewById(R.id.passwordInput);
        genderGroup = findViewById(R.id.RadioGroup);
        passwordLayout = findViewById(R.id.passwordLayout);
        setPasswordTips = findViewById(R.id.setpwd_tips);

        // The phone path always needs a password, so its field is shown and the tip hidden. The
        // third-party path starts with only the tip shown.
        if (!isThirdLogin) {
            passwordLayout.setVisibility(View.VISIBLE);
            setPasswordTips.setVisibility(View.GONE);
        }

        nicknameInput.addTextChangedListener(nicknameWatcher);
        genderGroup.setOnCheckedChangeListener(genderListener);
        setPasswordTips.setOnClickListener(clickListener);

        findViewById(R.id.registerBtn).setOnClickListener(clickListener);
        findViewById(R.id.backImage).setOnClickListener(clickListener);
    }

    /**
     * The dialog is built once and reused. Its left button leaves the screen without registering.
     */
    private void showUnfinishedDialog() {
        if (unfinishedDialog == null) {
            unfinishedDialog = new AnzoUiDialog1Fragment();
            unfinishedDialog.setContentMessage("还没填完 Σ( ° △ °|||)︴");
            unfinishedDialog.setLeftButtonMessage("狠心拒绝");
            unfinishedDialog.setRightButtonMessage("继续写完");
            unfinishedDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unfinishedDialog.dismiss();
                    ActivityUtil.finish(FillInfoActivity.this);
                }
            });
        }
        // Skips a second show while the dialog is already open, for example after repeated back
        // presses.
        if (unfinishedDialog.isShowing()) return;
        unfinishedDialog.showStyleDialog(this);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; leaving goes through the dialog's left button.
        showUnfinishedDialog();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels pending requests, so their callbacks no longer reach this activity
        // once it is destroyed.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * 校验昵称
     *
     * @param nicknameView 昵称输入view
     * @return true 合法；false 非法
     */
    public boolean validateNickname(EditText nicknameView) {
        // Checks run in a fixed order, and the first failure sets its message as the field's
        // error: empty, then forbidden ASCII or full-width punctuation, then under 2 characters,
        // then all digits, then over 10 characters. For example, "a!" fails on punctuation before
        // length is checked, "12345" fails as all digits and an 11-character name fails as too
        // long.
        if (nicknameView == null) {
            return false;
        }

        String nickname = nicknameView.getText().toString();
        String errorMsg;
        if (TextUtils.isEmpty(nickname)) {
            errorMsg = "没有昵称怎么一起玩耍";
        } else if (Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
                .matcher(nickname).find()) {
            errorMsg = "昵称不能包含奇怪的字符";
        } else if (nickname.length() < 2) {
            errorMsg = "昵称太短小(2~10个字符)";
        } else if (isAllDigits(nickname)) {
            errorMsg = "用户名不允许输入纯数字字符！";
        } else if (nickname.length() > 10) {
            errorMsg = "当超出10个字时，输入无效";
        } else {
            return true;
        }
        nicknameView.setError(errorMsg);
        return false;
    }

    /**
     * Matches the whole string against one or more digits, so an empty string returns false.
     */
    public boolean isAllDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }
}
