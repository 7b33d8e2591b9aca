/*
 * Drives the sign-in screen: password login, third-party login through a share helper, and
 * hand-off to registration or password recovery. onCreate builds the listeners first. It then
 * gives them to the share helper and presenter, and only then binds the views, because initViews
 * attaches textWatcher and clickListener and would otherwise attach nulls. A password login
 * encodes the password and calls the presenter. A third-party login first stores the token, name,
 * open id and avatar that the platform returns, then asks the presenter to check them. If the
 * account still needs binding, those fields go on to RegisterActivity. Every success path runs
 * onLoginSuccess, returns RESULT_OK and finishes.
 */
package com.pelrodex.user.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.EditText;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.GameDataStore;
import app.ucm.config.UrlConfig;

import com.evvenix.push.receiver.PushAliasHelper;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.PasswordEncoder;
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.event.LoginEvent;
import com.pelrodex.user.R;
import com.pelrodex.user.login.LoginCallback;
import com.pelrodex.user.login.LoginPresenter;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.view.webview.WebViewActivity;
import com.pelrodex.view.widget.NoUnderlineClickableSpan;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：登录页面
 */
public class LoginActivity extends BaseActivity<LoginPresenter> {
    /**
     * Created in onCreate and disposed in onDestroy, so it lives exactly as long as the activity.
     */
    private CompositeDisposable disposable;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView loginButton;
    private ShareManager2 shareHelper;
    private ShareCallback shareListener;
    /**
     * The four third-party fields stay null until the share callback's onLoginSuccess fills them.
     * They are then read by submitThirdPartyLogin and, if the presenter reports that binding is
     * needed, copied into the bundle for RegisterActivity.
     */
    private String thirdToken;
    private String thirdName;
    private String openId;
    private String thirdAvatar;
    private LoginCallback loginListener;
    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;
    /**
     * Set in readRegistFlag from the launching intent, defaulting to false when the extra is
     * absent. Because the field is static, the last value stays readable after this activity
     * finishes.
     */
    public static boolean registFromWebView;

