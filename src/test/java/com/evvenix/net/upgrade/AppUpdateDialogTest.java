/*
 * Runs AppUpdateDialog's update check against the test server that ServerTestSupport starts,
 * inside a Robolectric activity, and reads the dialog's popup back through its private popupWindow
 * field. Each test sets the installed version code in the shadow package manager, runs check,
 * which idles the main looper so posted work has run, and then clicks views inside the popup. Two
 * tests replace the server's app.checkversion answer and restore its default handlers in a finally
 * block. The server sits in a static field, so a replaced handler would otherwise reach later
 * tests.
 */
package com.evvenix.net.upgrade;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.net.R;
import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import io.reactivex.disposables.CompositeDisposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppUpdateDialogTest {
    /**
     * Before each test the server is started once and pointed to by app.server, and the io and
     * main-thread schedulers are made synchronous. After each test the RxJava and RxAndroid
     * plugins are reset.
     */
    @Rule
    public final ServerTestSupport support = new ServerTestSupport();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // setup() creates, starts and resumes a fresh activity for each test, and the dialog
        // attaches to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets the version code the app sees for its own package, which steers the comparison with the
     * server's answer. The tests use 1 to get the dialog and 3 to get none.
     */
    private void installedVersion(int code) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The shadow's mutable PackageInfo is its own stored instance, so assigning versionCode
        // takes effect for later lookups.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        info.versionCode = code;
    }

    /**
     * byUser is passed as the fourth argument of checkUpdate. Idling the main looper runs whatever
     * the check posted, so the dialog or toast exists when this returns.
     */
    private void check(boolean byUser) {
        AppUpdateDialog.getInstance().checkUpdate(activity, new CompositeDisposable(), null, byUser, "official");
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the private popupWindow by reflection. It returns null when no window was made,
     * otherwise the content view that holds the dialog's buttons and texts.
     */
    private View popup() throws Exception {
        Field f = AppUpdateDialog.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        PopupWindow window = (PopupWindow) f.get(AppUpdateDialog.getInstance());
        return window == null ? null : window.getContentView();
    }

    /** A newer version on the server shows the dialog; "ignore this version" is kept. */
    @Test
    public void newerVersionShowsTheDialogAndIgnoredVersionIsKept() throws Exception {
        // Version 1 is below the server's 1.2.0 package, so even an automatic check (byUser false)
        // shows the dialog.
        installedVersion(1);
        check(false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View view = popup();
        assertEquals("1.2.0", ((TextView) view.findViewById(R.id.text_update_NewVersion)).getText().toString());

        // Ticking ignore and then quitting stores the offered version name, 1.2.0, under
        // version_code in the ignore preferences.
        view.findViewById(R.id.layout_update_ignore).performClick();
        view.findViewById(R.id.btn_quit).performClick();
        assertEquals("1.2.0", activity.getSharedPreferences("ignore", 0).getString("version_code", ""));

        // Clearing ShadowDialog's latest dialog makes the null check below reflect only the next
        // call. The automatic check skips the ignored version, but the user's own check still
        // shows it.
        ShadowDialog.reset();
        check(false);
        assertNull(ShadowDialog.getLatestDialog());
        check(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Confirming hands the package's download to the system download service. */
    @Test
    public void confirmHandsTheDownloadOver() throws Exception {
        installedVersion(1);
        // The storage permissions are granted up front, so confirming reaches the download request
        // in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        check(true);
        popup().findViewById(R.id.btn_confirm).performClick();
        // getRequest(0) is the first request the shadow DownloadManager received. Its URI must be
        // the package path on the running server, and the dialog must be closed afterwards.
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(System.getProperty("app.server") + "/files/coc-1.2.0.apk", shadowOf(request).getUri().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void answerAForcedPackage() throws Exception {
        // Makes the server answer app.checkversion with only a forcePkg whose force is true. The
        // download address is made absolute against the running server. Every caller must restore
        // the default handlers afterwards.
        ServerTestSupport.server().register("app.checkversion", call -> new com.google.gson.JsonParser().parse(
                "{\"forcePkg\":{\"force\":true,\"package_info\":{\"download_address\":\"" + call.server.absolute("/files/coc-1.2.0.apk")
                        + "\",\"version_name\":\"1.2.0\",\"update_point\":\"必须更新\"}}}"));
    }

    /** A mandatory package alone shows the dialog, and it can't be ignored. */
    @Test
    public void aForcedPackageShowsTheDialogWithoutIgnore() throws Exception {
        answerAForcedPackage();
        try {
            check(true);
            View view = popup();
            assertEquals("1.2.0", ((TextView) view.findViewById(R.id.text_update_NewVersion)).getText().toString());
            // A forced package hides the ignore option, so it can't be skipped.
            assertEquals(View.GONE, view.findViewById(R.id.layout_update_ignore).getVisibility());
        } finally {
            // Re-registers the server's default handlers even when an assertion failed, so the
            // forced answer can't leak into other tests.
            stubserver.ServicesHandlers.register(ServerTestSupport.server());
        }
    }

    /** With storage granted, confirming a mandatory update starts its download. */
    @Test
    public void confirmingAForcedUpdateStartsItsDownload() throws Exception {
        // The permissions are granted before the check, so confirming goes on to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        answerAForcedPackage();
        try {
            check(true);
            popup().findViewById(R.id.btn_confirm).performClick();
            // For a forced update the popup stays open and shows its progress view once confirm is
            // clicked.
            assertEquals(View.VISIBLE, popup().findViewById(R.id.progress).getVisibility());
        } finally {
            stubserver.ServicesHandlers.register(ServerTestSupport.server());
        }
    }

    @Test
    public void upToDateShowsNoDialog() {
        // Version 3 gets no dialog. Because byUser is true, the outcome is reported as a toast
        // whose text is compared verbatim.
        installedVersion(3);
        check(true);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("未检测到更新的版本！", ShadowToast.getTextOfLatestToast());
    }
}
