/*
 * Robolectric tests of three plan lists run against the stub server. The first opens the
 * recommended library from a discovery entry whose custom data names the game. The second checks
 * that a signed-in user's library first uploads a plan inserted into PlanStore with sync status
 * "0", then lists it. The third checks that the library reloads when a SavePlanEvent is posted on
 * the default EventBus. Plans come either from the device store or straight from the stub server's
 * "zzq" store, and the assertions read both that store and the adapters. The @After hook signs
 * out, since two tests sign in under different user ids.
 */
package com.pelrodex.zzq;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvenix.net.ServerTestSupport;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.common.entity.GameTemplateBean;
import com.pelrodex.zzq.data.local.PlanStore;
import com.pelrodex.zzq.plan.activity.ChessLibraryActivity;
import com.pelrodex.zzq.plan.activity.LolMyLibraryActivity;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.entity.SavePlanEvent;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Plan libraries: the mobile game's library (a discover entry) lists the recommended plans; "my plans" of a signed-in
 * user first hands the plans made on the device to the server, then lists the user's plans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MyPlansTest {
    /**
     * JUnit starts the stub server around each test; ServerTestSupport.server() returns it inside
     * a test.
     */
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void signOut() {
        // Clears whichever user the test signed in.
        ZzqTestSupport.signOut();
    }

    @Test
    public void recommendedPlansOfTheMobileGame() {
        // Opened from the discover tab, whose entry names the game in its custom data.
        GameTemplateBean.ModuleDetailBean entry = new Gson().fromJson(
                "{\"customData\": \"{\\\"game_alias\\\": \\\"autochess\\\"}\"}", GameTemplateBean.ModuleDetailBean.class);
        ChessLibraryActivity library = Robolectric.buildActivity(ChessLibraryActivity.class,
                new Intent().putExtra("params_discovery_data", entry)).setup().get();
        ZzqTestSupport.idle();
        RecyclerView plans = library.findViewById(R.id.recyclerView);
        BaseQuickAdapter adapter = (BaseQuickAdapter) plans.getAdapter();
        // The stub data is expected to hold one recommended autochess plan.
        assertEquals(1, adapter.getItemCount());
        assertEquals("精灵猎手", ((PlanBean) adapter.getItem(0)).getName());
        // The first-choice pieces show inside their row, not as bare lines under an empty box; a
        // synergy's count reads current/next, as the boards save it.
        View row = ZzqTestSupport.row(plans, "精灵猎手");
        assertTrue(row.findViewById(R.id.rl_first_choice).getHeight() > 0);
        // A synergy with one piece placed and one needed for its next level reads "1/1".
        assertNotNull(ZzqTestSupport.findText(row, "1/1"));
    }

    @Test
    public void localPlansAreSyncedThenListed() throws Exception {
        StubServer stub = ServerTestSupport.server();
        // The user is signed in before the library opens, so the upload it runs at start has an
        // account to send to.
        ZzqTestSupport.signIn(stub, "10001");
        PlanBean local = new PlanBean();
        local.setId("0");
        local.setGame_alias("lolchess");
        local.setCreate_time("1765000000");
        local.setName("离线阵容");
        local.setPiece_ids("1-1-1-101");
        // Sync status "0" marks a plan that exists only on the device and is still waiting to be
        // uploaded.
        local.setSync_status("0");
        local.setStatus("1");
        // The plan must be in the device store before the activity is built, since the upload
        // happens while the activity starts.
        new PlanStore(RuntimeEnvironment.getApplication()).insert(local);

        LolMyLibraryActivity mine = Robolectric.buildActivity(LolMyLibraryActivity.class,
                new Intent().putExtra("game_alias", "lolchess")).setup().get();
        ZzqTestSupport.idle();
        // The upload reached the server: user 10001 now has exactly one plan there.
        assertEquals(1, stub.store("zzq").filter("plans", "user_id", "10001").size());
        SwipeMenuRecyclerView plans = mine.findViewById(R.id.recyclerView);
        // SwipeMenuRecyclerView wraps the adapter it is given, so the BaseQuickAdapter is reached
        // through getOriginAdapter.
        BaseQuickAdapter adapter = (BaseQuickAdapter) plans.getOriginAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals("离线阵容", ((PlanBean) adapter.getItem(0)).getName());
        // Back and title form a bar; a plan's pieces show under its name.
        ZzqTestSupport.layout(mine.getWindow().getDecorView());
        assertTrue(ZzqTestSupport.beside(mine.findViewById(R.id.iv_back), mine.findViewById(R.id.tv_title)));
        assertTrue(ZzqTestSupport.row(plans, "离线阵容").findViewById(R.id.recyclerViewChessBig).getHeight() > 0);
    }

    @Test
    public void aPlanSavedOnABoardShowsInTheOpenLibrary() throws Exception {
        StubServer stub = ServerTestSupport.server();
        ZzqTestSupport.signIn(stub, "10002");
        LolMyLibraryActivity mine = Robolectric.buildActivity(LolMyLibraryActivity.class,
                new Intent().putExtra("game_alias", "lolchess")).setup().get();
        ZzqTestSupport.idle();
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((SwipeMenuRecyclerView) mine.findViewById(R.id.recyclerView)).getOriginAdapter();
        // User 10002 starts with no plans in the stub store, so the list is empty.
        assertEquals(0, adapter.getItemCount());
        // A board saves the plan to the server, then tells the open screens.
        JsonObject plan = new JsonObject();
        plan.addProperty("user_id", "10002");
        plan.addProperty("type", "0");
        plan.addProperty("game_alias", "lolchess");
        plan.addProperty("name", "新阵容");
        plan.addProperty("piece_ids", "1-1-1-101");
        plan.addProperty("status", "1");
        plan.addProperty("create_time", "1765600000");
        // The plan is written straight into the server store under key field "id", as a board's
        // save would leave it.
        stub.store("zzq").add("plans", "id", plan);
        // The library reloads from the server when this event arrives, so the plan has to be in
        // the store before the post.
        EventBus.getDefault().post(new SavePlanEvent(true));
        ZzqTestSupport.idle();
        assertEquals(1, adapter.getItemCount());
        // The reloaded adapter shows the server's plan without the activity being restarted.
        assertEquals("新阵容", ((PlanBean) adapter.getItem(0)).getName());
    }
}
