package com.pelrodex.blct;

import android.support.v7.widget.RecyclerView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.blct.tribe.activity.BindTribeTagActivity;
import com.pelrodex.blct.tribe.activity.MyTribesActivity;
import com.pelrodex.blct.tribe.activity.TribeDetailActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * My clans (MyTribesActivity): the other clans listed apart from the bound one, each clan opening,
 * and deleting one removes it on the server and from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClansTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
    }

    @Test
    public void listAndDelete() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        MyTribesActivity page = Robolectric.buildActivity(MyTribesActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView others = page.findViewById(R.id.recycler_view);
        assertNotNull(BlctTestSupport.row(others, "星火燎原"));
        assertNull(BlctTestSupport.row(others, "龙之谷"));
        // The bound clan's card opens its page; the other clan's row shows its members over the
        // maximum and opens binding.
        page.findViewById(R.id.tribe_container).performClick();
        assertEquals(TribeDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(BlctTestSupport.findText(BlctTestSupport.row(others, "星火燎原"), "12/30"));
        BlctTestSupport.row(others, "星火燎原").performClick();
        assertEquals(BindTribeTagActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        BlctTestSupport.row(others, "星火燎原").findViewById(R.id.item_delete).performClick();
        BlctTestSupport.idle();
        assertNull(server.server().store("blct").find("my_clans", "clan_id", "5"));
        assertEquals(0, others.getAdapter().getItemCount());
    }
}
