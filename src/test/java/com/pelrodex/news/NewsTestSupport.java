package com.pelrodex.news;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.base.AccountManager;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the news tests: the stand-in server, a signed-in seeded user (its session as
 * the app keeps it), main-looper idling and finding views by text.
 */
public final class NewsTestSupport {
    public static final String USER_ID = "10001";

    private NewsTestSupport() {
    }

    public static StubServer server() throws Exception {
        return ServerTestSupport.server();
    }

    public static Store news() throws Exception {
        return server().store("news");
    }

    /** The seeded user 10001 signed in: a token on the server and the same session in the app. */
    public static void signIn() throws Exception {
        JsonObject user = server().store("user").find("users", "user_id", USER_ID);
        user.addProperty("token", "news-test-token");
        AccountManager.getInstance().setUserId(USER_ID);
        AccountManager.getInstance().setToken("news-test-token");
    }

    public static void signOut() {
        AccountManager.getInstance().setUserId(null);
        AccountManager.getInstance().setToken(null);
    }

    /** Runs what the main thread has due, then one frame, so changed lists are laid out again. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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
}
