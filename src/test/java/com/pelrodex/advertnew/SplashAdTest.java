/*
 * Robolectric tests drive AdLoader.loadSplash against splash placements written into
 * AdConfigManager, and watch three outcomes: the FAdvertSplashBean events this class collects from
 * EventBus, the calls a SplashRecorder listener receives, and the load and show reports
 * AdsTestSupport keeps. setUp registers for events before each test, and tearDown unregisters,
 * empties the remote switches and re-inits the config so each test starts from the defaults.
 * splashConfig gives one placement a source, a substitute and a countdown length.
 */
package com.pelrodex.advertnew;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.advert.R;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The splash advert: by the placement's source_type, one substitute after an error, else nothing (the screen's timer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SplashAdTest {
    /**
     * One entry per splash bean posted while registered, so its size counts the splash adverts
     * actually displayed.
     */
    private final List<Object> shown = new ArrayList<>();

    /**
     * EventBus matches subscribers by parameter type, so only FAdvertSplashBean posts land here.
     */
    @Subscribe
    public void onSplashShown(BeanADConfig.LolBean.AdvInfoBean.FAdvertSplashBean event) {
        shown.add(event);
    }

    @Before
    public void setUp() {
        // Registration has to come before loadSplash, or the bean posted when the advert shows
        // would be missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Some tests set f_close_toutiao_sdk_advert; an empty switch config stops it reaching the
        // next test, and init then rebuilds the placements from that state.
        AdsTestSupport.ucm("{}");
        AdConfigManager.getInstance().init();
    }

    /**
     * For example, splashConfig(15, 1, 3) yields
     * {"lol":{"advInfo":{"f_advert_splash":{"source_type":15,"substitute_source_type":1,"show_time":3}}}};
     * assertTrue fails the test at once if setConfig rejects the JSON.
     */
    private static void splashConfig(int source, int substitute, int showTime) {
        assertTrue(AdConfigManager.getInstance().setConfig("{\"lol\":{\"advInfo\":{\"f_advert_splash\":{\"source_type\":" + source
                + ",\"substitute_source_type\":" + substitute + ",\"show_time\":" + showTime + "}}}}"));
    }

    /** The server's config names the house advert; it is fetched, shown over the screen with its countdown, reported, and skip ends it. */
    @Test
    public void houseSplashFromServerConfig_showsCountsDownAndSkips() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        // No setConfig here, so init reads the default config, which the next assertion requires
        // to name source 1.
        AdConfigManager.getInstance().init();
        assertEquals(1, AdConfigManager.getInstance().getAdvInfo().getF_advert_splash().getSource_type());
        AdsTestSupport.SplashRecorder listener = new AdsTestSupport.SplashRecorder();

        AdLoader.getInstance().loadSplash(activity, listener);
        // The advert arrives asynchronously, so poll every window until the skip label exists.
        AdsTestSupport.await(() -> AdsTestSupport.findInWindows(R.id.jump_time) != null);

        assertEquals(1, shown.size());
        TextView skip = (TextView) AdsTestSupport.findInWindows(R.id.jump_time);
        assertNotNull(skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过广告 5", skip.getText().toString());
        // Reports for source 1, in order: loaded, then shown.
        assertEquals(Arrays.asList("load", "show"), AdsTestSupport.reports("1"));

        skip.performClick();
        // Skip must be the listener's first and only call; no error comes before it.
        assertEquals(Collections.singletonList("skip"), listener.calls);
    }

    @Test
    public void failedSource_loadsTheSubstituteOnce() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        AdsTestSupport.ucm("{\"f_close_toutiao_sdk_advert\":\"0\"}");

        // TopOn answers no fill, so the substitute (the house advert) is shown.
        splashConfig(15, 1, 3);
        AdsTestSupport.SplashRecorder listener = new AdsTestSupport.SplashRecorder();
        AdLoader.getInstance().loadSplash(activity, listener);
        AdsTestSupport.await(() -> AdsTestSupport.findInWindows(R.id.jump_time) != null);
        assertEquals(1, shown.size());
        // When the substitute succeeds, the listener hears nothing of the first source's failure.
        assertEquals(Collections.emptyList(), listener.calls);
        // The countdown starts from show_time, 3 in this config.
        assertEquals("跳过广告 3", ((TextView) AdsTestSupport.findInWindows(R.id.jump_time)).getText().toString());

        // Kuaishou fails and its substitute is itself: the error goes to the screen, once.
        splashConfig(14, 14, 3);
        AdsTestSupport.SplashRecorder second = new AdsTestSupport.SplashRecorder();
        AdLoader.getInstance().loadSplash(activity, second);
        AdsTestSupport.await(() -> !second.calls.isEmpty());
        // Exactly one error: a substitute equal to the failed source is not retried in a loop.
        assertEquals(Collections.singletonList("error"), second.calls);

        // An unknown source with no substitute: the error at once.
        splashConfig(99, 0, 3);
        AdsTestSupport.SplashRecorder third = new AdsTestSupport.SplashRecorder();
        AdLoader.getInstance().loadSplash(activity, third);
        // No await: an unknown source with substitute 0 fails inside the loadSplash call itself.
        assertEquals(Collections.singletonList("error"), third.calls);
    }

    @Test
    public void failedToutiaoSplash_loadsTheSubstitute() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        AdsTestSupport.ucm("{\"f_close_toutiao_sdk_advert\":\"0\"}");

        // Pangle answers no fill, so the substitute (the house advert) is shown.
        splashConfig(5, 1, 3);
        AdsTestSupport.SplashRecorder listener = new AdsTestSupport.SplashRecorder();
        AdLoader.getInstance().loadSplash(activity, listener);
        AdsTestSupport.await(() -> AdsTestSupport.findInWindows(R.id.jump_time) != null);
        assertEquals(1, shown.size());
        assertEquals(Collections.emptyList(), listener.calls);
    }

    /** Without a listener, a failed source with no substitute (or an unknown one) ends quietly. */
    @Test
    public void failedSourceWithoutListener_endsQuietly() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        splashConfig(99, 0, 3);
        // A null listener must not throw when the unknown source fails.
        AdLoader.getInstance().loadSplash(activity, null);
        // The substitute 98 is itself unknown, so the fallback fails too.
        splashConfig(99, 98, 3);
        AdLoader.getInstance().loadSplash(activity, null);
        // Neither failure posts a splash event.
        assertEquals(Collections.emptyList(), shown);
    }

    /** A network splash that fails to load is reported as that network's load failure. */
    @Test
    public void failedNetworkSplash_isReportedAsLoadFail() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        AdsTestSupport.ucm("{\"f_close_toutiao_sdk_advert\":\"0\"}");
        // Substitute 0 means no fallback, so the listener's first call follows the network's
        // failure.
        splashConfig(14, 0, 3);
        AdsTestSupport.SplashRecorder listener = new AdsTestSupport.SplashRecorder();
        AdLoader.getInstance().loadSplash(activity, listener);
        AdsTestSupport.await(() -> !listener.calls.isEmpty());
        // The network's report key must include load_fail among its events.
        assertTrue(AdsTestSupport.reports("KuaiShou/Splash/0").contains("load_fail"));
    }

    @Test
    public void closedChannelOrSwitchOff_getsNoSplashAdvert() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        splashConfig(99, 0, 3);
        AdsTestSupport.SplashRecorder listener = new AdsTestSupport.SplashRecorder();

        // With every channel closed, loadSplash gives the listener neither an advert nor an error.
        AdsTestSupport.ucm("{\"f_advert_closed_channels\":\"all\"}");
        AdLoader.getInstance().loadSplash(activity, listener);
        // The same holds with the splash switch off; both calls feed the empty check below.
        AdsTestSupport.ucm("{\"f_switch_advert_splash\":\"0\"}");
        AdLoader.getInstance().loadSplash(activity, listener);

        assertEquals(Collections.emptyList(), listener.calls);
    }
}
