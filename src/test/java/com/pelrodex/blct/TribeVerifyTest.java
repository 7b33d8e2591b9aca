package com.pelrodex.blct;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.blct.tribe.activity.TribeMemberVerifyActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Managing a tribe: its leader sees the join requests (TribeMemberVerifyActivity, as TribeZone
 * opens it) and passing one makes the player a member.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeVerifyTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
    }

    @Test
    public void leaderPassesARequest() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        TribeMemberVerifyActivity page = Robolectric.buildActivity(TribeMemberVerifyActivity.class,
                TribeMemberVerifyActivity.newIntent(RuntimeEnvironment.getApplication(), "1", null)).setup().get();
        BlctTestSupport.idle();
        RecyclerView requests = page.findViewById(R.id.recyclerView);
        View row = BlctTestSupport.row(requests, "皇室老王");
        assertNotNull(row);
        row.findViewById(R.id.tv_pass).performClick();
        BlctTestSupport.idle();

        assertNull(server.server().store("blct").find("tribe_requests", "user_id", "10003"));
        boolean member = false;
        for (JsonObject m : server.server().store("blct").filter("tribe_members", "tribe_id", "1")) {
            member |= "10003".equals(Store.text(m, "user_id"));
        }
        assertEquals(true, member);
    }
}
