package com.pelrodex.blct;

import android.content.Intent;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.tribe.activity.TribeDetailsActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tribe's page by deep link (?tribe_id=): its name and code, and asking to join, which the
 * page then shows as asked.
 */
@RunWith(RobolectricTestRunner.class)
public class TribePageTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
    }

    private TribeDetailsActivity open(String uri) {
        TribeDetailsActivity host = Robolectric.buildActivity(TribeDetailsActivity.class).get();
        RouterUtil.openUri(host, uri);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        TribeDetailsActivity page = Robolectric.buildActivity(TribeDetailsActivity.class, next).setup().get();
        BlctTestSupport.idle();
        return page;
    }

    @Test
    public void deepLink_join_showsAsked() throws Exception {
        BlctTestSupport.signIn(server.server(), "10003");
        TribeDetailsActivity page = open("exampleapp://blct/tribeDetail?tribe_id=2");
        assertEquals("星辰部落", ((TextView) page.findViewById(R.id.tv_tribe_name)).getText().toString());
        TextView manage = page.findViewById(R.id.title_manage);
        assertEquals("加入", manage.getText().toString());

        manage.performClick();
        BlctTestSupport.idle();
        boolean asked = false;
        for (com.google.gson.JsonObject r : server.server().store("blct").filter("tribe_requests", "tribe_id", "2")) {
            asked |= "10003".equals(Store.text(r, "user_id"));
        }
        assertEquals(true, asked);

        TribeDetailsActivity again = open("exampleapp://blct/tribeDetail?tribe_id=2");
        assertEquals("已申请", ((TextView) again.findViewById(R.id.title_manage)).getText().toString());
    }
}
