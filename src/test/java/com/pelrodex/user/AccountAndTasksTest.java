/*
 * Drives user-module screens under Robolectric against the stub server's user store. Each test
 * signs in or builds its own user, builds an activity, clicks its views, and runs the main looper
 * through UserTestSupport.idle so the server's answers land. It then checks the store rows, the
 * views or the started Intents. setUp brings the server up and logs out first, so no session
 * carries over from another test. The class subscribes itself to EventBus only during the
 * account-deletion test, where it collects LogOffEvents in a list.
 */
package com.pelrodex.user;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.event.LogOffEvent;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.activity.FeedBackContentActivity;
import com.pelrodex.user.setting.activity.FeedBackChatActivity;
import com.pelrodex.user.setting.activity.LogOffEndActivity;
import com.pelrodex.user.setting.activity.LogOffPhoneActivity;
import com.pelrodex.user.task.CoinRecordsListActivity;
import com.pelrodex.user.task.UserTaskActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account deletion's last step, the task list, the coin history, sending feedback and chatting
 * about it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountAndTasksTest {
    /**
     * Filled by onLogOff only while this instance is registered on the default EventBus; the
     * deletion test expects exactly one entry.
     */
    private final List<LogOffEvent> logOffs = new ArrayList<>();

    @Subscribe
    public void onLogOff(LogOffEvent event) {
        logOffs.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Called so the stub server is up before any screen sends a request; logout then clears
        // whatever user an earlier test left in UserManager.
        UserTestSupport.server();
        UserManager.getInstance().logout();
    }

    @Test
    public void deletingTheAccountEndsTheSessionAndGoesHome() throws Exception {
        // User 19999 is added both to the server's users table, with the token the session will
        // send, and to UserManager, so the deletion request is made as this user and deleting its
        // row touches no seeded user.
        JsonObject row = new JsonObject();
        row.addProperty("user_id", "19999");
        row.addProperty("phone", "13700009999");
        row.addProperty("nickname", "要注销的人");
        row.addProperty("token", "logoff-token");
        UserTestSupport.store().add("users", "user_id", row);
        UserBean user = new UserBean();
        user.setUser_id("19999");
        user.setToken("logoff-token");
        UserManager.getInstance().updateUser(user);

        // Registered before the click, so the event posted while idling is recorded; the finally
        // block unregisters even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            // The phone step is built only to check that its code button reads 获取验证码; the test
            // then goes straight to the last step.
            LogOffPhoneActivity phone = Robolectric.buildActivity(LogOffPhoneActivity.class).setup().get();
            assertEquals("获取验证码", ((android.widget.TextView) phone.findViewById(R.id.get_code)).getText().toString());
            LogOffEndActivity end = Robolectric.buildActivity(LogOffEndActivity.class).setup().get();
            // One click on log_off is expected to delete the row, clear the session, post one
            // LogOffEvent and start HomeActivity from the end screen, all visible after a single
            // idle.
            end.findViewById(R.id.log_off).performClick();
            UserTestSupport.idle();
            assertNull(UserTestSupport.store().find("users", "user_id", "19999"));
            assertFalse(UserManager.getInstance().isLogin());
            assertEquals(1, logOffs.size());
            Intent home = shadowOf(end).getNextStartedActivity();
            assertEquals("com.pelrodex.home.main.activity.HomeActivity", home.getComponent().getClassName());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void theTaskListShowsTasksAndTheirButtonsOpenThePages() throws Exception {
        // The sign-in is needed so the task list request carries the seeded user's token; idle
        // then lets the list fill before the views are searched.
        UserTestSupport.signIn();
        UserTaskActivity tasks = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        UserTestSupport.idle();
        View root = tasks.getWindow().getDecorView();
        assertNotNull(UserTestSupport.findText(root, "完善个人资料"));
        // findText searches depth-first and returns the first match, so this is the first 去完成
        // button in the window, and the test expects it to open UserEditInfoActivity.
        TextView go = UserTestSupport.findText(root, "去完成");
        go.performClick();
        Intent next = shadowOf(tasks).getNextStartedActivity();
        assertEquals("com.pelrodex.user.mine.activity.UserEditInfoActivity", next.getComponent().getClassName());
    }

    /** A task with no reward, no text and a link no app opens: its row shows neither, and a tap says so. */
    @Test
    public void aTaskWithoutRewardOrTextShowsNoneAndItsUnopenableLinkSaysSo() throws Exception {
        UserTestSupport.signIn();
        // The added task has empty content, score_type 3 (for which the test expects no reward
        // text) and an outer jump to a scheme that nothing installed handles.
        JsonObject task = new JsonObject();
        task.addProperty("id", "3");
        task.addProperty("type", "2");
        task.addProperty("weight", "1");
        task.addProperty("score_type", "3");
        task.addProperty("content", "");
        task.addProperty("btn_display", "1");
        task.addProperty("btn_text", "去下载");
        task.addProperty("btn_jump_type", "outer");
        task.addProperty("btn_jump_text", "nosuchapp://open");
        UserTestSupport.store().add("tasks", "id", task);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when
        // startActivity finds no matching activity, so the outer link fails as it would on a
        // device.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        UserTaskActivity tasks = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        UserTestSupport.idle();
        android.widget.ListView daily = tasks.findViewById(R.id.daliy_listview);
        // The row of 邀请好友 (first), recycled for this task (second).
        View row = daily.getAdapter().getView(1, daily.getAdapter().getView(0, null, daily), daily);
        // Both the reward count and the details text are empty strings, not placeholder text.
        assertEquals("", ((TextView) row.findViewById(R.id.count)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.task_cell_details)).getText().toString());
        row.findViewById(R.id.task_cell_skip).performClick();
        // The toast is what the row's button shows when its jump cannot be opened.
        assertEquals("掌游宝迷路了，跳转异常，去意见反馈吐槽~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinHistoryShowsTheBalanceAndRecords() throws Exception {
        UserTestSupport.signIn();
        long balance = 0;
        // The expected balance is recomputed from the store: in_or_ex 1 adds count and any other
        // value subtracts it. For example, records of +5 and −2 give 3.
        for (JsonObject r : UserTestSupport.store().filter("coin_records", "user_id", "10001")) {
            balance += (Store.number(r, "in_or_ex") == 1 ? 1 : -1) * Store.number(r, "count");
        }
        CoinRecordsListActivity coins = Robolectric.buildActivity(CoinRecordsListActivity.class).setup().get();
        UserTestSupport.idle();
        assertEquals(String.valueOf(balance), ((TextView) coins.findViewById(R.id.tv_coin_count)).getText().toString());
        android.support.v7.widget.RecyclerView list = coins.findViewById(R.id.recyclerview);
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1000×2000 layout makes the
        // RecyclerView bind its rows without a shown window, so findText can reach 每日签到.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView reason = UserTestSupport.findText(list, "每日签到");
        // Its own one-line bar, under no action bar; a row's amount beside its reason and time.
        assertNull(coins.getSupportActionBar());
        com.pelrodex.zzq.ZzqTestSupport.layout(coins.getWindow().getDecorView());
        assertTrue(com.pelrodex.zzq.ZzqTestSupport.beside(coins.findViewById(R.id.iv_back), coins.findViewById(R.id.tv_title)));
        assertTrue(com.pelrodex.zzq.ZzqTestSupport.beside(reason, ((View) reason.getParent()).findViewById(R.id.tv_count)));
    }

    /**
     * Runs with Robolectric's native graphics, so the Bitmap below is compressed into a real PNG
     * file that the upload can send.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void feedbackIsSentAndListedAsMine() throws Exception {
        UserTestSupport.signIn();
        // The extras pick category 1, 闪退卡顿, with its prompt; visible() attaches the window so
        // getTop and getBottom return laid-out positions.
        Intent intent = new Intent().putExtra("parent_id", "1").putExtra("parent_type", "闪退卡顿").putExtra("parent_prompt", "请描述");
        FeedBackContentActivity content = Robolectric.buildActivity(FeedBackContentActivity.class, intent).setup().visible().get();
        UserTestSupport.idle();
        // 提交 sits in the title bar beside the title, not above it.
        assertTrue(content.findViewById(R.id.tv_title).getTop() < content.findViewById(R.id.feedback_commit).getBottom());
        // The rows are taken from the first screen now and clicked later, after the second screen
        // has been checked.
        ViewGroup rows = content.findViewById(R.id.feedback_content);
        // 功能建议 too offers something to pick, so its feedback can be sent.
        FeedBackContentActivity idea = Robolectric.buildActivity(FeedBackContentActivity.class, new Intent().putExtra("parent_id", "3").putExtra("parent_type", "功能建议")).setup().get();
        UserTestSupport.idle();
        assertTrue(((ViewGroup) idea.findViewById(R.id.feedback_content)).getChildCount() > 0);
        ((View) UserTestSupport.findText(rows, "打开即闪退").getParent()).performClick();
        ((EditText) content.findViewById(R.id.feedback_define_desc)).setText("打开资讯页就闪退了");
        // A picture from the picker goes along (its upload sends the version the app's start sets).
        com.pelrodex.base.AccountManager.getInstance().setVersionName("2.0.3");
        // The picked item's path points at a 40×40 PNG written into the cache directory under the
        // item's name, so the upload reads a real file.
        com.pelrodex.view.imagepicker.bean.ImageItem picked = new com.pelrodex.view.imagepicker.bean.ImageItem();
        picked.name = "shot.png";
        picked.path = new java.io.File(content.getCacheDir(), picked.name).getPath();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked.path)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // select_pic starts the picker, and receiveResult hands that same Intent back with the
        // item under extra_result_items, as if the picker had returned it.
        content.findViewById(R.id.select_pic).performClick();
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), 0,
                new Intent().putExtra("extra_result_items", new ArrayList<>(java.util.Collections.singletonList(picked))));
        content.findViewById(R.id.feedback_commit).performClick();
        // The commit finishes asynchronously beyond what one idle runs, so the loop polls up to 50
        // times, 100 ms apart (about 5 s). It stops once a feedback of user 10001 has fq_name
        // 打开即闪退 and its chat row has a non-empty pic_url.
        boolean found = false;
        for (int i = 0; i < 50 && !found; i++) {
            Thread.sleep(100);
            UserTestSupport.idle();
            for (JsonObject f : UserTestSupport.store().filter("feedbacks", "user_id", "10001")) {
                found |= "打开即闪退".equals(Store.text(f, "fq_name"))
                        && !Store.text(UserTestSupport.store().find("feedback_chats", "feedback_id", Store.text(f, "id")), "pic_url").isEmpty();
            }
        }
        assertTrue(found);
    }

    @Test
    public void theFeedbackTitleHeadsTheTypes() throws Exception {
        // Opened without sign-in; the title's bottom must not pass the top of rl_one, the row
        // under it.
        com.pelrodex.user.setting.activity.FeedBackActivity feedback = Robolectric.buildActivity(com.pelrodex.user.setting.activity.FeedBackActivity.class).setup().visible().get();
        UserTestSupport.idle();
        assertTrue(feedback.findViewById(R.id.tv_title).getBottom() <= feedback.findViewById(R.id.rl_one).getTop());
    }

    @Test
    public void myFeedbackRowShowsItsStatusOnItsTypesLine() throws Exception {
        UserTestSupport.signIn();
        // The feedback is created through the net helper instead of the screens, and blockingFirst
        // waits for the server, so the row exists before the list screen loads.
        UserNetHelper.INSTANCE.commitFeedBack("", "资讯页闪退", "", "3", "", "1", "", "", "", "", "").blockingFirst();
        com.pelrodex.user.setting.activity.FeedBackMyListActivity mine = Robolectric.buildActivity(com.pelrodex.user.setting.activity.FeedBackMyListActivity.class).setup().visible().get();
        UserTestSupport.idle();
        View status = UserTestSupport.findText(mine.findViewById(R.id.recyclerView), "处理中");
        // The status's top lies above the bottom of tv_feed_type in the same parent, which places
        // the two on one line.
        assertTrue(status.getTop() < ((View) status.getParent()).findViewById(R.id.tv_feed_type).getBottom());
    }

    @Test
    public void aChatMessageIsAddedToMyFeedback() throws Exception {
        UserTestSupport.signIn();
        UserNetHelper.INSTANCE.commitFeedBack("", "资讯页闪退", "", "3", "", "1", "", "", "", "", "").blockingFirst();
        List<JsonObject> mine = UserTestSupport.store().filter("feedbacks", "user_id", "10001");
        // The test takes the last of this user's feedback rows as the one just created.
        String id = Store.text(mine.get(mine.size() - 1), "id");
        Intent intent = new Intent().putExtra("feedbackid", id).putExtra("question_status", "1");
        FeedBackChatActivity chat = Robolectric.buildActivity(FeedBackChatActivity.class, intent).setup().visible().get();
        UserTestSupport.idle();
        // The input and 发送 share the bar under the conversation.
        assertTrue(chat.findViewById(R.id.et_msg_input).getTop() < chat.findViewById(R.id.btn_send_msg).getBottom());
        assertTrue(chat.findViewById(R.id.list_view).getBottom() <= chat.findViewById(R.id.bar_bottom).getTop());
        ((EditText) chat.findViewById(R.id.et_msg_input)).setText("更新后还是闪退");
        chat.findViewById(R.id.btn_send_msg).performClick();
        UserTestSupport.idle();
        // Any chat row of this feedback with the typed content counts, so older messages in the
        // same thread don't matter.
        boolean sent = false;
        for (JsonObject c : UserTestSupport.store().filter("feedback_chats", "feedback_id", id)) {
            sent |= "更新后还是闪退".equals(Store.text(c, "content"));
        }
        assertTrue(sent);
        // After sending, the input is cleared.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_msg_input)).getText().toString());
    }
}
