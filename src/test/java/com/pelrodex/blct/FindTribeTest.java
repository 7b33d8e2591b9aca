package com.pelrodex.blct;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.blct.tribe.activity.FindTribeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Finding community tribes (FindTribeActivity): the tribes listed, and the new-message mark a
 * leader sees while someone asks to join his tribe.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTribeTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
    }

    @Test
    public void listsTribes_andMarksAJoinRequest() throws Exception {
        // 10001 leads 龙之谷, which 10003 asked to join (data/blct.json).
        BlctTestSupport.signIn(server.server(), "10001");
        FindTribeActivity page = Robolectric.buildActivity(FindTribeActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView more = page.findViewById(R.id.more_tribe_recycle_view);
        assertNotNull(BlctTestSupport.row(more, "星辰部落"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.new_message).getVisibility());
    }
}
