/*
 * Robolectric tests that drive the login, registration and password-reset screens by typing into
 * fields and clicking buttons, then check UserManager, AccountManager, toasts, result codes and
 * what the server accepts. Every click that starts a request is followed by UserTestSupport.idle()
 * before any assertion. Multi-screen flows take the Intent one activity started and build the next
 * activity from it. Direct UserNetHelper.userLogin calls with a PasswordEncoder-encoded password
 * confirm what the server stored.
 */
package com.pelrodex.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.AccountManager;
import com.pelrodex.user.login.ui.FillInfoActivity;
import com.pelrodex.user.login.ui.FindPasswordActivity;
import com.pelrodex.user.login.ui.LoginActivity;
import com.pelrodex.user.login.ui.RegisterActivity;
import com.pelrodex.user.login.ui.ResetPasswordActivity;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password login, phone-code registration with its fill-info step, and the SMS password reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        UserTestSupport.server();
        // Runs before every test, so each test starts signed out; the wrong-password and QQ tests
        // rely on this when they assert isLogin() stays false.
        UserManager.getInstance().logout();
    }

    /**
     * The cast means the id must name an EditText in that activity; a wrong id fails with
     * ClassCastException or NullPointerException instead of being ignored.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginStoresTheUserAndReturnsOk() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.accountInput, UserTestSupport.PHONE);
        // A password of only spaces keeps login_tv disabled, while the same letters padded with
        // spaces enable it, so the button depends on non-blank content, not raw length.
        type(activity, R.id.passwordInput, "   ");
        assertFalse(activity.findViewById(R.id.login_tv).isEnabled());
        type(activity, R.id.passwordInput, " abc123 ");
        assertTrue(activity.findViewById(R.id.login_tv).isEnabled());
        activity.findViewById(R.id.login_tv).performClick();
        // The click only starts the request; idle() lets its result reach the activity before the
        // session, result code and finishing state are read.
        UserTestSupport.idle();

        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("10001", AccountManager.getInstance().getUserId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordIsSaidSoAndTheTypedPasswordIsNeverSentAsIs() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.accountInput, UserTestSupport.PHONE);
        type(activity, R.id.passwordInput, "wrong1");
        activity.findViewById(R.id.login_tv).performClick();
        UserTestSupport.idle();
        assertTrue(ShadowToast.showedToast("密码错误"));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(activity.isFinishing());

        // The server holds only the encoded password: the plain one does not sign in.
        try {
            // blockingFirst rethrows the refused login as a RuntimeException whose message carries
            // the same 密码错误 text the toast showed.
            UserNetHelper.INSTANCE.userLogin(UserTestSupport.PHONE, "abc123").blockingFirst();
            // AssertionError is an Error, not a RuntimeException, so the catch below cannot
            // swallow it and the test fails.
            throw new AssertionError("plain password accepted");
        } catch (RuntimeException expected) {
            // String.valueOf turns a null message into "null", so contains fails cleanly instead
            // of throwing.
            assertTrue(String.valueOf(expected.getMessage()).contains("密码错误"));
        }
    }

    @Test
    public void phoneCodeRegistrationFillsInfoAndSignsIn() throws Exception {
        String phone = "13900000077";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone_num, phone);
        register.findViewById(R.id.send_msg).performClick();
        UserTestSupport.idle();
        // The code is read back under the "login" kind for this phone; a non-null value shows the
        // send click reached the server.
        String code = UserTestSupport.code("login", phone);
        assertNotNull(code);

        type(register, R.id.vertifi_code, code);
        register.findViewById(R.id.agree).performClick();
        register.findViewById(R.id.next_step).performClick();
        UserTestSupport.idle();
        // getNextStartedActivity returns the Intent next_step started, and it is passed unchanged
        // to FillInfoActivity so that screen gets whatever extras the real flow gives it.
        Intent fill = shadowOf(register).getNextStartedActivity();
        assertEquals(FillInfoActivity.class.getName(), fill.getComponent().getClassName());

        FillInfoActivity info = Robolectric.buildActivity(FillInfoActivity.class, fill).setup().get();
        type(info, R.id.usernameInput, "新来的玩家");
        ((RadioButton) info.findViewById(R.id.female_radio)).setChecked(true);
        type(info, R.id.passwordInput, "pass88");
        info.findViewById(R.id.registerBtn).performClick();
        UserTestSupport.idle();

        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("新来的玩家", UserManager.getInstance().getUser().getNickname());
        // Checking female_radio ends up as sex 2 on the signed-in user.
        assertEquals(2, UserManager.getInstance().getUser().getSex());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // the password went out encoded: it signs in through the login call
        UserManager.getInstance().logout();
        // Signing in with the encoded "pass88" returns data, proving the fill-info step stored the
        // encoded form.
        assertNotNull(UserNetHelper.INSTANCE.userLogin(phone, com.pelrodex.base.util.PasswordEncoder.encode("pass88")).blockingFirst().getData());
    }

    @Test
    public void smsResetSetsANewPassword() throws Exception {
        String phone = "13800000003";
        // With intent_from set to 3 the screen titles itself 找回密码, as asserted next.
        Intent start = new Intent().putExtra("intent_from", 3);
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, start).setup().get();
        assertEquals("找回密码", ((android.widget.TextView) find.findViewById(R.id.title)).getText().toString());
        type(find, R.id.phone_num, phone);
        find.findViewById(R.id.send_msg).performClick();
        UserTestSupport.idle();
        // Password-reset codes are read under the "findpwd" kind, not the "login" kind used for
        // registration.
        type(find, R.id.vertifi_code, UserTestSupport.code("findpwd", phone));
        find.findViewById(R.id.next_step).performClick();
        UserTestSupport.idle();
        Intent reset = shadowOf(find).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

        ResetPasswordActivity resetActivity = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        type(resetActivity, R.id.password_new, "newpass1");
        type(resetActivity, R.id.password_new_again, "newpass1");
        resetActivity.findViewById(R.id.submitBtn).performClick();
        UserTestSupport.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(resetActivity).getResultCode());
        // The encoded "newpass1" now signs this phone in, so the reset applied to the phone
        // verified on the previous screen.
        assertNotNull(UserNetHelper.INSTANCE.userLogin(phone, com.pelrodex.base.util.PasswordEncoder.encode("newpass1")).blockingFirst().getData());
    }

    @Test
    public void thirdPartyLoginThatIsNotSignedInLeavesTheUserSignedOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the 正在授权... toast follows; no sign-in result arrives here, so the session stays
        // signed out and the activity stays open.
        login.findViewById(R.id.login_qq).performClick();
        UserTestSupport.idle();
        assertEquals("正在授权...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }
}
