/*
 * Robolectric test of the Ledou advert path. With the f_close_ledou_sdk_advert switch at 0 and a
 * splash source type of 11, loadSplash must start the SDK and add an overlay window. A native
 * request made directly through MGAds, and one made through LedouAdController, must both end
 * without an advert. AdsTestSupport.await idles the main looper until a condition holds, because
 * this work finishes asynchronously. tearDown clears the remote switches and reloads the server
 * config, so later tests see the defaults.
 */
package com.pelrodex.advertnew;

import android.support.v4.app.FragmentActivity;

import com.pelrodex.advert.R;
import com.pelrodex.advertnew.adcontroller.feed.LedouAdController;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.base.BaseApplication;
import com.valretix.ValreTixAdSDK;
import com.valretix.ads.api.AdSlot;
import com.valretix.ads.api.NativeData;
import com.valretix.openapi.MGAds;
import com.valretix.openapi.MGNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LedouAdTest {

    @After
    public void tearDown() {
        // Empty switches are stored as a newer config, then the server's placement config is
        // reloaded.
        AdsTestSupport.ucm("{}");
        AdConfigManager.getInstance().init();
    }

    /** The Ledou splash starts the SDK and covers the screen for its ad; its native ads go through the SDK, which has no source to fill them. */
    @Test
    public void ledouSplashAndNativeRunThroughTheSdk() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        // The switch is set before the splash config, so loadSplash below sees both.
        AdsTestSupport.ucm("{\"f_close_ledou_sdk_advert\":\"0\"}");
        assertTrue(AdConfigManager.getInstance().setConfig("{\"lol\":{\"advInfo\":{\"f_advert_splash\":{\"source_type\":11}}}}"));
        AdsTestSupport.SplashRecorder splash = new AdsTestSupport.SplashRecorder();

        AdLoader.getInstance().loadSplash(activity, splash);
        // The overlay is added straight to the window manager, not to the activity's views, so it
        // is searched for across all windows.
        AdsTestSupport.await(() -> AdsTestSupport.findInWindows(R.id.add_tab_layout) != null);

        assertTrue(ValreTixAdSDK.isSdkReady());
        assertNotNull(AdsTestSupport.findInWindows(R.id.add_tab_layout));
        // The SDK's failure is only reported: the screen's own timer moves on.
        assertEquals(Collections.emptyList(), splash.calls);

        // Records the native request's outcome. Either callback adds one entry, so a non-empty
        // list ends the wait below.
        final List<String> failures = new ArrayList<>();
        // Direct SDK request for the self-draw block, made before the controller's own load.
        MGAds.creator().nativeAdObtain(activity, new AdSlot.Builder().setBlockId("ledou_native_selfdraw").build(),
                new MGNativeAd.NativeAdLoadCallback() {
                    @Override
                    public void onLoaded(List<NativeData> list) {
                        failures.add("loaded");
                    }

                    @Override
                    public void onLoadFailed(int code, String msg) {
                        failures.add(code + " " + msg);
                    }
                }).load();
        // Type 12 slot at list position 2, tagged ledou_test so its cache entry can be checked on
        // its own.
        ADOneBean bean = new ADOneBean();
        bean.type = 12;
        bean.tag = "ledou_test";
        bean.position_list = 2;
        LedouAdController.getInstance().loadAds(activity, Collections.singletonList(bean));
        AdsTestSupport.await(() -> !failures.isEmpty());

        // The request fails with code 4006 and its message, and nothing is cached under the test
        // tag.
        assertEquals(Collections.singletonList("4006 no ad source configured for block ledou_native_selfdraw"), failures);
        assertTrue(AdCacheManager.getInstance().getAdMap("ledou_test").isEmpty());
    }
}
