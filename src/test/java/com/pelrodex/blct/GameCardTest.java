package com.pelrodex.blct;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.blct.card.activity.CreateCardSecondActivity;
import com.pelrodex.home.HomeInitializer;
import com.pelrodex.router.entity.CardChangeBean;
import com.pelrodex.user.mine.activity.MyGameCardActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.lua.LuaStateFactory;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a game card by hand from MyGameCardActivity, whose card fragment the blct component,
 * registered at the app's start, hands out: the tag and filter choices, the card stored by the
 * server and CardChangeBean posted.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCardTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    private int changes;

    @Subscribe
    public void onCardChange(CardChangeBean bean) {
        changes++;
    }

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void choose(AppCompatActivity host, int row, String name) {
        host.findViewById(row).performClick();
        BlctTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        BlctTestSupport.row(list, name).performClick();
        BlctTestSupport.idle();
    }

    @Test
    public void manualBind_storesCard_andPostsChange() throws Exception {
        EventBus.getDefault().register(this);
        // A later start of the app, the agreement accepted before: HomeInitializer registers the
        // components by name, the blct one among them.
        HomeInitializer.getInstance().setPrivacyAllowed();
        HomeInitializer.getInstance().startIfAllowed();
        BlctTestSupport.signIn(server.server(), "10002");
        // The remote switch g_coc_scrapy_data off: the card is filled in by hand.
        BlctTestSupport.ucm("{\"g_coc_scrapy_data\":\"0\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGameCardActivity.class).putExtra("game_alias", "blzz");
        AppCompatActivity host = Robolectric.buildActivity(MyGameCardActivity.class, intent).setup().get();
        BlctTestSupport.idle();

        // Each value beside its label; 绑定 a button whose look changes once the form is complete.
        BlctTestSupport.layout(host.getWindow().getDecorView());
        assertTrue(host.findViewById(R.id.et_label).getLeft() > 0 && host.findViewById(R.id.tv_level).getLeft() > 0);
        android.graphics.drawable.Drawable off = host.findViewById(R.id.tv_next).getBackground().getCurrent();
        ((EditText) host.findViewById(R.id.et_label)).setText("#Q8RJ0V");
        ((EditText) host.findViewById(R.id.et_nick_name)).setText("小美");
        ((EditText) host.findViewById(R.id.et_tribe_name)).setText("龙之谷");
        choose(host, R.id.rl_level, "12本");
        choose(host, R.id.rl_position, "长老");
        choose(host, R.id.rl_night_level, "8本");
        assertTrue(host.findViewById(R.id.tv_next).isEnabled() && host.findViewById(R.id.tv_next).getBackground().getCurrent() != off);
        host.findViewById(R.id.tv_next).performClick();
        BlctTestSupport.idle();

        JsonObject stored = server.server().store("blct").find("cards", "user_id", "10002");
        assertNotNull(stored);
        assertEquals("#Q8RJ0V", Store.text(stored, "tag"));
        assertEquals("elder", Store.text(stored, "position"));
        assertEquals("12", Store.text(stored, "level"));
        assertEquals(1, changes);
        assertTrue(host.isFinishing());
    }

    /**
     * The script path (g_coc_scrapy_data on): the fetched script gives the game
     * API's request for the tag, the app fetches the player there and the server's card comes from
     * that upload; the next step opens.
     */
    @Test
    public void scriptPath_fetchesPlayer_andOpensNextStep() throws Exception {
        HomeInitializer.getInstance().setPrivacyAllowed();
        HomeInitializer.getInstance().startIfAllowed();
        BlctTestSupport.ucm("{\"g_coc_scrapy_data\":\"1\"}");
        BlctTestSupport.signIn(server.server(), "10002");
        // The game API, a stand-in: the player as it answers it; the script is data the app keeps.
        String playerUrl = server.server().fileUrl("player.json",
                "{\"tag\":\"#Q8RJ0V\",\"name\":\"小美\",\"townHallLevel\":12}".getBytes(StandardCharsets.UTF_8));
        File script = new File(RuntimeEnvironment.getApplication().getFilesDir(), LuaStateFactory.SCRIPT_PATH);
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), ("function get_packed_http_request_parts(a, b)\n"
                + "  return '{\"data\":{\"get_player_info_by_tag\":{\"url\":\"" + playerUrl + "?tag=' .. a .. '\",\"method\":\"GET\"}}}'\n"
                + "end\n").getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGameCardActivity.class).putExtra("game_alias", "blzz");
        AppCompatActivity host = Robolectric.buildActivity(MyGameCardActivity.class, intent).setup().get();
        BlctTestSupport.idle();

        ((EditText) host.findViewById(R.id.et_label)).setText("#Q8RJ0V");
        host.findViewById(R.id.tv_next).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            BlctTestSupport.idle();
            next = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(CreateCardSecondActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("小美", Store.text(server.server().store("blct").find("cards", "user_id", "10002"), "name"));
        script.delete();
    }
}
