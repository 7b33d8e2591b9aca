/*
 * Robolectric tests that drive the user module's social, binding, messaging and settings screens
 * against a stub server and its shared Store. Each test starts from a fresh sign-in made in setUp,
 * builds an activity, types and clicks through its views, and then runs the main looper with
 * UserTestSupport.idle. It then checks the result in two places: on screen (texts, toasts,
 * dialogs, popups and layout geometry) and in the Store records the stub server keeps. The Store
 * is shared by all tests, so tests that change account 10001's or 10002's phone write the seeded
 * values back afterwards. Several of those write-backs sit in finally blocks.
 */
package com.pelrodex.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.user.login.ui.FindPasswordActivity;
import com.pelrodex.user.mine.activity.SendMessageActivity;
import com.pelrodex.user.mine.activity.SubmissionNoticeActivity;
import com.pelrodex.user.mine.activity.UserCenterActivity;
import com.pelrodex.user.setting.activity.AboutUsActivity;
import com.pelrodex.user.setting.activity.ChangePhoneDetailActivity;
import com.pelrodex.user.mine.activity.UserFansAndAttentionActivity;
import com.pelrodex.user.mine.fragment.MyMsgBoardFragment;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.setting.activity.InviteFriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Fans and following, binding a phone (and the taken-number case), the invite link, the
 * message board and its message's detail, a collected post opening, clearing a message list, the
 * update check and changing the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SocialAndBindingTest {

    @Before
    public void setUp() throws Exception {
        // The stub server is fetched before the session is touched, then any session left by an
        // earlier test is logged out and a new one signed in. This way every test begins signed in
        // afresh rather than inheriting state.
        UserTestSupport.server();
        UserManager.getInstance().logout();
        UserTestSupport.signIn();
    }

    @Test
    public void fansAndFollowingAreListed() throws Exception {
        // With isFans false the screen lists whom user 10001 follows, so the expected count is the
        // number of "follows" rows whose "from" is 10001.
        Intent intent = new Intent().putExtra("userId", "10001").putExtra("isFans", false);
        UserFansAndAttentionActivity following = Robolectric.buildActivity(UserFansAndAttentionActivity.class, intent).setup().visible().get();
        UserTestSupport.idle();
        RecyclerView list = following.findViewById(R.id.recyclerView);
        // The expected count is read from the Store rather than written as a number, so the check
        // keeps holding if the seed data changes.
        assertEquals(UserTestSupport.store().filter("follows", "from", "10001").size(), list.getAdapter().getItemCount());
        // A RecyclerView makes no child rows until it is measured and laid out. The fixed 1000 by
        // 2000 box gives the rows room so findText can reach the name.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The name's TextView is kept so its height can serve as the unit for the row-height check
        // below: a row may be at most three name lines tall.
        android.widget.TextView name = UserTestSupport.findText(list, "部落小红");
        // The list starts right under the title bar: no empty views around the title.
        assertTrue(following.findViewById(R.id.refreshLayout).getTop() < 2 * following.findViewById(R.id.iv_back).getHeight());
        // A row stays compact: avatar beside name and signature, not a column of full-width lines.
        assertTrue(((View) name.getParent()).getHeight() <= 3 * name.getHeight());
    }

    @Test
    public void aPhoneIsBoundWithItsCodeUnlessAnotherAccountHasIt() throws Exception {
        Store store = UserTestSupport.store();
        // intent_from 1 opens FindPasswordActivity in the mode whose codes the stub records under
        // "bind", as the lookups on the following lines read them.
        Intent intent = new Intent().putExtra("intent_from", 1);
        FindPasswordActivity bind = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.phone_num)).setText("13800000002");
        bind.findViewById(R.id.send_msg).performClick();
        UserTestSupport.idle();
        // 13800000002 belongs to another account, so sending for it must leave no "bind" code
        // recorded; code returns null here.
        assertEquals(null, UserTestSupport.code("bind", "13800000002"));

        String phone = "13611112222";
        ((EditText) bind.findViewById(R.id.phone_num)).setText(phone);
        bind.findViewById(R.id.send_msg).performClick();
        UserTestSupport.idle();
        ((EditText) bind.findViewById(R.id.vertifi_code)).setText(UserTestSupport.code("bind", phone));
        // The code the stub issued for the new number is typed back in. Submitting then has to
        // update both the signed-in user in memory and the "users" row in the Store.
        bind.findViewById(R.id.next_step).performClick();
        UserTestSupport.idle();
        assertTrue(ShadowToast.showedToast("绑定成功"));
        assertEquals(phone, UserManager.getInstance().getUser().getPhone());
        assertEquals(phone, Store.text(store.find("users", "user_id", "10001"), "phone"));
        // Puts the seeded phone back on user 10001 so later tests in the shared Store see the
        // original number.
        store.find("users", "user_id", "10001").addProperty("phone", UserTestSupport.PHONE);
    }

    @Test
    public void rebindingMovesThePhoneFromTheAccountThatHadIt() throws Exception {
        Store store = UserTestSupport.store();
        // intent_from 2 with a preset phone_number opens the rebind mode. No number is typed, and
        // its codes are recorded under "rebind".
        Intent intent = new Intent().putExtra("intent_from", 2).putExtra("phone_number", "13800000002");
        FindPasswordActivity rebind = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        rebind.findViewById(R.id.send_msg).performClick();
        UserTestSupport.idle();
        // Straight after sending, the button shows its countdown at the first value, 60.
        assertEquals("重新发送(60)", ((android.widget.TextView) rebind.findViewById(R.id.send_msg)).getText().toString());
        ((EditText) rebind.findViewById(R.id.vertifi_code)).setText(UserTestSupport.code("rebind", "13800000002"));
        rebind.findViewById(R.id.next_step).performClick();
        UserTestSupport.idle();
        // Rebinding changes two accounts, so the finally block restores both phones even when an
        // assertion fails. Otherwise 10002 would stay without a number for the rest of the run.
        try {
            assertEquals("13800000002", Store.text(store.find("users", "user_id", "10001"), "phone"));
            // The account that had the number is left with an empty string as its phone, not a
            // missing property.
            assertEquals("", Store.text(store.find("users", "user_id", "10002"), "phone"));
        } finally {
            store.find("users", "user_id", "10001").addProperty("phone", UserTestSupport.PHONE);
            store.find("users", "user_id", "10002").addProperty("phone", "13800000002");
        }
    }

    @Test
    public void theInviteLinkIsCopied() {
        // Storage permissions are granted before the activity is built, so any check the invite
        // screen makes for them passes.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().visible().get();
        // The title must end above the invite button, so nothing overlaps between them.
        assertTrue(invite.findViewById(R.id.tv_title).getBottom() <= invite.findViewById(R.id.tv_invite).getTop());
        // The title sits beside the back button, and 邀请好友 is a full-width button.
        assertTrue(invite.findViewById(R.id.tv_title).getTop() < invite.findViewById(R.id.iv_back).getBottom() && invite.findViewById(R.id.tv_invite).getWidth() > invite.findViewById(R.id.tv_title).getRight());
        // the app's lifecycle callbacks (registered at start) keep the current screen
        com.pelrodex.base.BaseActivity.currentActivity = invite;
        // The click opens the share dialog, and idling lets it show before getLatestDialog reads
        // it.
        invite.findViewById(R.id.tv_invite).performClick();
        UserTestSupport.idle();
        android.view.View item = UserTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        // The 复制链接 label need not carry the click listener itself. The loop climbs from the label
        // through its parents to the first view that has one, and that view is clicked.
        while (item != null && !item.hasOnClickListeners()) {
            item = (android.view.View) item.getParent();
        }
        item.performClick();
        UserTestSupport.idle();
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the user_about_share_url string resource.
        assertEquals(invite.getString(R.string.user_about_share_url), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aMessageIsLeftOnAnotherUsersBoardAndListedThere() throws Exception {
        // Any "blacks" row whose "from" is 10002 is deleted before user 10002's centre is opened.
        UserTestSupport.store().delete("blacks", "from", "10002");
        // blockingFirst waits for the call's first result, so the call completes before the
        // activity is built. The same call precedes the send in the comment-reminder test.
        UserNetHelper.INSTANCE.reportPassTest().blockingFirst();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("user_id", "10002")).setup().get();
        UserTestSupport.idle();
        centre.findViewById(R.id.layoutThirdPersonBtns).performClick();
        UserTestSupport.idle();
        // Robolectric records a started activity instead of launching it. The message screen is
        // therefore built from the captured intent, which carries whatever extras the centre put
        // in.
        Intent intent = org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity();
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        UserTestSupport.idle();
        ((EditText) send.findViewById(R.id.et_send_text)).setText("来我部落玩");
        send.findViewById(R.id.title_send).performClick();
        UserTestSupport.idle();
        boolean stored = false;
        // The loop ORs over all board rows owned by 10002, so the test passes if any one of them
        // has this content from user 10001.
        for (com.google.gson.JsonObject m : UserTestSupport.store().filter("msgboard", "owner_id", "10002")) {
            stored |= "来我部落玩".equals(Store.text(m, "content")) && "10001".equals(Store.text(m, "user_id"));
        }
        assertTrue(stored);

        // A bare AppCompatActivity hosts the board fragment. commitNow attaches it synchronously,
        // so getView and getScrollableView are ready right after.
        android.support.v7.app.AppCompatActivity host = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        MyMsgBoardFragment board = new MyMsgBoardFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The user_id argument chooses whose board the fragment loads, here 10002, the board just
        // written to.
        args.putString("user_id", "10002");
        board.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
        UserTestSupport.idle();
        RecyclerView list = (RecyclerView) board.getScrollableView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // A message stored moments ago is labelled 刚刚 instead of a date.
        assertNotNull("the row shows its time", UserTestSupport.findText(list, "刚刚"));
        UserTestSupport.tap(list, UserTestSupport.findText(list, "来我部落玩"));
        // Tapping the row starts the news module's comment detail screen. Its class name is
        // checked as a string, then the screen is built from the captured intent.
        Intent message = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("com.pelrodex.news.detail.view.CommentDetailActivity", message.getComponent().getClassName());
        android.app.Activity detail = Robolectric.buildActivity(com.pelrodex.news.detail.view.CommentDetailActivity.class, message).setup().get();
        UserTestSupport.idle();
        assertNotNull(UserTestSupport.findText(detail.getWindow().getDecorView(), "来我部落玩"));
        // The user component is registered with the router before the reply is sent from the news
        // module's detail screen.
        com.pelrodex.router.component.RouterRegister.getInstance().registerComponent("com.pelrodex.user.component.UserComponent");
        detail.findViewById(com.pelrodex.news.R.id.input_view).performClick();
        ((EditText) detail.findViewById(com.pelrodex.news.R.id.input_txts)).setText("一定来");
        // This is the same reset of the static click filter that the comment-reminder test
        // explains before its send.
        com.pelrodex.view.widget.ClickFilter.isFastClick(null);
        detail.findViewById(com.pelrodex.news.R.id.send_comment).performClick();
        UserTestSupport.idle();
        assertNotNull("the reply is listed under the message, naming whom it answers",
                UserTestSupport.findText(detail.findViewById(com.pelrodex.news.R.id.reply_list), "回复@部落小明:一定来"));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) board.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        UserTestSupport.idle();
        list.layout(0, 0, 1000, 2000);
        // The board shows a reply as name, full-width colon, text, while the detail screen above
        // showed 回复@name with an ASCII colon.
        assertNotNull("and beneath the message on the board", UserTestSupport.findText(list, "部落小明：一定来"));
        // Ten seconds on the main looper clock take the second send well past the click filter's
        // 500 ms window, so it isn't dropped as a repeat tap.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        detail.findViewById(com.pelrodex.news.R.id.input_view).performClick();
        ((EditText) detail.findViewById(com.pelrodex.news.R.id.input_txts)).setText("马上到");
        detail.findViewById(com.pelrodex.news.R.id.send_comment).performClick();
        UserTestSupport.idle();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) board.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        UserTestSupport.idle();
        list.layout(0, 0, 1000, 2000);
        // Different tops for the two reply rows mean they are stacked one under the other, not
        // drawn at the same place.
        assertNotEquals("the two replies are a column", ((android.view.View) UserTestSupport.findText(list, "部落小明：一定来").getParent()).getTop(),
                ((android.view.View) UserTestSupport.findText(list, "部落小明：马上到").getParent()).getTop());
    }

    @Test
    public void aCollectedPostOpensAsThatPost() throws Exception {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
        // One second of looper time, rather than a plain idle, lets delayed posts such as the
        // pager's page loading run.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.support.v4.view.ViewPager pager = centre.findViewById(R.id.viewPager);
        // Page index 1 of the centre's pager is the one expected to hold the collected post.
        // Passing false switches without a smooth scroll, so no animation needs to run.
        pager.setCurrentItem(1, false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        UserTestSupport.tap(pager, UserTestSupport.findText(pager, "今天三星了！"));
        Intent post = org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity();
        // The post's detail screen is built from the intent the tap started, and must show the
        // same text, proving the intent named that post.
        android.view.View detail = Robolectric.buildActivity(com.pelrodex.moments.detail.view.TopicDetaiActivity.class, post).setup().get().getWindow().getDecorView();
        UserTestSupport.idle();
        assertNotNull(UserTestSupport.findText(detail, "今天三星了！"));
    }

    @Test
    public void aCollectedCirclePostShowsItsAuthorAndText() throws Exception {
        com.pelrodex.user.mine.activity.MyCollectionActivity collection = Robolectric.buildActivity(com.pelrodex.user.mine.activity.MyCollectionActivity.class).setup().visible().get();
        android.support.v4.view.ViewPager pager = collection.findViewById(R.id.viewPager);
        // Index 1 is the circle-post tab. Both author name and text must be found in it after a
        // second of looper time.
        pager.setCurrentItem(1, false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(UserTestSupport.findText(pager, "部落小红"));
        assertNotNull(UserTestSupport.findText(pager, "今天三星了！"));
    }

    @Test
    public void myCollectionsBackButtonIsUnderTheFinger() throws Exception {
        com.pelrodex.user.mine.activity.MyCollectionActivity collection = Robolectric.buildActivity(com.pelrodex.user.mine.activity.MyCollectionActivity.class).setup().visible().get();
        assertTrue(collection.findViewById(R.id.tv_title).getTop() < collection.findViewById(R.id.iv_back).getBottom());
        // The back arrow shows at its own size, centred, not stretched to a 40dp block.
        android.widget.ImageView back = collection.findViewById(R.id.iv_back);
        // The drawable's bounds mapped through the image matrix give the arrow's drawn rectangle.
        // It must be under half the view's width plus 5 px, and centred within 2 px.
        android.graphics.RectF arrow = new android.graphics.RectF(back.getDrawable().getBounds());
        back.getImageMatrix().mapRect(arrow);
        assertTrue(arrow.width() < back.getWidth() / 2f + 5 && Math.abs(arrow.centerX() - back.getWidth() / 2f) < 2);
        // The empty 资讯 tab says so over the page's middle, not in a corner under the list.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View empty = UserTestSupport.findText(collection.findViewById(R.id.viewPager), "暂无内容");
        int[] at = new int[2];
        empty.getLocationOnScreen(at);
        // The label's screen x plus half its width is its centre. It must lie within 10 px of the
        // pager's centre.
        assertTrue(Math.abs(at[0] + empty.getWidth() / 2 - collection.findViewById(R.id.viewPager).getWidth() / 2) < 10);
        // No action bar lies over the page's own title bar: a finger on its back button closes the page.
        UserTestSupport.tap((android.view.ViewGroup) collection.getWindow().getDecorView(), collection.findViewById(R.id.iv_back));
        assertTrue(collection.isFinishing());
    }

    @Test
    public void userScreensWithTheirOwnTitleBarHaveNoActionBar() throws Exception {
        for (Class<? extends android.support.v7.app.AppCompatActivity> type : java.util.Arrays.asList(com.pelrodex.user.setting.activity.SettingActivity.class,
                com.pelrodex.user.setting.activity.BindAccountActivity.class, com.pelrodex.user.mine.activity.MyMessageActivity.class,
                com.pelrodex.user.login.ui.LoginActivity.class)) {
            // getSupportActionBar is null when the screen's theme provides no action bar. The
            // class's simple name is the failure message, naming which screen failed.
            assertEquals(type.getSimpleName(), null, Robolectric.buildActivity(type).setup().get().getSupportActionBar());
        }
    }

    @Test
    public void aCommentReminderOnALiveTopicOpensTheReplyInput() throws Exception {
        com.pelrodex.user.mine.activity.CommentRemindListActivity reminders = Robolectric.buildActivity(com.pelrodex.user.mine.activity.CommentRemindListActivity.class).setup().get();
        UserTestSupport.idle();
        RecyclerView list = reminders.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first reminder row is fetched by adapter position 0 after layout, so it exists as a
        // view.
        View row = list.getLayoutManager().findViewByPosition(0);
        // 回复 sits at the top right of the item, on the avatar's line, and the input has no room until opened.
        assertEquals(row.findViewById(R.id.iv_head).getTop(), row.findViewById(R.id.tv_reply).getTop());
        // Before 回复 is tapped the comment tag view is GONE, taking no room.
        assertEquals(View.GONE, reminders.findViewById(R.id.fl_comment_tag_view).getVisibility());
        row.findViewById(R.id.tv_reply).performClick();
        // After the tap the input root holds exactly one child, the opened input.
        assertEquals(1, ((android.view.ViewGroup) reminders.findViewById(R.id.input_edit_root)).getChildCount());
        // The reply goes under the post's comment it answers, so 我的评论 lists it there.
        UserNetHelper.INSTANCE.reportPassTest().blockingFirst();
        ((EditText) reminders.findViewById(R.id.input_txts)).setText("谢谢支持");
        com.pelrodex.view.widget.ClickFilter.isFastClick(null); // send drops a tap within 500 ms of the last (static, and each test's clock starts anew)
        reminders.findViewById(R.id.send_comment).performClick();
        UserTestSupport.idle();
        boolean listed = false;
        // My comments are read back for page 1 of user 10001. The reply must appear with a
        // parent_post whose content is the comment it answered, not merely anywhere.
        for (com.pelrodex.user.mine.entity.MyCommentBean c : UserNetHelper.INSTANCE.getMyCommentList(1, "10001").blockingFirst().getData()) {
            listed |= "谢谢支持".equals(c.getContent()) && c.getParent_post() != null && "学到了，谢谢分享".equals(c.getParent_post().getContent());
        }
        assertTrue(listed);
    }

    @Test
    public void theAssistantsMessagesShowTheirText() throws Exception {
        com.pelrodex.user.mine.activity.LittleBabyMessageActivity assistant = Robolectric.buildActivity(com.pelrodex.user.mine.activity.LittleBabyMessageActivity.class).setup().visible().get();
        UserTestSupport.idle();
        RecyclerView list = assistant.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(UserTestSupport.findText(list, "欢迎来到部落助手！").isShown());
        // The title sits beside the back control, and a message's text close under its time.
        assertTrue(assistant.findViewById(R.id.tv_title).getTop() < assistant.findViewById(R.id.iv_back).getBottom());
        int[] time = new int[2], text = new int[2];
        list.getChildAt(0).findViewById(R.id.msg_time).getLocationInWindow(time);
        list.getChildAt(0).findViewById(R.id.msg_content).getLocationInWindow(text);
        // The gap is measured from the bottom of the time to the top of the text, in pixels. It
        // must stay under 32 dp, converted with the display density.
        assertTrue(text[1] - time[1] - list.getChildAt(0).findViewById(R.id.msg_time).getHeight() < 32 * assistant.getResources().getDisplayMetrics().density);
    }

    @Test
    public void myMessagesRowsStayCompactUnderTheTitle() throws Exception {
        com.pelrodex.user.mine.activity.MyMessageActivity messages = Robolectric.buildActivity(com.pelrodex.user.mine.activity.MyMessageActivity.class).setup().visible().get();
        UserTestSupport.idle();
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        android.widget.TextView name = UserTestSupport.findText(list, "小助手");
        // A row may be at most three name lines tall, the same compactness rule as the fans list.
        assertTrue(((View) name.getParent()).getHeight() <= 3 * name.getHeight());
        assertTrue(messages.findViewById(R.id.tv_title).getTop() < messages.findViewById(R.id.iv_back).getBottom());
    }

    @Test
    public void theBindingTitleHeadsThePhoneRowThatShowsTheNumber() throws Exception {
        com.pelrodex.user.setting.activity.BindAccountActivity binding = Robolectric.buildActivity(com.pelrodex.user.setting.activity.BindAccountActivity.class).setup().visible().get();
        View row = binding.findViewById(R.id.rl_phone_change);
        assertTrue(binding.findViewById(R.id.tv_title).getBottom() <= row.getTop());
        // The number's TextView must be a direct child of the phone row, so the row that is tapped
        // shows the number.
        assertEquals(row, binding.findViewById(R.id.tv_phone_num).getParent());
    }

    @Test
    public void readingTheCommentRemindersClearsOnlyTheirUnreadCount() throws Exception {
        // Only building the reminders screen and idling is needed; opening it marks its messages
        // read.
        Robolectric.buildActivity(com.pelrodex.user.mine.activity.CommentRemindListActivity.class).setup();
        UserTestSupport.idle();
        // Of the message kinds only notification and tribe_message are checked. Notification must
        // now read unread "0", while tribe_message keeps "1", proving the read mark touched only
        // the reminders' own count.
        for (com.pelrodex.user.mine.entity.MyMessageBean m : UserNetHelper.INSTANCE.getMyMessageList("0", "0", "0").blockingFirst().getData()) {
            if ("notification".equals(m.getType()) || "tribe_message".equals(m.getType())) {
                assertEquals(m.getType(), "notification".equals(m.getType()) ? "0" : "1", m.getUnread());
            }
        }
    }

    @Test
    public void theSubmissionNoticesAreCleared() throws Exception {
        SubmissionNoticeActivity notices = Robolectric.buildActivity(SubmissionNoticeActivity.class).setup().visible().get();
        UserTestSupport.idle();
        // A notice is one row: its date and text beside the icon, not stacked under it.
        int[] text = new int[2], icon = new int[2];
        notices.findViewById(R.id.msg_time).getLocationOnScreen(text);
        notices.findViewById(R.id.icon).getLocationOnScreen(icon);
        // The date must start right of the icon's left edge and begin above the icon's bottom,
        // which holds only when both share a row.
        assertTrue(text[0] > icon[0] && text[1] < icon[1] + notices.findViewById(R.id.icon).getHeight());
        notices.findViewById(R.id.iv_func).performClick();
        // The function button opens a dialog whose clear entry in turn shows a confirm
        // DialogFragment tagged "dialogFragment".
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_clear_message).performClick();
        UserTestSupport.idle();
        android.support.v4.app.DialogFragment confirm = (android.support.v4.app.DialogFragment) notices.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        // 确认 is found by its text inside the confirm dialog's window and clicked to carry out the
        // clearing.
        UserTestSupport.findText(confirm.getDialog().getWindow().getDecorView(), "确认").performClick();
        UserTestSupport.idle();
        // Clearing must reach the Store, leaving no "notices" row of kind "submission". The
        // function button is then hidden since nothing is left to clear.
        assertTrue(UserTestSupport.store().filter("notices", "kind", "submission").isEmpty());
        assertEquals(android.view.View.GONE, notices.findViewById(R.id.iv_func).getVisibility());
    }

    @Test
    public void aboutUsShowsTheDaysTogetherAndFindsTheNewestVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().visible().get();
        // The title 关于我们 heads the page, above the links.
        assertTrue(about.findViewById(R.id.tv_title).getBottom() <= about.findViewById(R.id.tv_relation_us).getTop());
        // 关于我们 and 联系我们 sit beside their back buttons.
        assertTrue(about.findViewById(R.id.tv_title).getTop() < about.findViewById(R.id.iv_back).getBottom());
        android.app.Activity us = Robolectric.buildActivity(com.pelrodex.user.setting.activity.RelationUsActivity.class).setup().visible().get();
        assertTrue(us.findViewById(R.id.tv_title).getTop() < us.findViewById(R.id.iv_back).getBottom());
        // The links are rows, and the share buttons lie side by side in one row, not a tall blank column.
        assertTrue(about.findViewById(R.id.tv_relation_us).getHeight() >= 44 * about.getResources().getDisplayMetrics().density);
        android.view.ViewGroup share = about.findViewById(R.id.layoutShareBtn);
        assertEquals(share.getChildAt(0).getTop(), share.getChildAt(1).getTop());
        // The share buttons' equal tops put them in one row. The row's height must stay under two
        // link rows, and the first button must have a nonzero width.
        assertTrue(share.getChildAt(0).getWidth() > 0 && share.getHeight() < 2 * about.findViewById(R.id.tv_relation_us).getHeight());
        android.text.Spanned days = (android.text.Spanned) ((android.widget.TextView) about.findViewById(R.id.use_time)).getText();
        // The first character of the days text must carry a foreground colour span whose colour is
        // not 0.
        assertNotEquals("drawn in the theme's t_1", 0, days.getSpans(0, 1, android.text.style.ForegroundColorSpan.class)[0].getForegroundColor());
        about.findViewById(R.id.tv_version_check).performClick();
        UserTestSupport.idle();
        // The version check shows its result in a PopupWindow, read back from the application's
        // shadow. The stub server's newest version is expected to be 1.2.0.
        android.widget.PopupWindow update = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("1.2.0", ((android.widget.TextView) update.getContentView().findViewById(R.id.text_update_NewVersion)).getText().toString());
    }

    @Test
    public void thePhonePageOffersItsChangeButtonUnderTheNumber() throws Exception {
        com.pelrodex.user.setting.activity.ChangePhoneActivity phone = Robolectric.buildActivity(com.pelrodex.user.setting.activity.ChangePhoneActivity.class).setup().visible().get();
        View button = phone.findViewById(R.id.tv_change_phone);
        // The change button must have a background and start no higher than the number's bottom.
        assertTrue(button.getBackground() != null && phone.findViewById(R.id.tv_phone_num).getBottom() <= button.getTop());
        ChangePhoneDetailActivity change = Robolectric.buildActivity(ChangePhoneDetailActivity.class).setup().visible().get();
        // 提交 lies under the fields, and 获取验证码 beside the code's field.
        assertTrue(change.findViewById(R.id.et_pwd).getBottom() <= change.findViewById(R.id.tv_commit).getTop());
        // Sharing a parent puts 获取验证码 in the same row as the code field.
        assertEquals(change.findViewById(R.id.et_auth_code).getParent(), change.findViewById(R.id.tv_send_code).getParent());
        // The password is masked, and back lies whole inside the page's padding, not clipped by it.
        assertTrue(((EditText) change.findViewById(R.id.et_pwd)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        View back = change.findViewById(R.id.iv_back);
        // The back button's left edge must be at or inside its parent's left padding.
        assertTrue(back.getLeft() >= ((View) back.getParent()).getPaddingLeft());
    }

    @Test
    public void thePhoneIsChangedWithTheNewNumbersCodeAndThePassword() throws Exception {
        ChangePhoneDetailActivity change = Robolectric.buildActivity(ChangePhoneDetailActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_phone_num)).setText("13900000009");
        // Before any code is sent the button reads 获取验证码.
        assertEquals("获取验证码", ((android.widget.TextView) change.findViewById(R.id.tv_send_code)).getText().toString());
        change.findViewById(R.id.tv_send_code).performClick();
        UserTestSupport.idle();
        ((EditText) change.findViewById(R.id.et_auth_code)).setText(UserTestSupport.code("changephone", "13900000009"));
        ((EditText) change.findViewById(R.id.et_pwd)).setText("abc123");
        change.findViewById(R.id.tv_commit).performClick();
        UserTestSupport.idle();
        try {
            assertEquals("13900000009", Store.text(UserTestSupport.store().find("users", "user_id", "10001"), "phone"));
            assertEquals("13900000009", UserManager.getInstance().getUser().getPhone());
            // After a successful change the screen finishes itself.
            assertTrue(change.isFinishing());
        } finally {
            // The seeded phone is written back in finally, so a failed assertion still leaves user
            // 10001 as the other tests expect.
            UserTestSupport.store().find("users", "user_id", "10001").addProperty("phone", UserTestSupport.PHONE);
        }
    }

    @Test
    public void changingToATakenPhoneOffersRebindingAndAWrongPasswordIsSaid() throws Exception {
        ChangePhoneDetailActivity change = Robolectric.buildActivity(ChangePhoneDetailActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_phone_num)).setText("13800000002");
        change.findViewById(R.id.tv_send_code).performClick();
        UserTestSupport.idle();
        // For a number another account holds, sending a code shows a dialog fragment tagged
        // "dialogFragment", offering rebinding instead.
        assertNotNull(change.getSupportFragmentManager().findFragmentByTag("dialogFragment"));
        ((EditText) change.findViewById(R.id.et_phone_num)).setText("13900000008");
        change.findViewById(R.id.tv_send_code).performClick();
        UserTestSupport.idle();
        ((EditText) change.findViewById(R.id.et_auth_code)).setText(UserTestSupport.code("changephone", "13900000008"));
        ((EditText) change.findViewById(R.id.et_pwd)).setText("wrong1");
        change.findViewById(R.id.tv_commit).performClick();
        UserTestSupport.idle();
        assertTrue(ShadowToast.showedToast("密码错误"));
    }

    /** Retrying after a failed older-page load lists the tribe messages once. */
    @Test
    public void retryingAfterAFailedOlderPageListsTheTribeMessagesOnce() throws Exception {
        com.pelrodex.user.mine.activity.TribeMessageActivity tribe = Robolectric.buildActivity(com.pelrodex.user.mine.activity.TribeMessageActivity.class).setup().visible().get();
        UserTestSupport.idle();
        RecyclerView list = tribe.findViewById(R.id.recyclerView);
        // The first load's row count is kept, so the retry can be checked against it.
        int shown = list.getAdapter().getItemCount();
        assertTrue(shown > 0);
        // The "msg.tribe" handler is replaced by one that always throws a 500, so the next load
        // fails.
        UserTestSupport.server().register("msg.tribe", call -> {
            throw new stubserver.StubServer.ApiError(500, "服务器错误");
        });
        try {
            ((com.scwang.smartrefresh.layout.api.RefreshLayout) tribe.findViewById(R.id.refreshLayout)).autoRefresh();
            // Two seconds of looper time let the failing refresh finish. finally then registers
            // the normal user handlers again, so the retry and later tests reach a working server.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        } finally {
            stubserver.UserHandlers.register(UserTestSupport.server());
        }
        tribe.findViewById(R.id.global_retry_loading).performClick();
        UserTestSupport.idle();
        // After the retry the list must hold the same number of rows as before the failure.
        // Earlier rows must not be listed a second time.
        assertEquals(shown, list.getAdapter().getItemCount());
    }
}
