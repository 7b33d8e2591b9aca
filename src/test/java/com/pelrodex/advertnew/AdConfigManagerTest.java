/*
 * Robolectric tests of the AdConfigManager singleton. init reads the placement config from the
 * server and keeps it in the AD_CONFIG preferences, and setConfig accepts or rejects a JSON text
 * and reports which. The singleton outlives each test, so tearDown resets the server and runs init
 * again, and the next test starts from the server's config.
 */
package com.pelrodex.advertnew;

import android.content.Context;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The placement config: read from the server, kept for the next start, and bad text refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AdConfigManagerTest {

    @Test
    public void serverConfigIsParsedAndKeptForTheNextStart() throws Exception {
        // The real URL is saved so it can be put back into the app.server property after that
        // property is pointed at an unreachable address.
        String server = ServerTestSupport.server().url();
        AdConfigManager manager = AdConfigManager.getInstance();
        manager.init();

        BeanADConfig.LolBean.AdvInfoBean info = manager.getAdvInfo();
        assertEquals(1, info.getF_advert_splash().getSource_type());
        assertEquals(14, info.getF_advert_splash().getSubstitute_source_type());
        assertEquals(5, manager.getSplashDelaySeconds());
        assertEquals(3, info.getF_advert_xinxiliu_zixun().getPos_list().size());
        assertEquals(8, info.getF_advert_xinxiliu_zixun().getPos_list().get(1).getIndex());
        assertEquals(1, info.getF_advert_xinxiliu_zixun().getPos_list().get(1).getShow_type());
        assertEquals("2,4", info.getF_advert_flashbox());

        // Next start with the server out of reach: the stored config is used.
        assertTrue(manager.setConfig("{\"lol\":{\"advInfo\":{}}}"));
        // Nothing listens on port 1 of the loopback address, so this init cannot reach the server.
        // A splash source type of 1 afterwards shows that init took the stored server text rather
        // than the empty advInfo set just before.
        System.setProperty("app.server", "http://127.0.0.1:1");
        try {
            manager.init();
        } finally {
            System.setProperty("app.server", server);
        }
        assertEquals(1, manager.getAdvInfo().getF_advert_splash().getSource_type());
        assertTrue(BaseApplication.appContext.getSharedPreferences("AD_CONFIG", Context.MODE_PRIVATE)
                .getString("config", "").contains("f_advert_splash"));
    }

    @After
    public void tearDown() throws Exception {
        ServerTestSupport.server();
        // Reloads the server's config into the singleton after each test, undoing any setConfig a
        // test made.
        AdConfigManager.getInstance().init();
    }

    @Test
    public void badConfigTextKeepsTheConfigItHad() {
        AdConfigManager manager = AdConfigManager.getInstance();
        // A valid text that sets only the splash source type to 13 is accepted first, giving a
        // known config that the rejected texts must leave alone.
        assertTrue(manager.setConfig("{\"lol\":{\"advInfo\":{\"f_advert_splash\":{\"source_type\":13}}}}"));

        // Each rejected text returns false: text that does not parse, the empty string, and JSON
        // without the lol object.
        assertFalse(manager.setConfig("not json"));
        assertFalse(manager.setConfig(""));
        assertFalse(manager.setConfig("{\"code\":200}"));

        assertEquals(13, manager.getAdvInfo().getF_advert_splash().getSource_type());
        // No show_time in the placement: the splash stays 5 seconds.
        assertEquals(5, manager.getSplashDelaySeconds());
    }
}
