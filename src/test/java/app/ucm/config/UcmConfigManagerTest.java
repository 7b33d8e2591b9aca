/*
 * Checks that UcmConfigManager fetches its config from the rule's server, keeps it in the "UCM"
 * preferences, and answers from that kept copy when the server cannot be reached.
 */
package app.ucm.config;

import android.content.SharedPreferences;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UcmConfigManagerTest {
    @Rule
    public final ServerTestSupport support = new ServerTestSupport();

    /** Refresh fetches the config from the server, stores it, and the switches read it; the next start reads the stored copy. */
    @Test
    public void refreshFetchesStoresAndSwitchesReadIt() throws Exception {
        String server = support.server().url();
        UcmConfigManager ucm = new UcmConfigManager();
        ucm.refresh();
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("UCM", 0);
        // The stored copy may appear after refresh returns, so this polls up to 300 times 10 ms (3
        // s) for version 3 in it.
        for (int i = 0; i < 300 && !stored.getString("UCM", "").contains("\"version\":\"3\""); i++) {
            Thread.sleep(10);
        }
        assertEquals("1", ucm.getValue("f_switch_tordarel_script"));
        assertTrue(ucm.isEnabled("f_switch_tordarel_script"));
        assertFalse(ucm.isEnabled("g_coc_filter_default_auto"));
        // A switch absent from the config counts as enabled.
        assertTrue(ucm.isEnabled("no_such_switch"));

        // Port 1 on localhost refuses connections, so the second manager's value can only come
        // from the stored copy.
        System.setProperty("app.server", "http://127.0.0.1:1");
        try {
            UcmConfigManager nextStart = new UcmConfigManager();
            nextStart.refresh();
            assertEquals("1", nextStart.getValue("f_switch_tordarel_script"));
        } finally {
            // Restored so that later tests reach the server again.
            System.setProperty("app.server", server);
        }
    }
}