    /**
     * Checks the network first so no authorization starts offline. The platform label goes
     * straight to loginWithPlatform, and the outcome arrives later on shareListener, not as a
     * return value.
     */
    private void startThirdPartyLogin(String platform) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getResources().getString(R.string.base_network_error));
            return;
        }
        shareHelper.loginWithPlatform(platform);
    }

    private void initListeners() {
        // One listener serves every clickable view and dispatches on the view id. All branches
        // except back log an analytics event before acting. The keyboard is hidden before leaving
        // or submitting so it does not stay open over the next screen.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.login_back) {
                    ScreenshotUtils.hideKeyboard(LoginActivity.this, accountEdit);
                    ActivityUtil.finish(LoginActivity.this);
                } else if (id == R.id.login_tv) {
                    Analytics.onEvent(LoginActivity.this,"m_w_login_login");
                    ScreenshotUtils.hideKeyboard(LoginActivity.this, accountEdit);
                    submitLogin();
                } else if (id == R.id.login_sina) {
                    Analytics.onEvent(LoginActivity.this,"m_w_login_weibo");
                    startThirdPartyLogin("微博");
                } else if (id == R.id.login_qq) {
                    Analytics.onEvent(LoginActivity.this,"login_qq");
                    startThirdPartyLogin("QQ");
                } else if (id == R.id.login_wechat) {
                    Analytics.onEvent(LoginActivity.this,"m_w_login_wechat");
                    startThirdPartyLogin("微信");
                } else if (id == R.id.login_find_password) {
                    Analytics.onEvent(LoginActivity.this,"m_w_login_forget_password");
                    Bundle bundle = new Bundle();
                    // Tells FindPasswordActivity which screen opened it through the intent_from
                    // extra.
                    bundle.putInt("intent_from", 3);
                    ActivityUtil.startActivity(LoginActivity.this, FindPasswordActivity.class, bundle);
                } else if (id == R.id.registerAccount) {
                    Analytics.onEvent(LoginActivity.this,"m_w_login_register");
                    // Request code 1001 is also used by the bind flow in onNeedBind, so both ways
                    // into RegisterActivity end in the same onActivityResult branch.
                    ActivityUtil.startActivityForResult(LoginActivity.this, RegisterActivity.class, 1001);
                }
            }
        };

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are read here instead of using s, because this watcher is shared by
                // both EditTexts and s holds only the one that changed. The button is enabled only
                // when both trimmed texts are non-empty. For example, account "abc" with password
                // "   " keeps it disabled.
                Editable phone = accountEdit.getText();
                Editable password = passwordEdit.getText();
                if ((phone == null || phone.toString().trim().length() == 0 || password == null || password.toString().trim().length() == 0)) {
                    if (loginButton.isEnabled()) {
                        loginButton.setEnabled(false);
                    }
                    return;
                }
                loginButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Receives the platform authorization result. Only onShareStart and onLoginSuccess act;
        // the other callbacks do nothing here.
        shareListener = new ShareCallback() {
            @Override
            public void onShareStart(String platform) {
                ToastUtil.show(LoginActivity.this, "正在授权...");
            }

            @Override
            public void onLoginSuccess(String platform, int requestCode, ThirdLoginBean result) {
                // A null result leaves any fields from an earlier attempt untouched and does not
                // call the presenter.
                if (result == null) {
                    return;
                }
                thirdToken = result.getThird_token();
                thirdName = result.getThird_name();
                openId = result.getOpenid();
                thirdAvatar = result.getAvatar();
                submitThirdPartyLogin();
            }

            @Override
            public Map<String, String> getPlatformNameMap() {
                return null;
            }

            @Override
            public void onError(String s, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(String s, int i) {

            }

            @Override
            public ShareContent getShareContent(String s) {
                return null;
            }
        };
        // Presenter callbacks for both login paths: a plain result, a request to bind the
        // third-party account, or an error message from the server.
        loginListener = new LoginCallback() {
            @Override
            public void onLoginResult(boolean result) {
                if (result) {
                    ToastUtil.show(LoginActivity.this, "登录成功");
                    onLoginSuccess();
                    // Returns the launching intent, extras included, to the caller together with
                    // RESULT_OK. onLoginSuccess runs before finish so the event is posted while
                    // this activity is still alive.
                    setResult(RESULT_OK, getIntent());
                    ActivityUtil.finish(LoginActivity.this);
                } else {
                    ToastUtil.show(LoginActivity.this, "登录失败，请稍后重试");
                }
            }

            @Override
            public void onNeedBind() {
                // Passes the stored third-party values to RegisterActivity under the extra keys it
                // reads. The request code is 1001, the same one used for plain registration.
                Bundle bundle = new Bundle();
                bundle.putString("third_open_id", openId);
                bundle.putString("third_token", thirdToken);
                bundle.putString("third_name", thirdName);
                bundle.putString("register_third_header", thirdAvatar);
                ActivityUtil.startActivityForResult(LoginActivity.this, RegisterActivity.class,bundle,1001);
            }

            @Override
            public void onLoginError(int errorCode, String message) {
                ToastUtil.show(LoginActivity.this, message);
            }
        };
    }

    /**
     * Checks the network, then checks that the trimmed account and password are non-empty. A
     * failed check marks the field with setError and stops. The reply comes back asynchronously
     * through loginListener, so the "logging in" toast only signals that the request was sent.
     */
    private void submitLogin() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getResources().getString(R.string.base_network_error));
            return;
        }
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            accountEdit.setError("请输入帐号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError("请输入密码");
            return;
        }
        // The presenter receives the encoded password, never the trimmed plain text.
        String psw = PasswordEncoder.encode(password);
        presenter.login(account, psw);
        ToastUtil.show(this, "正在登录...");
    }

    private void readRegistFlag() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        registFromWebView = intent.getBooleanExtra("registFromWebView", false);
    }

    /**
     * Looks up the views, builds the clickable agreement text, and attaches the listeners that
     * initListeners created earlier.
     */
    private void initViews() {
        accountEdit = findViewById(R.id.accountInput);
        passwordEdit = findViewById(R.id.passwordInput);
        loginButton = findViewById(R.id.login_tv);
        TextView userAgreement = findViewById(R.id.user_agreement);
        userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.user_agreement_privacy));
        int color = getResources().getColor(R.color.t_5);
        NoUnderlineClickableSpan userAgreementSpan = new NoUnderlineClickableSpan(null) {
            @Override
            public void onClick(View widget) {
                Analytics.onEvent(LoginActivity.this,"m_w_login_agreement_and_policy");
                Bundle bundle = new Bundle();
                bundle.putString("url", UrlConfig.getUserAgreementUrl());
                bundle.putString("title", "用户协议");
                bundle.putBoolean("IS_LOCK_TITLE", true);
                ActivityUtil.startActivity(LoginActivity.this, WebViewActivity.class, bundle);
            }
        };
        NoUnderlineClickableSpan privacyPolicySpan = new NoUnderlineClickableSpan(null) {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", UrlConfig.getPrivacyPolicyUrl());
                bundle.putString("title", "隐私政策");
                bundle.putBoolean("IS_LOCK_TITLE", true);
                ActivityUtil.startActivity(LoginActivity.this, WebViewActivity.class, bundle);
            }
        };
        // The offsets 12–16 and 17–21 are fixed character positions inside the
        // user_agreement_privacy string. If that text is edited or translated, all four ranges
        // must move with it. Otherwise the links cover the wrong characters, or setSpan throws
        // when an end passes the string length.
        spannableString.setSpan(userAgreementSpan, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreement.setText(spannableString);
        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        // Starts disabled because both fields are empty at first and the watcher only runs on a
        // change.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(clickListener);
        findViewById(R.id.login_find_password).setOnClickListener(clickListener);
        findViewById(R.id.login_qq).setOnClickListener(clickListener);
        findViewById(R.id.login_sina).setOnClickListener(clickListener);
        findViewById(R.id.login_wechat).setOnClickListener(clickListener);
        findViewById(R.id.registerAccount).setOnClickListener(clickListener);
        findViewById(R.id.login_back).setOnClickListener(clickListener);
    }

    /**
     * Shared by the direct login path and the registration-result path. It marks the agreement as
     * accepted and sets the push alias from UserManager's user, which assumes the presenter has
     * already stored that user. It then clears WebView storage and broadcasts a successful
     * LoginEvent.
     */
    private void onLoginSuccess() {
        GameDataStore.putBoolean("preference_base","accepted_agreement",true);
        PushAliasHelper.setAlias(UserManager.getInstance().getUser().getUser_id());
        // Deletes all WebStorage data held by WebViews in this process, so pages opened later do
        // not see data stored before this login.
        WebStorage.getInstance().deleteAllData();
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.setSuccess(true);
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * Sends the values saved by the share callback to the presenter. The presenter answers through
     * loginListener with either a result or onNeedBind.
     */
    private void submitThirdPartyLogin() {
        presenter.checkThirdLogin(openId,thirdToken,thirdName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            onLoginSuccess();
            setResult(RESULT_OK, getIntent());
            ActivityUtil.finish(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_login);
        setStatusBar();
        ScreenUtil2.setStatusBarColor(this, getResources().getColor(R.color.b_2));
        readRegistFlag();
        initListeners();
        // Paired with unregister in onDestroy. Registering relies on the class declaring at least
        // one @Subscribe method, which loginEvent provides.
        EventBus.getDefault().register(LoginActivity.this);
        disposable = new CompositeDisposable();
        shareHelper = new ShareManager2(this);
        shareHelper.setShareListener(shareListener);
        presenter.setListener(loginListener);
        initViews();
    }

    @Override
    protected Class<LoginPresenter> getPresenterClass() {
        return LoginPresenter.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.dispose();
        EventBus.getDefault().unregister(LoginActivity.this);
    }

    /**
     * Receives LoginEvents on the main thread while registered, including the one onLoginSuccess
     * posts. The empty body ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent loginEvent) {

    }
}
