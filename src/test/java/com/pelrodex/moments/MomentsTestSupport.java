package com.pelrodex.moments;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.base.AccountManager;

import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the circle's tests: the stand-in server (the app's streams run in place), a
 * signed-in user (a session the user part's server knows), the main looper, and views by text.
 */
public final class MomentsTestSupport {

    public static StubServer server() throws Exception {
        return ServerTestSupport.server();
    }

    public static Store store() throws Exception {
        return server().store("moments");
    }

    /** Signs the seeded user in: the server keeps the token and the app holds the same session. */
    public static void signIn(String userId) throws Exception {
        JsonObject user = server().store("user").find("users", "user_id", userId);
        user.addProperty("token", "token-" + userId);
        AccountManager.getInstance().setUserId(userId);
        AccountManager.getInstance().setToken("token-" + userId);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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

    /** Lays the list out at a phone's size, so its rows are bound. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The list row (a direct child of a RecyclerView) that holds the view. */
    public static View row(View view) {
        View v = view;
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the view, or the nearest ancestor that listens for taps. */
    public static void tap(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
