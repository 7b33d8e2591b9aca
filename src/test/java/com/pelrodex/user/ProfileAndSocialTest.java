package com.pelrodex.user;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.common.alarmrecord.AlarmRecords;
import com.pelrodex.user.mine.activity.LocationCityActivity;
import com.pelrodex.user.mine.activity.MyCommentActivity;
import com.pelrodex.user.mine.fragment.CollectionMatchFragment;
import com.pelrodex.user.mine.activity.ReportDetailActivity;
import com.pelrodex.user.mine.activity.UserCenterActivity;
import com.pelrodex.user.mine.activity.UserEditInfoActivity;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The user centre's follow button and its blacklist rule, reporting, editing the profile and
 * clearing my comment on a deleted post and the alarm of a collected match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProfileAndSocialTest {

    @Before
    public void setUp() throws Exception {
        UserTestSupport.server();
        UserManager.getInstance().logout();
        UserTestSupport.signIn();
    }

    private static boolean follows(String from, String to) throws Exception {
        for (JsonObject f : UserTestSupport.store().filter("follows", "from", from)) {
            if (to.equals(Store.text(f, "to"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theUserCentreFollowsAndUnfollows() throws Exception {
        UserTestSupport.store().delete("blacks", "from", "10001");
        UserNetHelper.INSTANCE.cancelAttention("10003").blockingFirst();
        Intent intent = new Intent().putExtra("user_id", "10003");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        UserTestSupport.idle();
        centre.findViewById(R.id.ivFollow).performClick();
        UserTestSupport.idle();
        assertTrue(follows("10001", "10003"));
        centre.findViewById(R.id.ivFollow).performClick();
        UserTestSupport.idle();
        assertFalse(follows("10001", "10003"));
    }

    @Test
    public void theUserCentreTabsShowTheirRowsThatOpenFromTheirTitleAndItsErrorViewCoversThePage() throws Exception {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.ViewGroup pager = centre.findViewById(R.id.viewPager);
        assertTrue(pager.getHeight() > 0);
        View title = UserTestSupport.findText(pager, "九本最强进攻阵容分享，天胡流稳三");
        assertTrue(title.getHeight() > 0);
        // No action bar lies over the page's own title bar; a post's row reads as one item: its
        // type beside its time, its title beside its picture.
        assertNull(centre.getSupportActionBar());
        View row = (View) title.getParent();
        View time = row.findViewById(R.id.tv_time), type = row.findViewById(R.id.tv_type_title);
        assertTrue(time.getTop() < type.getBottom() && type.getTop() < time.getBottom());
        assertTrue(title.getLeft() >= row.findViewById(R.id.layout_iv_main).getRight());
        UserTestSupport.tap(pager, title);
        assertEquals("com.pelrodex.moments.detail.view.TopicDetaiActivity", org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        View status = page.getChildAt(page.getChildCount() - 1);
        assertEquals(R.id.statusView, status.getId());
        assertEquals(page.getChildAt(0).getHeight(), status.getHeight());
    }

    @Test
    public void aBlockedUserCannotBeFollowed() throws Exception {
        UserNetHelper.INSTANCE.addlUserBlack("10003", 0).blockingFirst();
        Intent intent = new Intent().putExtra("user_id", "10003");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        UserTestSupport.idle();
        centre.findViewById(R.id.ivFollow).performClick();
        UserTestSupport.idle();
        assertTrue(ShadowToast.showedToast("解除黑名单才能进行关注"));
        assertFalse(follows("10001", "10003"));
        UserNetHelper.INSTANCE.cancelUserBlack("10003").blockingFirst();
    }

    @Test
    public void aReportIsSentWithTheChosenReason() throws Exception {
        Intent intent = new Intent()
                .putExtra("param_target_id", "503")
                .putExtra("param_report_tpe", "topic")
                .putExtra("param_report_game_alias", "blzz")
                .putExtra("param_target_user_name", "部落小红");
        ReportDetailActivity report = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        UserTestSupport.idle();
        assertEquals(5, report.getReasons().size());
        report.findViewById(R.id.btnReportType).performClick();
        UserTestSupport.idle();
        DialogFragment sheet = (DialogFragment) report.getSupportFragmentManager().findFragmentByTag("ReportOptionBotttomFragment");
        android.support.v7.widget.RecyclerView reasons = sheet.getDialog().findViewById(R.id.rvMain);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        UserTestSupport.findText(reasons, "人身攻击").performClick();
        ((EditText) report.findViewById(R.id.etDesc)).setText("辱骂其他玩家");
        report.findViewById(R.id.tvMenu).performClick();
        UserTestSupport.idle();
        JsonObject row = UserTestSupport.store().find("reports", "target_id", "503");
        assertNotNull(row);
        assertEquals("3", Store.text(row, "reason"));
        assertEquals("辱骂其他玩家", Store.text(row, "desc"));
    }

    @Test
    public void editProfileChangesTheSexOnceCountedDown() throws Exception {
        UserTestSupport.store().find("users", "user_id", "10001").addProperty("sex", 1);
        UserTestSupport.store().find("users", "user_id", "10001").addProperty("gender_change_left", 2);
        UserManager.getInstance().updateUser(UserNetHelper.INSTANCE.getMyUserInfo("10001").blockingFirst().getData());
        UserEditInfoActivity edit = Robolectric.buildActivity(UserEditInfoActivity.class).setup().get();
        UserTestSupport.idle();
        edit.findViewById(R.id.personal_sex_layout).performClick();
        UserTestSupport.idle();
        DialogFragment dialog = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        View sheet = dialog.getView();
        sheet.findViewById(R.id.tv_sex_girl).performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();
        UserTestSupport.idle();
        JsonObject row = UserTestSupport.store().find("users", "user_id", "10001");
        assertEquals("2", Store.text(row, "sex"));
        assertEquals("1", Store.text(row, "gender_change_left"));
        assertEquals(2, UserManager.getInstance().getUser().getSex());
        assertEquals(1, UserManager.getInstance().getUser().getGender_change_left());
    }

    @Test
    public void aCityIsPickedFromTheCityList() throws Exception {
        LocationCityActivity pick = Robolectric.buildActivity(LocationCityActivity.class).setup().visible().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.widget.ListView list = pick.findViewById(R.id.locationlist);
        View row = UserTestSupport.findText(list, "北京");
        assertTrue(row.getHeight() > 0);
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals("北京", org.robolectric.Shadows.shadowOf(pick).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void myPostsAreTheCirclePostsIWrote() throws Exception {
        com.pelrodex.user.mine.activity.MyDynamicActivity mine = Robolectric.buildActivity(com.pelrodex.user.mine.activity.MyDynamicActivity.class).setup().get();
        // No action bar lies over the page's own title bar.
        assertNull(mine.getSupportActionBar());
        UserTestSupport.idle();
        android.support.v7.widget.RecyclerView list = mine.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(UserTestSupport.findText(list, "九本最强进攻阵容分享，天胡流稳三"));
    }

    @Test
    public void myCommentOnADeletedPostIsCleared() throws Exception {
        UserTestSupport.store().delete("topics", "id", "503");
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        UserTestSupport.idle();
        android.support.v7.widget.RecyclerView list = mine.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_news).performClick();
        UserTestSupport.idle();
        DialogFragment dialog = (DialogFragment) mine.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        UserTestSupport.findText(dialog.getDialog().getWindow().getDecorView(), "清除").performClick();
        UserTestSupport.idle();
        assertEquals(null, UserTestSupport.store().find("comments", "id", "9002"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aCollectedMatchToComeGetsAnAlarmAndDropsIt() throws Exception {
        android.support.v7.app.AppCompatActivity host = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        CollectionMatchFragment matches = CollectionMatchFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, matches).commitNow();
        UserTestSupport.idle();
        android.widget.ListView list = matches.getView().findViewById(R.id.pinned_list_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View alarm = null;
        for (int i = 0; i < list.getChildCount() && alarm == null; i++) {
            alarm = list.getChildAt(i).findViewById(R.id.calendar_timeImg);
        }
        alarm.performClick();
        assertTrue(AlarmRecords.contains("801"));
        alarm.performClick();
        assertFalse(AlarmRecords.contains("801"));
    }
}
