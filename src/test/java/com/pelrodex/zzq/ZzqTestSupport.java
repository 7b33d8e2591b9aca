package com.pelrodex.zzq;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.base.AccountManager;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the zzq tests: running the main looper, signing a user in as the user module
 * leaves its session, and finding views by their text.
 */
public final class ZzqTestSupport {

    private ZzqTestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The session as the user module leaves it after a login of a user seeded in data/user.json. */
    public static void signIn(StubServer server, String userId) {
        String token = "t-" + userId;
        server.store("user").find("users", "user_id", userId).addProperty("token", token);
        AccountManager.getInstance().setUserId(userId);
        AccountManager.getInstance().setToken(token);
    }

    public static void signOut() {
        AccountManager.getInstance().setUserId(null);
        AccountManager.getInstance().setToken(null);
    }

    /** Lays a view out at a phone's size, so that a list's rows exist. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Whether b lies right of a and on a's line, as laid out in the window. */
    public static boolean beside(View a, View b) {
        int[] p = new int[2];
        int[] q = new int[2];
        a.getLocationInWindow(p);
        b.getLocationInWindow(q);
        return q[0] >= p[0] + a.getWidth() && q[1] < p[1] + a.getHeight() && p[1] < q[1] + b.getHeight();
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

    public static android.widget.EditText findEditText(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text (the list is laid out first). */
    public static View row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
