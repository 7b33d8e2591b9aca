package com.pelrodex.blct;

import android.content.Intent;
import android.widget.EditText;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.entity.ChangeBindEvent;
import com.pelrodex.blct.tribe.activity.BindPlayerTagActivity;
import com.pelrodex.blct.tribe.activity.TribePlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a player tag (route "/cocTagBind"): an unknown tag is said so and nothing is bound; a
 * known free tag is bound, ChangeBindEvent posted and the player page opened.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTagTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    private ChangeBindEvent event;

    @Subscribe
    public void onBind(ChangeBindEvent e) {
        event = e;
    }

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private BindPlayerTagActivity open() {
        BindPlayerTagActivity host = Robolectric.buildActivity(BindPlayerTagActivity.class).get();
        RouterUtil.openUri(host, "exampleapp://blct/cocTagBind");
        Intent next = shadowOf(host).getNextStartedActivity();
        BindPlayerTagActivity page = Robolectric.buildActivity(BindPlayerTagActivity.class, next).setup().get();
        BlctTestSupport.idle();
        return page;
    }

    private void submit(BindPlayerTagActivity page, String tag) {
        ((EditText) page.findViewById(R.id.et_tag)).setText(tag);
        page.findViewById(R.id.tv_bind_tag).performClick();
        BlctTestSupport.idle();
    }

    @Test
    public void unknownTag_isSaid_knownTag_isBound() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        EventBus.getDefault().register(this);
        BindPlayerTagActivity page = open();

        submit(page, "#UNKNOWN1");
        assertEquals("标签不存在，请检查后重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.server().store("blct").find("bindings", "user_id", "10001"));

        submit(page, "#P2Y9LC");
        JsonObject binding = server.server().store("blct").find("bindings", "user_id", "10001");
        assertNotNull(binding);
        assertEquals("#P2Y9LC", Store.text(binding, "player_tag"));
        assertEquals("#P2Y9LC", event.getPlayer_tag());
        assertEquals(TribePlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
