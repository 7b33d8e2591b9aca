package com.pelrodex.blct;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseApplication;

import app.ucm.config.UcmConfigManager;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the blct tests: running the main looper, signing a seeded user in the way the
 * user module keeps its session, and finding views by their text.
 */
public final class BlctTestSupport {

    private BlctTestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The session as the user module leaves it after a login: a seeded user of data/user.json
     * with a token the server knows.
     */
    public static void signIn(StubServer server, String userId) {
        String token = "t-" + userId;
        server.store("user").find("users", "user_id", userId).addProperty("token", token);
        AccountManager.getInstance().setUserId(userId);
        AccountManager.getInstance().setToken(token);
    }

    /** A player tag bound to the user, approved (status 0), as the server keeps it. */
    public static com.google.gson.JsonObject bind(StubServer server, String userId, String playerTag) {
        com.google.gson.JsonObject binding = new com.google.gson.JsonObject();
        binding.addProperty("user_id", userId);
        binding.addProperty("player_tag", playerTag);
        binding.addProperty("status", "0");
        server.store("blct").add("bindings", "id", binding);
        return binding;
    }

    /** Sets the remote switches as a stored config newer than the server's, as a refresh keeps them. */
    public static void ucm(String configJson) {
        BaseApplication.appContext.getSharedPreferences("UCM", Context.MODE_PRIVATE).edit()
                .putString("UCM", "{\"code\":200,\"data\":{\"version\":\"1000\",\"config\":" + configJson + "}}")
                .commit();
        UcmConfigManager.getInstance().refresh();
    }

    public static void signOut() {
        AccountManager.getInstance().setUserId(null);
        AccountManager.getInstance().setToken(null);
    }

    /** Lays a list out at a usable size, so that its rows exist. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Scrolls the page's unbind button into sight, checks that it lies within the screen, where a
     * finger reaches it, and unbinds through it and its confirm dialog.
     */
    public static void unbind(android.app.Activity page, StubServer server) {
        View unbind = page.findViewById(com.pelrodex.blct.R.id.card_untying);
        unbind.requestRectangleOnScreen(new Rect(0, 0, unbind.getWidth(), unbind.getHeight()), true);
        idle();
        int[] at = new int[2];
        unbind.getLocationInWindow(at);
        org.junit.Assert.assertTrue(at[1] >= 0 && at[1] + unbind.getHeight() <= page.getWindow().getDecorView().getHeight());
        unbind.performClick();
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.pelrodex.blct.R.id.dialog_left_button).performClick();
        idle();
        org.junit.Assert.assertNull(server.store("blct").find("bindings", "user_id", "10001"));
        org.junit.Assert.assertTrue(page.isFinishing());
    }

    /** Whether one laid-out view lies over the whole of another. */
    public static boolean covers(View over, View under) {
        Rect a = new Rect();
        Rect b = new Rect();
        over.getGlobalVisibleRect(a);
        under.getGlobalVisibleRect(b);
        return a.contains(b);
    }

    /** Waits for the view to show a loaded picture, not nothing or the placeholder; whether it does. */
    public static boolean loaded(android.widget.ImageView view, int placeholder) throws InterruptedException {
        for (int i = 0; i < 100 && (view.getDrawable() == null || shadowOf(view.getDrawable()).getCreatedFromResId() == placeholder); i++) {
            Thread.sleep(20);
            idle();
        }
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != placeholder;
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

    /** Taps the entry showing the text in the dialog on top (a share sheet, a confirm dialog). */
    public static void tapInDialog(String text) {
        View v = findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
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
