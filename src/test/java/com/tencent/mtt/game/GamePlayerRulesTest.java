/*
 * Checks the rules the player's jobs rest on, one at a time. Most tests call the page's bridge
 * through the call helper on a started game 1001 and assert the result code it answers. Some tests
 * bypass the player. Offline packages are loaded straight through CacheLoader with a listener that
 * records the ready or error event. The engine task is driven with a listener that only counts
 * install failures. Each test starts from a stub server, a signed-in user and unpaid billing.
 */
package com.tencent.mtt.game;

import android.app.Application;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.AccountManager;
import com.tencent.h5game.sdk.GameBilling;
import com.tencent.h5game.sdk.H5GameActivity;
import com.tencent.h5game.sdk.H5GameBooter;
import com.tencent.mtt.game.base.utils.CryptoUtils;
import com.tencent.mtt.game.internal.gameplayer.GameEngineSpec;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerManager;
import com.tencent.mtt.game.internal.gameplayer.gameengine.GameEngineLoadListener;
import com.tencent.mtt.game.internal.gameplayer.gameengine.GamePlayerEngineLoadTask;
import com.tencent.mtt.game.internal.gameplayer.gameengine.PluginLoader;
import com.tencent.mtt.game.internal.loader.CacheLoader;
import com.tencent.mtt.game.internal.loader.LoaderListener;
import com.tencent.smtt.gameengine.IGameEngine;
import com.tencent.smtt.gameengine.X5GameWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

