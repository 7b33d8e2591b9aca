/*
 * Starts WebViewActivity through Robolectric with url and title extras and checks what its WebView
 * loads: the page URL carrying the signed-in user's token, user id and an appName parameter. It
 * also checks that a JSCallHelper_new is registered as androidInterface and that the title is
 * shown. The menu listener and the bridge's dispatch are called directly, and results come back
 * through the activity shadow. AccountManager is a shared singleton, so the user set by one test
 * is cleared after it.
 */
package com.pelrodex.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;
import com.pelrodex.view.webview.js.JSCallHelper_new;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser opens the given page for the signed-in user, with the app's bridge and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebViewActivityTest {

    @After
    public void signOut() {
        // Token and user id stay in the AccountManager singleton between tests. Clearing them
        // keeps a later test from opening pages as a signed-in user.
        AccountManager.getInstance().setToken(null);
        AccountManager.getInstance().setUserId(null);
    }

    private WebViewActivity open(String url) {
        // Uses BaseApplication.appContext when the application has set it, and Robolectric's
        // application otherwise. The context here only addresses the activity class.
        Intent intent = new Intent(BaseApplication.appContext != null ? BaseApplication.appContext
                : org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "活动");
        // setup() takes the activity through create, start, resume and visible, so its WebView has
        // already loaded the URL when the activity is returned.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void opensTheUrlWithTheUsersTokenAndTheBridge() {
        AccountManager.getInstance().setToken("tok123");
        AccountManager.getInstance().setUserId("42");

        WebViewActivity activity = open("https://pages.example.test/event?id=7");

        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        // Parsing into a Uri checks each parameter by name, so the order in which parameters are
        // appended doesn't matter. The page's own id=7 must still be there beside the added ones.
        Uri loaded = Uri.parse(shadow.getLastLoadedUrl());
        assertEquals("7", loaded.getQueryParameter("id"));
        assertEquals("tok123", loaded.getQueryParameter("token"));
        assertEquals("42", loaded.getQueryParameter("user_id"));
        // Only the presence of appName is checked, not its value.
        assertNotNull(loaded.getQueryParameter("appName"));
        assertTrue(shadow.getJavascriptInterface("androidInterface") instanceof JSCallHelper_new);
        assertEquals("活动", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void menuRefreshReloadsAndOpenInBrowserLeavesTheApp() {
        WebViewActivity activity = open("https://pages.example.test/news");
        WebView webView = activity.findViewById(R.id.webView);
        // Loading about:blank first changes the last loaded URL, so the next assertion proves that
        // refresh itself loaded the page again.
        webView.loadUrl("about:blank");

        MenuItem refresh = new RoboMenuItem(R.id.menu_refresh);
        // A true return means the listener handled the refresh item.
        assertTrue(activity.menuItemListener.onMenuItemClick(refresh));
        // startsWith is used because the reloaded URL can carry the appended query parameters.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://pages.example.test/news"));

        activity.menuItemListener.onMenuItemClick(new RoboMenuItem(R.id.menu_third_web));
        // getNextStartedActivity pops the intent the activity started. Opening in a browser must
        // be an ACTION_VIEW whose data begins with the page URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("https://pages.example.test/news"));
    }

    @Test
    public void aPageAsksForLoginAndHearsTheOutcome() {
        WebViewActivity activity = open("https://pages.example.test/shop");
        WebView webView = activity.findViewById(R.id.webView);
        JSCallHelper_new bridge = (JSCallHelper_new) shadowOf(webView).getJavascriptInterface("androidInterface");

        // dispatch takes the JSON a page would send. A return of 0 for login goes with the login
        // screen being started, which the next lines check.
        assertEquals(0, bridge.dispatch("{\"method\":\"login\",\"callback\":\"onLogin\"}"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login);

        // A cancelled result is fed back as the login screen's answer. The bridge then tells the
        // page by loading javascript:onLogin with -1 and null.
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onLogin(-1,null)", shadowOf(webView).getLastLoadedUrl());

        // An unknown method returns -3, and the named callback receives the same code, so the page
        // hears back even for a method the bridge doesn't handle.
        assertEquals(-3, bridge.dispatch("{\"method\":\"unknown\",\"callback\":\"done\"}"));
        assertEquals("javascript:done(-3,null)", shadowOf(webView).getLastLoadedUrl());
    }
}
