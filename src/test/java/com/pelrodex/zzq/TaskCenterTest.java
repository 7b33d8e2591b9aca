package com.pelrodex.zzq;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.activitys.activitytaskcenter.ActivityTaskCenter;
import com.pelrodex.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Task centre (the Mine tab's tasks) and its weekly sign-in, on a Wednesday: the timed task card
 * with its countdown, each task's reward and target; signing today earns the first slot's coins, and
 * a missed day is made up, in the next slot, for 5 coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TaskCenterTest {
    /** Wednesday 2026-12-16, 12:00 UTC. */
    static final String WEDNESDAY_NOON = "1797422400";

    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Before
    public void clock() {
        System.setProperty("stubserver.now", WEDNESDAY_NOON);
    }

    @After
    public void reset() {
        System.clearProperty("stubserver.now");
        ZzqTestSupport.signOut();
    }

    @Test
    public void tasksWithTargetsAndCountdown() throws Exception {
        ZzqTestSupport.signIn(ServerTestSupport.server(), "10003");
        // Today's five videos are watched: the daily task is spent, its button greyed.
        JsonObject watched = new JsonObject();
        watched.addProperty("user_id", "10003");
        watched.addProperty("alias", "reward_video_ad");
        watched.addProperty("day", Long.parseLong(WEDNESDAY_NOON) / 86400);
        watched.addProperty("count", 5);
        watched.addProperty("last", 0);
        ServerTestSupport.server().store("zzq").add("task_done", "id", watched);
        ActivityTaskCenter center = Robolectric.buildActivity(ActivityTaskCenter.class).setup().get();
        ZzqTestSupport.idle();
        View root = center.getWindow().getDecorView();
        ZzqTestSupport.layout(root);
        assertNotNull(ZzqTestSupport.findText(root, "看视频领掌豆"));
        assertNotNull(ZzqTestSupport.findText(root, "12小时后结束"));
        assertNotNull(ZzqTestSupport.findText(root, "分享一篇资讯"));
        assertNotNull(ZzqTestSupport.findText(root, "10 掌豆/次"));
        assertNotNull(ZzqTestSupport.findText(root, "已完成0/1次"));
        // A task is one row: its button beside its name, not a line under it.
        assertTrue(ZzqTestSupport.beside(ZzqTestSupport.findText(root, "分享一篇资讯"), ZzqTestSupport.findText(root, "去分享")));
        // A signed-in user has registered: that task is done, its button greyed.
        assertFalse(ZzqTestSupport.findText(root, "去注册").isEnabled());
        assertFalse(ZzqTestSupport.findText(root, "去观看").isEnabled());

        // The bar lies over the list's top, clear at open, with the picture a pull swaps in behind
        // the list; the page's back is in sight under it, and the bar's own back icon fades in over it.
        View bar = center.findViewById(R.id.viewTitleBack);
        ViewGroup page = (ViewGroup) bar.getParent();
        assertEquals(bar.getTop(), center.findViewById(R.id.refresh).getTop());
        int[] b = new int[2], coins = new int[2];
        bar.getLocationInWindow(b);
        center.findViewById(R.id.tvMeIcon).getLocationInWindow(coins);
        assertTrue(coins[1] >= b[1] + bar.getHeight());
        assertEquals(0, page.indexOfChild(center.findViewById(R.id.ivBackScalAble)));
        assertTrue(center.findViewById(R.id.ivBackShow).getWidth() > 0);
        View back = page.getChildAt(page.indexOfChild(bar) - 1);
        assertEquals(R.id.ivBack, back.getId());
        back.performClick();
        assertTrue(center.isFinishing());
    }

    @Test
    public void rewardFromTheAd_isClaimedOnce_whenTheScreenResumesTwice() throws Exception {
        StubServer stub = ServerTestSupport.server();
        ZzqTestSupport.signIn(stub, "10004");
        org.robolectric.android.controller.ActivityController<ActivityTaskCenter> open =
                Robolectric.buildActivity(ActivityTaskCenter.class).setup();
        ZzqTestSupport.idle();
        // The ad granted its reward (RewardCallback.onRewarded keeps the task for the claim).
        com.pelrodex.activitys.activitytaskcenter.BeanTask.TasksBean watched =
                new com.pelrodex.activitys.activitytaskcenter.BeanTask.TasksBean();
        watched.setRelated_ads_id(1);
        java.lang.reflect.Field pending = ActivityTaskCenter.class.getDeclaredField("pendingTask");
        pending.setAccessible(true);
        pending.set(open.get(), watched);
        open.pause().resume().pause().resume();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(1, stub.store("zzq").find("task_done", "user_id", "10004").get("count").getAsInt());
    }

    @Test
    public void signTodayThenMakeUpTheNextDay() throws Exception {
        StubServer stub = ServerTestSupport.server();
        ZzqTestSupport.signIn(stub, "10002");
        JsonObject gift = new JsonObject();
        gift.addProperty("user_id", "10002");
        gift.addProperty("in_or_ex", 1);
        gift.addProperty("count", "10");
        stub.store("user").add("coin_records", "id", gift);
        ActivityTaskCenter center = Robolectric.buildActivity(ActivityTaskCenter.class).setup().get();
        ZzqTestSupport.idle();
        RecyclerView week = center.findViewById(R.id.rvQiandao);
        ZzqTestSupport.layout(week);
        ZzqTestSupport.row(week, "今天").performClick();
        ZzqTestSupport.idle();
        TextView coins = center.findViewById(R.id.tvMeIcon);
        assertEquals("13掌豆", coins.getText().toString());

        // The second sign-in of the week makes up a missed day: it costs 5 coins and earns its 3.
        ZzqTestSupport.layout(week);
        week.getChildAt(1).performClick();
        ZzqTestSupport.idle();
        Fragment confirm = center.getSupportFragmentManager().getFragments().get(center.getSupportFragmentManager().getFragments().size() - 1);
        ZzqTestSupport.findText(confirm.getView(), "补签").performClick();
        ZzqTestSupport.idle();
        assertEquals("11掌豆", coins.getText().toString());
    }
}
