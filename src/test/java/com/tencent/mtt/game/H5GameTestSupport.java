/*
 * Helpers that drive the game player under Robolectric. startGame opens the game centre, sends a
 * startH5Game request through its page's androidInterface bridge, and checks that an
 * H5GameActivity was started. It then builds that activity from the captured intent and polls
 * waitFor until its controller has an engine. After that, webView and call reach the game page,
 * and call parses what the player passes back to a uniquely named callback. server and signIn set
 * up backend and account state before a game is started.
 */
package com.tencent.mtt.game;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.AccountManager;
import com.tencent.h5game.sdk.H5GameActivity;
import com.pelrodex.user.main.ui.activitygamecenter.GameCenterActvity;
import com.pelrodex.view.webview.js.JSCallHelper_new;
import com.tencent.mtt.game.internal.gameplayer.GameExecutors;
import com.tencent.smtt.gameengine.X5GameWebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the game player tests: the stand-in server, the app's signed-in user, a game
 * started as the game centre starts it, and waiting for the player's threads.
 */
public final class H5GameTestSupport {
    public static final String USER_ID = "10001";

    private H5GameTestSupport() {
    }

    public static void server() throws Exception {
        ServerTestSupport.server();
    }

    public static void signIn() {
        AccountManager.getInstance().setUserId(USER_ID);
        AccountManager.getInstance().setToken("game-test-token");
    }

    /** Runs the main and worker loopers until done answers true (10 s at most). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Each pass idles the worker looper before the main one, so a result the worker posts to
        // main is handled in the same pass before done is checked.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(GameExecutors.Worker.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // The short sleep gives real background threads time to progress between passes; if
            // done never turns true within 10 s the test fails.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Starts game gameId from the game centre: its page asks androidInterface.callNative for
     * startH5Game; waits until the game's engine runs.
     */
    public static H5GameActivity startGame(String gameId) throws Exception {
        GameCenterActvity centre = Robolectric.buildActivity(GameCenterActvity.class).setup().get();
        // Flushes tasks posted during setup so the page's WebView is in the view tree before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = find(centre.getWindow().getDecorView(), WebView.class);
        JSCallHelper_new android = (JSCallHelper_new) shadowOf(page).getJavascriptInterface("androidInterface");
        // For gameId "42" the request reads {"method":"startH5Game","params":{"gameId":"42"}}; the
        // id is inserted as is.
        android.callNative("{\"method\":\"startH5Game\",\"params\":{\"gameId\":\"" + gameId + "\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // here and the activity is built by hand; with no start recorded, started is null and the
        // next line throws.
        Intent started = shadowOf(centre).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
        final H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, started).setup().get();
        // The engine is created asynchronously, so it is polled for rather than read right after
        // setup.
        waitFor(() -> activity.getController().getEngine() != null);
        return activity;
    }

    public static WebView webView(H5GameActivity activity) {
        // Only usable after startGame has waited for the engine; before that getEngine is null.
        return (WebView) activity.getController().getEngine().game_engine_get_view();
    }

    /** What the game's page calls: x5GamePlayer.call(method, json, "cb"); the answer it gets. */
    public static JSONObject call(H5GameActivity activity, String method, String json) throws Exception {
        final WebView web = webView(activity);
        X5GameWebView.Bridge bridge = (X5GameWebView.Bridge) shadowOf(web).getJavascriptInterface("x5GamePlayer");
        // The nanoTime suffix gives each call its own callback name, so an earlier answer still
        // held as the last evaluation is not taken for this one.
        final String callback = "cb" + System.nanoTime();
        bridge.call(method, json, callback);
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(callback + "("));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Strips the callback name, its "(" and the last character: "cb7({"ok":1})" yields
        // {"ok":1}.
        return new JSONObject(js.substring(callback.length() + 1, js.length() - 1));
    }

    /**
     * Searches depth first, parent before children, and returns the first TextView (buttons
     * included) whose text contains the substring, or null.
     */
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

    /**
     * Same order as findText; the view passed in is returned if it matches, and subclasses of type
     * count.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
