/*
 * Starts game 1001 from the game centre through the shared support helpers and drives the player
 * as a user would. It covers the splash and its ad, the hover button and its settings menu, the
 * page's bridge calls for login, pay, share and desktop shortcut, and the hover button's fling.
 * Every test begins from a stub server, a signed-in user and unpaid billing. Robolectric's WebView
 * loads no page, so the page's finish is reported by hand through its client, and the hover button
 * waits on that report.
 */
package com.tencent.mtt.game;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.tencent.h5game.sdk.GameBilling;
import com.tencent.h5game.sdk.H5GameActivity;
import com.tencent.mtt.game.base.utils.CryptoUtils;
import com.tencent.mtt.game.internal.gameplayer.setting.GameSettingManager;
import com.tencent.mtt.game.internal.gameplayer.ui.hover.HoverButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

import static com.tencent.mtt.game.H5GameTestSupport.call;
import static com.tencent.mtt.game.H5GameTestSupport.find;
import static com.tencent.mtt.game.H5GameTestSupport.findText;
import static com.tencent.mtt.game.H5GameTestSupport.startGame;
import static com.tencent.mtt.game.H5GameTestSupport.waitFor;
import static com.tencent.mtt.game.H5GameTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's jobs, from the game centre's start of a game. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayerJobsTest {

    /**
     * Runs before each test, so a paid flag set by one test never carries into the next.
     */
    @Before
    public void setUp() throws Exception {
        H5GameTestSupport.server();
        H5GameTestSupport.signIn();
        GameBilling.setPaidForTest(false);
    }

    /** Splash with the server's tips, the engine through the X5 stand-in, the hover button and its settings. */
    @Test
    public void startGameFromGameCentre() throws Exception {
        final H5GameActivity activity = startGame("1001");
        View root = activity.getController().getView();
        WebView web = webView(activity);
        // The engine loaded the game's page, whose URL ends in the game id.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("-1001.html"));
        assertTrue(findText(root, "方块消消乐").isShown());
        assertTrue(findText(root, "小贴士：").isShown());
        View ad = findText(root, "新游推荐：星际跑酷");
        // Clicking the splash ad starts an activity that carries the advertised game's address as
        // its url extra, and the ad is hidden afterwards.
        ad.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("http://h5.game.example/1002/index.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertTrue(!ad.isShown());

        // Reporting the finish by hand is what replaces the tips with the hover button.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        final HoverButton hover = find(root, HoverButton.class);
        waitFor(() -> hover.isShown());
        assertTrue(!findText(root, "小贴士：").isShown());

        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, count as a tap. The tap opens the settings
        // menu once the looper has run for half a second.
        hover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View rotate = findText(root, "横竖屏切换");
        assertTrue(rotate.isShown());
        // Choosing rotate stores orientation 1 for this game and turns the activity to landscape.
        rotate.performClick();
        assertEquals(1, GameSettingManager.getInstance().getGameOrientation("1001"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** The game's login, pay, share and shortcut requests answered through the host; pay stays unpaid. */
    @Test
    public void jsBridgeRequestsAnswerThroughHost() throws Exception {
        H5GameActivity activity = startGame("1001");
        JSONObject login = call(activity, "login", "{}");
        assertEquals(0, login.getInt("result"));
        // The open id is the hash of the game id and the signed-in user id joined by an
        // underscore, so each game sees a different id for the same user.
        assertEquals(CryptoUtils.hash("1001_" + H5GameTestSupport.USER_ID), login.getString("qbOpenId"));

        JSONObject order = new JSONObject().put("qbOpenId", login.getString("qbOpenId"))
                .put("qbOpenKey", login.getString("qbOpenKey")).put("payItem", "gold_60*1").put("serverId", "1");
        JSONObject pay = call(activity, "pay", order.toString());
        // With billing unpaid, the pay call answers -6, yet the order still gets a bill number
        // ending in the game id.
        assertEquals(-6, pay.getInt("result"));
        assertTrue(pay.getString("billno").endsWith("_1001"));

        JSONObject share = call(activity, "share", "{\"title\":\"方块消消乐\",\"url\":\"http://h5.game.example/1001\"}");
        assertEquals(0, share.getInt("result"));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        JSONObject desk = call(activity, "send_to_desktop", "{}");
        assertEquals(0, desk.getInt("result"));
        // The shortcut is pinned under the game id.
        assertEquals("1001", app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
        assertNotNull(activity);
    }

    /** A damaged cached icon is fetched again, so the game's desktop shortcut still gets its icon. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void damagedCachedIconIsFetchedAgain() throws Exception {
        // Native graphics mode makes Bitmap.compress write real PNG bytes, which the server then
        // serves as the game's icon.
        Bitmap png = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        StubServer server = ServerTestSupport.server();
        String icon = server.fileUrl("1001-icon.png", bytes.toByteArray());
        JsonObject game = server.store("h5game").find("games", "gameId", "1001");
        game.addProperty("gameIconUrl", icon);
        Application app = RuntimeEnvironment.getApplication();
        // The cache file is named by the hash of the icon URL. Writing it empty leaves a cached
        // icon that cannot be decoded, which the shortcut code must fetch again.
        File cached = new File(app.getFilesDir(), "x5game/game_icon/" + CryptoUtils.hash(icon) + ".ico");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[0]);
        try {
            H5GameActivity activity = startGame("1001");
            assertEquals(0, call(activity, "send_to_desktop", "{}").getInt("result"));
            assertNotNull(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIcon());
        } finally {
            // Puts the store's icon setting back even when an assertion fails, so the temporary
            // file URL does not outlive this test.
            game.addProperty("gameIconUrl", "color:2196F3");
        }
    }

    /** Flung to the right and down, the hover button lands where its line of flight meets the right edge. */
    @Test
    public void hoverButtonFlungRightLandsOnItsLineOfFlight() throws Exception {
        H5GameActivity activity = startGame("1001");
        WebView web = webView(activity);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        final HoverButton hover = find(activity.getController().getView(), HoverButton.class);
        waitFor(() -> hover.isShown());
        // Dragged slowly to the left, it settles on the left edge.
        long t = SystemClock.uptimeMillis();
        // Moving 200 px in 500 ms is a slow drag rather than a fling, and release at x 100 leaves
        // the button at translation 0.
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 200, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, hover.getTranslationX(), 0);
        // Then flicked 3 px right for each px down.
        t += 1100;
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        // Two moves of 30 px right and 10 px down, 10 ms apart, give a fast flight of 60 by 20 px:
        // one px down for every three px right.
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 210, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 220, 0));
        // The position at release is kept to predict the landing.
        float x = hover.getTranslationX();
        float y = hover.getTranslationY();
        hover.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 80, 220, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int right = ((View) hover.getParent()).getWidth() - hover.getWidth();
        assertEquals(right, hover.getTranslationX(), 0);
        // From x to the right edge the button travels right minus x, so on its line of flight it
        // sinks a third of that below y, within a pixel.
        assertEquals(y + (right - x) / 3, hover.getTranslationY(), 1);
    }
}
