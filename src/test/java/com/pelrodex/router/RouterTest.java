/*
 * Checks the app's router along two paths: component registration through RouterRegister, and URI
 * dispatch through RouterUtil.openUri, which returns whether it started a screen. Registering a
 * component by its class-name string makes its service retrievable under the service interface's
 * simple name, and unregistering removes it. Each routing test builds a plain Activity with
 * Robolectric and reads the started Intent from that activity's shadow, so getNextStartedActivity
 * sees only what the one openUri call started. RouterRegister is a shared singleton, so the
 * registration test unregisters what it registered to leave the instance as it found it.
 */
package com.pelrodex.router;

import android.app.Activity;
import android.content.Intent;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.router.component.IBLCTService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.view.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Components registered by class name publish their services by name; routes open their screens
 * with their parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RouterTest {
    /**
     * The component is named only by a string, so the test has no compile-time link to that class
     * and registration must find it at runtime.
     */
    private static final String BLCT_COMPONENT = "com.pelrodex.blct.component.BlctComponent";

    @Test
    public void registeredComponentPublishesItsServiceByName() {
        // getService is keyed by the interface's simple name, so the same name is used for both
        // lookups.
        String name = IBLCTService.class.getSimpleName();
        RouterRegister.getInstance().registerComponent(BLCT_COMPONENT);
        assertTrue(RouterRegister.getInstance().getService(name) instanceof IBLCTService);

        // Unregistering with the same class name has to drop the service again, which the null
        // lookup proves.
        RouterRegister.getInstance().unregisterComponent(BLCT_COMPONENT);
        assertNull(RouterRegister.getInstance().getService(name));
    }

    @Test
    public void componentNotInTheAppIsSkipped() {
        // This class name belongs to no component in the app, so registration skips it instead of
        // failing, and nothing is published under its service name.
        RouterRegister.getInstance().registerComponent("com.pelrodex.swxf.component.SWXFComponent");
        assertNull(RouterRegister.getInstance().getService("ISWXFService"));
    }

    @Test
    public void routeUriOpensItsScreenWithItsQueryParameters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The url value is percent-encoded on purpose: the assertions below show that openUri
        // decodes query values into string extras while the Intent's data keeps the whole URI with
        // its query.
        String uri = RouterUtil.buildRoute(RouteConfig.MODULE_HOME, "/webView") + "?url=https%3A%2F%2Fa.example%2Fp&title=T";

        assertTrue(RouterUtil.openUri(activity, uri));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://a.example/p", started.getStringExtra("url"));
        assertEquals("T", started.getStringExtra("title"));
        assertEquals("T", started.getData().getQueryParameter("title"));
    }

    @Test
    public void webLinkOpensTheInAppBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A plain https link matches no route, yet openUri still reports true and hands the full
        // link, query included, to WebViewActivity as its url extra.
        assertTrue(RouterUtil.openUri(activity, "https://a.example/news?id=3"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://a.example/news?id=3", started.getStringExtra("url"));
    }

    @Test
    public void unknownRouteOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The scheme and path match no route, so openUri returns false and starts nothing.
        assertFalse(RouterUtil.openUri(activity, "exampleapp://lol/lolHero?id=1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