import static com.tencent.mtt.game.H5GameTestSupport.call;
import static com.tencent.mtt.game.H5GameTestSupport.findText;
import static com.tencent.mtt.game.H5GameTestSupport.startGame;
import static com.tencent.mtt.game.H5GameTestSupport.waitFor;
import static com.tencent.mtt.game.H5GameTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the player's jobs rest on: accounts, pay, the page's calls, the topic circle, offline packages, engines. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayerRulesTest {

    @Before
    public void setUp() throws Exception {
        H5GameTestSupport.server();
        H5GameTestSupport.signIn();
        GameBilling.setPaidForTest(false);
    }

    /**
     * Logs the started game in and returns the answer, which carries the qbOpenId and qbOpenKey
     * that later requests must present.
     */
    private static JSONObject login(H5GameActivity activity) throws Exception {
        JSONObject user = call(activity, "login", "{}");
        assertEquals(0, user.getInt("result"));
        return user;
    }

    @Test
    public void payNeedsTheSignedInPlayerAndOnlyATestMakesItPaid() throws Exception {
        H5GameActivity activity = startGame("1001");
        JSONObject user = login(activity);
        JSONObject stranger = new JSONObject().put("qbOpenId", "nobody").put("qbOpenKey", "x").put("payItem", "gold");
        // An open id the login never issued is refused with -4.
        assertEquals(-4, call(activity, "pay", stranger.toString()).getInt("result"));
        JSONObject noItem = new JSONObject().put("qbOpenId", user.get("qbOpenId")).put("qbOpenKey", user.get("qbOpenKey"));
        // The right keys without a payItem answer -7.
        assertEquals(-7, call(activity, "pay", noItem.toString()).getInt("result"));
        // put returns the same object, so order and noItem are now one request that holds the
        // item.
        JSONObject order = noItem.put("payItem", "gold_60*1");
        assertEquals(-6, call(activity, "pay", order.toString()).getInt("result"));
        GameBilling.setPaidForTest(true);
        // Only the test switch turns the same order from -6 into 0.
        assertEquals(0, call(activity, "pay", order.toString()).getInt("result"));
        // The flag is set through a static call, so it is reset here as well as in setUp.
        GameBilling.setPaidForTest(false);
    }

    @Test
    public void loginWithoutAppUserOpensLoginAndKeysAreChecked() throws Exception {
        H5GameActivity activity = startGame("1001");
        JSONObject user = login(activity);
        JSONObject wrongKey = new JSONObject().put("qbOpenId", user.get("qbOpenId")).put("qbOpenKey", "old");
        // A stale key gets -3 from getUserInfo, while refresh_token accepts the same id and key
        // with 0.
        assertEquals(-3, call(activity, "getUserInfo", wrongKey.toString()).getInt("result"));
        assertEquals(0, call(activity, "refresh_token", wrongKey.toString()).getInt("result"));
        assertEquals(0, call(activity, "logout", user.toString()).getInt("result"));
        // After logout, the keys the login gave no longer identify a user: -4.
        assertEquals(-4, call(activity, "getUserInfo", user.toString()).getInt("result"));

        AccountManager.getInstance().setUserId(null);
        AccountManager.getInstance().setToken(null);
        // With the app's session cleared, the game's login answers -5 and starts another activity.
        assertEquals(-5, call(activity, "login", "{}").getInt("result"));
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
    }

    @Test
    public void pageCallsAreDispatchedByName() throws Exception {
        H5GameActivity activity = startGame("1001");
        WebView web = webView(activity);
        // The page's calls arrive through the JavaScript interface registered under the name
        // x5GamePlayer. call returns whether the request was accepted.
        X5GameWebView.Bridge bridge = (X5GameWebView.Bridge) shadowOf(web).getJavascriptInterface("x5GamePlayer");
        // An unknown call name and an argument that is not JSON are both rejected with false.
        assertFalse(bridge.call("no_such_call", "{}", null));
        assertFalse(bridge.call("login", "not json", null));
        assertEquals(64, call(activity, "get_value", "{\"key\":\"VERSION\"}").getInt("value"));
        assertTrue(bridge.call("send_msg", "{\"type\":\"ge_loading_progress\",\"progress\":\"40\"}", null));
        // A progress that is not a number is accepted too, and it does not keep 40 from reaching
        // the screen as 40%.
        assertTrue(bridge.call("send_msg", "{\"type\":\"ge_loading_progress\",\"progress\":\"abc\"}", null));
        waitFor(() -> findText(activity.getController().getView(), "40%") != null);
    }

    @Test
    public void topicCircleOpensTheServersPageWithTheGame() throws Exception {
        H5GameActivity activity = startGame("1001");
        // The call answers at once but the page opens later, so the test waits for a started
        // activity before reading its url.
        assertEquals(0, call(activity, "open_topicCircle", "{}").getInt("result"));
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The game id appears twice in the address: as a query value and in the fragment path.
        assertEquals("http://circle.game.example/index.html?from=011&ch=20&gameId=1001#/circle/1001",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void friendsAreThePlayersFriendsInThisGame() throws Exception {
        H5GameActivity activity = startGame("1001");
        JSONObject user = login(activity);
        JSONObject req = new JSONObject().put("appid", "1001").put("qbOpenId", user.get("qbOpenId")).put("qbOpenKey", user.get("qbOpenKey"));
        JSONObject friends = call(activity, "get_game_friends", req.toString());
        assertEquals(0, friends.getInt("result"));
        // The one friend is user 10002, whose id in this game is the hash of 1001_10002, the same
        // scheme as the player's own open id.
        assertEquals(1, friends.getJSONArray("friendIds").length());
        assertEquals(CryptoUtils.hash("1001_10002"), friends.getJSONArray("friendIds").getString(0));
        // Not a player of game 1002: refused, retried once with the same token, then sign in again.
        req.put("appid", "1002");
        assertEquals(-4, call(activity, "get_game_friends", req.toString()).getInt("result"));
    }

    /**
     * Builds an in-memory zip with a single UTF-8 entry under the given name. The name may be any
     * path, including one that climbs out of its folder.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Starts a CacheLoader for the game's main package at version 3 and waits until the listener
     * reports ready or an error. It returns that outcome as text, such as "ready 3", together with
     * the loader, so the caller can inspect its target folder.
     */
    private static Object[] loadPackage(String gameId, String url, String checksum) throws Exception {
        final Object[] outcome = new Object[1];
        CacheLoader loader = CacheLoader.create(RuntimeEnvironment.getApplication(), gameId, "main");
        loader.addListener(new LoaderListener() {
            public void onCacheStart() { }
            public void onCacheDone() { }
            public void onDownloadStart() { }
            public void onDownloadProgress(int progress) { }
            public void onUnzipStart() { }
            public void onUnzipProgress(int progress) { }
            public void onGameCacheReady(int version) {
                outcome[0] = "ready " + version;
            }
            public void onTaskError(int errorCode) {
                outcome[0] = "error " + errorCode;
            }
            public void onTaskFinished(int version) { }
        });
        loader.start(url, 3, checksum);
        waitFor(() -> outcome[0] != null);
        return new Object[]{outcome[0], loader};
    }

    @Test
    public void offlinePackagesAreCheckedBeforeUse() throws Exception {
        StubServer server = ServerTestSupport.server();
        byte[] good = zip("index.html", "<html>game</html>");
        Object[] ready = loadPackage("g1", server.fileUrl("g1.zip", good), "");
        assertEquals("ready 3", ready[0]);
        // A good package is unzipped into the loader's target folder and can be loaded afterwards.
        assertTrue(new File(((CacheLoader) ready[1]).getTargetDir(), "index.html").isFile());
        assertNotNull(CacheLoader.load(RuntimeEnvironment.getApplication(), "g1", "main"));

        // The same bytes given a non-empty checksum end in error 25.
        assertEquals("error 25", loadPackage("g2", server.fileUrl("g2.zip", good), "0123456789abcdef0123456789abcdef")[0]);
        // A package whose entry name leads outside the target folder ends in error 26, and nothing
        // loadable is left for g3.
        assertEquals("error 26", loadPackage("g3", server.fileUrl("g3.zip", zip("../outside.html", "x")), "")[0]);
        assertNull(CacheLoader.load(RuntimeEnvironment.getApplication(), "g3", "main"));
    }

    @Test
    public void unknownGameShowsTheServersRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The booter only starts an intent. The test builds the player from that intent, so the
        // server's answer for game 9999 reaches a real activity.
        H5GameBooter.startH5Game(app, "9999", "210701", "", false, null);
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> findText(activity.getController().getView(), "游戏启动失败：没有这个游戏") != null);
        // The refusal stops the start before any engine is made.
        assertNull(activity.getController().getEngine());
    }

    @Test
    public void webGameWithoutWebCoreFailsToInstall() throws Exception {
        // The listener below declines the plugin info request and counts only install failures.
        GamePlayerManager.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
        final int[] failed = {0};
        GamePlayerEngineLoadTask task = new GamePlayerEngineLoadTask(RuntimeEnvironment.getApplication(),
                new GameEngineSpec("x5GamePlayer"), new GameEngineLoadListener() {
            public void onDownloadCreated(GameEngineSpec spec) { }
            public void onDownloadStart(GameEngineSpec spec) { }
            public void onDownloadProgress(GameEngineSpec spec, int progress) { }
            public void onDownloadStop(GameEngineSpec spec) { }
            public void onDownloadSuccess(GameEngineSpec spec) { }
            public void onDownloadFail(GameEngineSpec spec, int status, int errCode) { }
            public boolean onPluginInfoRequest(PluginLoader.PluginInfo info, ValueCallback callback) {
                return false;
            }
            public void onInstallStart(GameEngineSpec spec) { }
            public void onInstallFail(GameEngineSpec spec, int errCode) {
                failed[0]++;
            }
            public void onInstallSuccess(GameEngineSpec spec, IGameEngine engine) { }
        });
        task.start();
        // Each start reports its own failure: the count reaches 1 after the first start and 2
        // after the second, so a failed task can be started again.
        waitFor(() -> failed[0] == 1);
        task.start();
        waitFor(() -> failed[0] == 2);
    }

    @Test
    public void anOfflinePackageUpdatesOverAnOlderVersion() throws Exception {
        File dir = CacheLoader.create(RuntimeEnvironment.getApplication(), "g4", "main").getTargetDir();
        dir.mkdirs();
        // A .version file holding 1 marks the folder as already holding an older package.
        java.nio.file.Files.write(new File(dir, ".version").toPath(), "1".getBytes("UTF-8"));
        // Version 3 is newer than the recorded 1, so the package is downloaded and unzipped over
        // the old one.
        assertEquals("ready 3", loadPackage("g4", ServerTestSupport.server().fileUrl("g4.zip", zip("index.html", "<html>game</html>")), "")[0]);
        assertTrue(new File(dir, "index.html").isFile());
    }
}
