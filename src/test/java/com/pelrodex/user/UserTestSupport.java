package com.pelrodex.user;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the user part's tests: the stand-in server, signing a seeded user in through
 * the app's own login call, the code a "text message" carried, and finding views by their text.
 */
public final class UserTestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD_MD5 = "e99a18c428cb38d5f260853678922e03"; // md5("abc123")

    public static StubServer server() throws Exception {
        return ServerTestSupport.server();
    }

    public static Store store() throws Exception {
        return server().store("user");
    }

    /** Signs the seeded user in through UserNetHelper and keeps the session as the app does. */
    public static UserBean signIn() throws Exception {
        server();
        UserBean user = UserNetHelper.INSTANCE.userLogin(PHONE, PASSWORD_MD5).blockingFirst().getData();
        UserManager.getInstance().updateUser(user);
        return user;
    }

    /** The last code the server "texted" for this phone and purpose. */
    public static String code(String purpose, String phone) throws Exception {
        JsonObject row = store().find("sms_codes", "key", purpose + ":" + phone);
        return row == null ? null : Store.text(row, "code");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the middle of v, as a finger would, through the list (or page) that holds it. */
    public static void tap(ViewGroup list, View v) {
        int[] at = new int[2], in = new int[2];
        v.getLocationInWindow(at);
        list.getLocationInWindow(in);
        float x = at[0] - in[0] + v.getWidth() / 2f, y = at[1] - in[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
