/*
 * Robolectric tests of ShareManager2 against a server provided by the ServerTestSupport rule. Each
 * test builds a FragmentActivity, publishes it as BaseActivity.currentActivity, opens the share
 * sheet through checkPermissionAndShow and presses a platform by its visible label. The shared
 * callback logs start, done, cancel and error events in order and supplies the share parameters
 * and content. The assertions check the started intent, that event log and the row count of the
 * server's shares table. A client counts as installed only after installClient registers its
 * package with the shadow PackageManager.
 */
package com.evvenix.share;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.evvenix.share.view.ShareBottomDialog;
import com.mob.MobSDK;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareManager2Test {
    /**
     * JUnit rule that owns the server; setUp takes it from here for each test.
     */
    @Rule
    public final ServerTestSupport support = new ServerTestSupport();
    private StubServer server;
    private FragmentActivity activity;
    /**
     * Callback log in call order. JUnit makes a new instance per test, so each test starts with an
     * empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final ShareCallback callback = new ShareCallback() {
        public void onShareStart(String platform) {
            events.add("start " + platform);
        }

        public void onLoginSuccess(String platform, int action, ThirdLoginBean bean) {
            events.add("done " + platform);
        }

        // Parameters naming the shared item: business news and id 77, the same id that appears in
        // the shared URL below.
        public Map<String, String> getPlatformNameMap() {
            Map<String, String> map = new HashMap<>();
            map.put("params[business]", "news");
            map.put("params[id]", "77");
            return map;
        }

        // The same content is returned for every platform. Its URL is what the send intent must
        // carry as EXTRA_TEXT.
        public ShareContent getShareContent(String plat) {
            ShareContent content = new ShareContent();
            content.setTitle("部落战报");
            content.setUrl("http://example.org/news/77");
            return content;
        }

        public void onCancel(String platformName, int action) {
            events.add("cancel " + platformName);
        }

        public void onError(String platformName, int action, Throwable throwable) {
            events.add("error " + platformName);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = support.server();
        MobSDK.init(RuntimeEnvironment.getApplication());
        // Both storage permissions are granted up front, so checkPermissionAndShow finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Static field shared across tests; each setUp overwrites it with the newly built
        // activity.
        BaseActivity.currentActivity = activity;
    }

    private void tap(ShareBottomDialog dialog, String label) {
        // The copy-link entry sits in a separate extra row, and every other label is searched in
        // the platform row. A child matches only when its share_item_name text equals the label
        // exactly.
        ViewGroup row = dialog.findViewById(label.equals("复制链接") ? R.id.share_extra_row : R.id.share_platform_row);
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            if (label.equals(((TextView) item.findViewById(R.id.share_item_name)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        // Throwing here keeps a renamed or absent platform from passing as a click that silently
        // did nothing.
        throw new AssertionError(label + " not in the sheet");
    }

    private void installClient(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Only the package name is set, which is what the lookup by package needs.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The sheet's platforms; a share through the installed client is handed over, reported and called back. */
    @Test
    public void shareThroughInstalledClientIsHandedOverAndReported() {
        PlatformDetailBean copy = new PlatformDetailBean();
        copy.setNameCh("复制链接");
        final List<String> selected = new ArrayList<>();
        ShareManager2 manager = new ShareManager2(activity).setShareListener(callback)
                .setPlatforms(new ArrayList<>(Collections.singletonList(copy)))
                .setSelectListener(selected::add);

        // checkPermissionAndShow returns the sheet it opened, so the test can inspect and tap it
        // directly.
        ShareBottomDialog sheet = manager.checkPermissionAndShow();
        assertTrue(sheet.isShowing());
        // no scroll bar strikes through the names under the icons
        assertFalse(((View) sheet.findViewById(R.id.share_platform_row).getParent()).isHorizontalScrollBarEnabled());
        tap(sheet, "复制链接");
        // The select listener receives the name of the tapped entry, here the one added through
        // setPlatforms.
        assertEquals(Collections.singletonList("复制链接"), selected);

        installClient("com.tencent.mm");
        // The count is taken before the share, so exactly one new report is expected whatever
        // earlier tests stored.
        int before = server.store("services").table("shares").size();
        tap(manager.checkPermissionAndShow(), "微信");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("http://example.org/news/77", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The start event carries the label shown in the sheet, while the completion event carries
        // an internal platform name. No cancel or error comes between them.
        assertEquals(java.util.Arrays.asList("start 微信", "done Wechat"), events);
        assertEquals(before + 1, server.store("services").table("shares").size());
    }

    @Test
    public void missingClientIsSaidAndNothingIsSent() {
        ShareManager2 manager = new ShareManager2(activity).setShareListener(callback);
        tap(manager.checkPermissionAndShow(), "QQ");
        // Without the client the manager only shows this toast. No intent is started and the
        // callback hears nothing, not even a start.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(events.isEmpty());
    }

    /** Third-party login: the stand-in sign-in service answers not signed in; no client, no login. */
    @Test
    public void loginWithPlatformAnswersNotSignedIn() {
        ShareManager2 manager = new ShareManager2(activity).setShareListener(callback);
        // Returns false while the client is missing. Once it is installed the call returns true
        // even though the login fails, which the callback reports as a start followed by an error.
        assertFalse(manager.loginWithPlatform("微信"));
        installClient("com.tencent.mm");
        assertTrue(manager.loginWithPlatform("微信"));
        assertEquals(java.util.Arrays.asList("start Wechat", "error Wechat"), events);
    }
}
