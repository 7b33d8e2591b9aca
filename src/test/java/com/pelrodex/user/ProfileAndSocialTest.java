/*
 * Robolectric tests for the signed-in user's pages and other users' pages: the follow toggle and
 * its blacklist refusal, reporting, editing sex, picking a city, listing posts, articles and
 * comments, match alarms, and behaviour when requests fail. Each test opens an activity, or a
 * fragment hosted in a bare AppCompatActivity, drains the main looper, and then checks rows in
 * UserTestSupport.store(), the local UserManager user, toasts, started Intents or view geometry.
 * RecyclerViews and ListViews are measured and laid out by hand where rows must be bound before
 * findText can see them. The blacklist test cancels its block at the end, and the failing-count
 * test re-registers the user handlers in a finally block.
 */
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
import static org.junit.Assert.assertTrue;

/**
 * The user centre's follow button and its blacklist rule, reporting, editing the profile and
 * listing and opening my comments, clearing one on a deleted post and the alarm of a collected match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProfileAndSocialTest {

    @Before
    public void setUp() throws Exception {
        UserTestSupport.server();
        UserManager.getInstance().logout();
        // Logging out before signIn means each test acts as the freshly signed-in user 10001, the
        // id used as follower and as the users row edited below.
        UserTestSupport.signIn();
    }

    /**
     * Scans the follows rows whose from field equals from and returns true at the first whose to
     * matches; with no such rows it returns false. Calling equals on the argument makes a null
     * Store.text result compare false instead of throwing.
     */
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
        // Deletes 10001's blacklist rows, so a block left behind when aBlockedUserCannotBeFollowed
        // fails before its cleanup cannot turn the first click into the blacklist toast.
        UserTestSupport.store().delete("blacks", "from", "10001");
        // Starting from not-following makes the toggle predictable: the first click must add the
        // follows row and the second must remove it.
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
        // visible() attaches the window so views get real sizes, and idleFor of one second lets
        // delayed looper work and loads run before heights are read.
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.ViewGroup pager = centre.findViewById(R.id.viewPager);
        assertTrue(pager.getHeight() > 0);
        View title = UserTestSupport.findText(pager, "九本最强进攻阵容分享，天胡流稳三");
        assertTrue(title.getHeight() > 0);
        // A post row: its time on the 发布了动态 line, its title beside its cover.
        View type = UserTestSupport.findText(pager, "发布了动态");
        // The 发布了动态 label and its row's tv_time share a top edge, so the time sits on the label's
        // line.
        assertEquals(type.getTop(), ((View) type.getParent()).findViewById(R.id.tv_time).getTop());
        assertTrue(title.getLeft() >= centre.findViewById(R.id.layout_iv_main).getRight());
        // Tapping the title must start the topic detail activity, checked by its class name
        // string.
        UserTestSupport.tap(pager, title);
        assertEquals("com.pelrodex.moments.detail.view.TopicDetaiActivity", org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // The content root's last child is statusView, and it has the first child's height, so the
        // status view is stacked over the whole page rather than added below it.
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
        View status = page.getChildAt(page.getChildCount() - 1);
        assertEquals(R.id.statusView, status.getId());
        assertEquals(page.getChildAt(0).getHeight(), status.getHeight());
    }

    /** The user centre's age is whole years since the birth date, across leap years too. */
    @Test
    public void theAgeCountsWholeYearsAcrossLeapYears() {
        java.time.LocalDate today = java.time.LocalDate.now();
        for (int year : new int[]{2000, 2001}) {
            for (int days = 0; days <= 1; days++) {
                // days 0 makes today the birthday and days 1 makes it tomorrow, so the expected
                // age drops by one: a birthday 24 years ago expects "24", one due tomorrow expects
                // "23". 2000 is a leap year and 2001 is not; withYear moves a 29 February to the
                // 28th in 2001. Period.between supplies the expected whole years, which are
                // compared as text with TimeUtils.format of the ISO date string.
                java.time.LocalDate birth = today.plusDays(days).withYear(year);
                assertEquals(String.valueOf(java.time.Period.between(birth, today).getYears()),
                        com.pelrodex.base.util.TimeUtils.format(birth.toString()));
            }
        }
    }

    @Test
    public void aBlockedUserCannotBeFollowed() throws Exception {
        // Blocks 10003 before the page opens, so the follow click is refused with 解除黑名单才能进行关注 and
        // no follows row is written.
        UserNetHelper.INSTANCE.addlUserBlack("10003", 0).blockingFirst();
        Intent intent = new Intent().putExtra("user_id", "10003");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        UserTestSupport.idle();
        centre.findViewById(R.id.ivFollow).performClick();
        UserTestSupport.idle();
        assertTrue(ShadowToast.showedToast("解除黑名单才能进行关注"));
        assertFalse(follows("10001", "10003"));
        // Lifts the block so later tests see 10003 unblocked; this line runs only when the
        // assertions above pass.
        UserNetHelper.INSTANCE.cancelUserBlack("10003").blockingFirst();
    }

    @Test
    public void aReportIsSentWithTheChosenReason() throws Exception {
        // Target 503 is also the key used to find the stored report row afterwards.
        Intent intent = new Intent()
                .putExtra("param_target_id", "503")
                .putExtra("param_report_tpe", "topic")
                .putExtra("param_report_game_alias", "blzz")
                .putExtra("param_target_user_name", "部落小红");
        ReportDetailActivity report = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        UserTestSupport.idle();
        // After idle the reason list holds five entries.
        assertEquals(5, report.getReasons().size());
        // 提交 sits in the title bar beside 举报, 请选择 on the 举报类型 row (not a stack of lines).
        assertTrue(com.pelrodex.zzq.ZzqTestSupport.beside(report.findViewById(R.id.tvTitle), report.findViewById(R.id.tvMenu))
                && com.pelrodex.zzq.ZzqTestSupport.beside(report.findViewById(R.id.tvLabelType), report.findViewById(R.id.btnReportType)));
        report.findViewById(R.id.btnReportType).performClick();
        UserTestSupport.idle();
        // The reason sheet is found by its fragment tag exactly as spelled. Its RecyclerView is
        // measured unspecified and laid out at 1000×2000 by hand so rows are bound and findText
        // can reach 人身攻击.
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
        // Picking 人身攻击 stores reason "3", and the etDesc text is stored as desc; both are sent
        // when tvMenu is clicked.
        assertEquals("3", Store.text(row, "reason"));
        assertEquals("辱骂其他玩家", Store.text(row, "desc"));
    }

    @Test
    public void editProfileChangesTheSexOnceCountedDown() throws Exception {
        // The users row is set to sex 1 with two changes left. The local user is then refreshed
        // from getMyUserInfo, so the screen opens with these values rather than the ones signIn
        // loaded.
        UserTestSupport.store().find("users", "user_id", "10001").addProperty("sex", 1);
        UserTestSupport.store().find("users", "user_id", "10001").addProperty("gender_change_left", 2);
        UserManager.getInstance().updateUser(UserNetHelper.INSTANCE.getMyUserInfo("10001").blockingFirst().getData());
        UserEditInfoActivity edit = Robolectric.buildActivity(UserEditInfoActivity.class).setup().visible().get();
        UserTestSupport.idle();
        // Each value sits in its labelled row, not in a column of values above the labels.
        assertEquals(edit.findViewById(R.id.personal_sex_layout), edit.findViewById(R.id.personal_sex_tv).getParent());
        // tv_title's top lies above iv_back's bottom, so the title shares the top bar with the
        // back button.
        assertTrue(edit.findViewById(R.id.tv_title).getTop() < edit.findViewById(R.id.iv_back).getBottom());
        edit.findViewById(R.id.personal_sex_layout).performClick();
        UserTestSupport.idle();
        // The sex picker is found by the tag "dialogFragment"; its buttons live in the dialog's
        // own view, not in the activity layout.
        DialogFragment dialog = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        View sheet = dialog.getView();
        sheet.findViewById(R.id.tv_sex_girl).performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();
        UserTestSupport.idle();
        JsonObject row = UserTestSupport.store().find("users", "user_id", "10001");
        // Choosing tv_sex_girl and confirming changes sex from 1 to 2 and counts
        // gender_change_left down from 2 to 1, in the store row and in UserManager's user alike.
        assertEquals("2", Store.text(row, "sex"));
        assertEquals("1", Store.text(row, "gender_change_left"));
        assertEquals(2, UserManager.getInstance().getUser().getSex());
        assertEquals(1, UserManager.getInstance().getUser().getGender_change_left());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aCityIsPickedFromTheCityList() throws Exception {
        LocationCityActivity pick = Robolectric.buildActivity(LocationCityActivity.class).setup().visible().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.widget.ListView list = pick.findViewById(R.id.locationlist);
        View row = UserTestSupport.findText(list, "北京");
        assertTrue(row.getHeight() > 0);
        // The first city (未知) starts under the sticky 当前城市 heading, not behind it.
        View heading = ((com.pelrodex.view.stickylist.StickyListHeadersAdapter) list.getAdapter()).getHeaderView(0, null, list);
        // The sticky heading is not a list child, so it is measured at the list's exact width with
        // an unspecified height to learn its height; the first child must start at or below that
        // height.
        heading.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), 0);
        assertTrue(list.getChildAt(0).getTop() >= heading.getMeasuredHeight());
        // Clicking the 北京 row puts 北京 into the result Intent's city extra.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertEquals("北京", org.robolectric.Shadows.shadowOf(pick).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void lettingGoOfTheCityLetterBarDoesNotHoldTheMainThread() throws Exception {
        LocationCityActivity pick = Robolectric.buildActivity(LocationCityActivity.class).setup().visible().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View bar = pick.findViewById(R.id.location_fast_scroller);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and then an up at (1,1) touch the letter bar and let go; the idle that follows is
        // timed with nanoTime, and 500_000_000 ns is the half-second limit.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        long start = System.nanoTime();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The finger's letter and its lifting are handled in well under the half second.
        assertTrue(System.nanoTime() - start < 500_000_000L);
    }

    @Test
    public void myPostsAreTheCirclePostsIWrote() throws Exception {
        com.pelrodex.user.mine.activity.MyDynamicActivity mine = Robolectric.buildActivity(com.pelrodex.user.mine.activity.MyDynamicActivity.class).setup().visible().get();
        UserTestSupport.idle();
        // The title sits in the bar beside the back button, not under it.
        assertTrue(mine.findViewById(R.id.tv_title).getTop() < mine.findViewById(R.id.iv_back).getBottom());
        android.support.v7.widget.RecyclerView list = mine.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // With rows bound by the manual measure and layout, exactly one item means only the
        // signed-in user's one post is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(UserTestSupport.findText(list, "九本最强进攻阵容分享，天胡流稳三"));
    }

    @Test
    public void myArticlesRowStaysCompactUnderTheTitle() throws Exception {
        com.pelrodex.user.mine.activity.MyArticleActivity mine = Robolectric.buildActivity(com.pelrodex.user.mine.activity.MyArticleActivity.class).setup().visible().get();
        UserTestSupport.idle();
        // 创作中心 sits in the bar beside the title and the back button.
        assertTrue(mine.findViewById(R.id.tv_func).getTop() < mine.findViewById(R.id.iv_back).getBottom() && mine.findViewById(R.id.tv_title).getTop() < mine.findViewById(R.id.iv_back).getBottom());
        android.widget.TextView title = UserTestSupport.findText(mine.findViewById(R.id.recyclerView), "新版本部落战改动解读");
        // The row that holds the title may be at most four title heights tall.
        assertTrue(((View) title.getParent()).getHeight() <= 4 * title.getHeight());
        // A published article (status 1) names its state after the game.
        assertEquals("已发布", ((android.widget.TextView) ((View) title.getParent()).findViewById(R.id.tv_status)).getText().toString());
        // A user with no articles is told so in the page's middle, not in a corner under the list.
        com.pelrodex.user.session.UserManager.getInstance().updateUser(com.pelrodex.user.net.UserNetHelper.INSTANCE.userLogin("13800000003", UserTestSupport.PASSWORD_MD5).blockingFirst().getData());
        // The page is rebuilt after the local user is switched to the 13800000003 account, signed
        // in with UserTestSupport.PASSWORD_MD5; that account has no articles.
        com.pelrodex.user.mine.activity.MyArticleActivity none = Robolectric.buildActivity(com.pelrodex.user.mine.activity.MyArticleActivity.class).setup().visible().get();
        UserTestSupport.idle();
        View empty = UserTestSupport.findText(none.getWindow().getDecorView(), "还没有发表过文章");
        int[] at = new int[2];
        empty.getLocationOnScreen(at);
        // getLocationOnScreen fills at with x and then y. The message's centre x, at[0] plus half
        // its width, must lie within 10 px of half the recyclerView's width; a 1000-wide list
        // needs a centre between 491 and 509.
        assertTrue(Math.abs(at[0] + empty.getWidth() / 2 - none.findViewById(R.id.recyclerView).getWidth() / 2) < 10);
    }

    @Test
    public void myCommentsSentOnAnArticleAndAPostAreListedAndEachOpens() throws Exception {
        java.util.Map<String, String> onArticle = new java.util.HashMap<>(), onPost = new java.util.HashMap<>();
        onArticle.put("params[topic_id]", "1002");
        onArticle.put("params[content]", "天使野猪稳三");
        // Both comments are sent before MyCommentActivity opens, so its first load includes them:
        // one on topic 1002 through the news model, one on dynamic 2 through the moments model.
        com.pelrodex.news.net.NewsNetModel.INSTANCE.sendComment(onArticle).blockingFirst();
        onPost.put("params[dynamic_id]", "2");
        onPost.put("params[content]", "大家辛苦了");
        com.pelrodex.moments.net.MomentsNetModel.INSTANCE.sendComment(onPost).blockingFirst();
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        UserTestSupport.idle();
        android.support.v7.widget.RecyclerView list = mine.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (String sent : new String[]{"天使野猪稳三", "大家辛苦了"}) {
            View row = UserTestSupport.findText(list, sent);
            // Climbs from the found text to rl_root_view, the view the click is performed on; text
            // outside such a row climbs until getParent is no View and the cast fails.
            while (row.getId() != R.id.rl_root_view) {
                row = (View) row.getParent();
            }
            row.performClick();
            // getNextStartedActivity removes the Intent it returns, so each pass reads the one its
            // own click started. The detail page built from it must show the same comment text.
            Intent opened = org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity();
            android.app.Activity detail = Robolectric.buildActivity(com.pelrodex.news.detail.view.CommentDetailActivity.class, opened).setup().get();
            UserTestSupport.idle();
            assertNotNull(UserTestSupport.findText(detail.getWindow().getDecorView(), sent));
        }
    }

    @Test
    public void myCommentOnADeletedPostIsCleared() throws Exception {
        // Giving topic 503 status "3" in the moments store makes the 厉害 comment the one on a
        // deleted post.
        UserTestSupport.server().store("moments").find("topics", "id", "503").addProperty("status", "3");
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        UserTestSupport.idle();
        android.support.v7.widget.RecyclerView list = mine.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // The count is taken before clearing so the end can expect exactly one fewer.
        int listed = list.getAdapter().getItemCount();
        View row = UserTestSupport.findText(list, "厉害");
        // Climbs to the list's direct child, the whole item, so its size and inner views can be
        // checked.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // One compact item: the comment sits beside the avatar, not in a column of lines under it.
        int[] head = new int[2], text = new int[2];
        row.findViewById(R.id.iv_head).getLocationInWindow(head);
        row.findViewById(R.id.tv_comment).getLocationInWindow(text);
        // The comment starts at or beyond the avatar's right edge, and the item is at most eight
        // tv_name heights tall.
        assertTrue(text[0] >= head[0] + row.findViewById(R.id.iv_head).getWidth());
        assertTrue(row.getHeight() <= 8 * row.findViewById(R.id.tv_name).getHeight());
        // Tapping rl_news opens the dialog tagged "dialogFragment"; its 清除 entry must delete the
        // 厉害 comment from the moments store and drop one item from the list.
        row.findViewById(R.id.rl_news).performClick();
        UserTestSupport.idle();
        DialogFragment dialog = (DialogFragment) mine.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        UserTestSupport.findText(dialog.getDialog().getWindow().getDecorView(), "清除").performClick();
        UserTestSupport.idle();
        assertEquals(null, UserTestSupport.server().store("moments").find("comments", "content", "厉害"));
        assertEquals(listed - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void aCollectedMatchToComeGetsAnAlarmAndDropsIt() throws Exception {
        android.support.v7.app.AppCompatActivity host = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        CollectionMatchFragment matches = CollectionMatchFragment.newInstance();
        // commitNow attaches the fragment at once, so getView() is ready for the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, matches).commitNow();
        UserTestSupport.idle();
        android.widget.ListView list = matches.getView().findViewById(R.id.pinned_list_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View alarm = null;
        // Takes the first laid-out row that has calendar_timeImg; if no row has one, alarm stays
        // null and the click throws.
        for (int i = 0; i < list.getChildCount() && alarm == null; i++) {
            alarm = list.getChildAt(i).findViewById(R.id.calendar_timeImg);
        }
        // The first click records an alarm for match 801 in AlarmRecords and the second removes
        // it; both are checked without idling.
        alarm.performClick();
        assertTrue(AlarmRecords.contains("801"));
        alarm.performClick();
        assertFalse(AlarmRecords.contains("801"));
    }

    /** The user centre shows its tabs even when its post counts can't be had. */
    @Test
    public void theUserCentreShowsItsTabsWhenItsCountsFail() throws Exception {
        // Replaces the user.postnum handler with one that throws a 500 ApiError, so the count
        // request fails.
        UserTestSupport.server().register("user.postnum", call -> {
            throw new stubserver.StubServer.ApiError(500, "服务器错误");
        });
        try {
            UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
            UserTestSupport.idle();
            android.support.v4.view.ViewPager pager = centre.findViewById(R.id.viewPager);
            assertNotNull(pager.getAdapter());
            // The pager still has an adapter with at least one page even though the counts failed.
            assertTrue(pager.getAdapter().getCount() > 0);
        } finally {
            // Runs even when an assertion fails, putting the stock user handlers back so later
            // tests get working counts.
            stubserver.UserHandlers.register(UserTestSupport.server());
        }
    }

    /** Another user's centre keeps showing that user after I save my own signature. */
    @Test
    public void anotherUsersCentreStaysTheirsWhenISaveMySignature() throws Exception {
        Intent intent = new Intent().putExtra("user_id", "10003");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        UserTestSupport.idle();
        String name = ((android.widget.TextView) centre.findViewById(R.id.tv_name)).getText().toString();
        // Posts UpdateSignatureBean(true) on the default EventBus; the page for 10003 must keep
        // the tv_name it showed before.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.pelrodex.user.event.UpdateSignatureBean(true));
        UserTestSupport.idle();
        assertEquals(name, ((android.widget.TextView) centre.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void pullingAnEmptyFormationTabToRefreshEndsTheRefresh() throws Exception {
        android.support.v7.app.AppCompatActivity host = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().visible().get();
        com.pelrodex.user.mine.fragment.MyFormationFragment formations = com.pelrodex.user.mine.fragment.MyFormationFragment.newInstance("10001");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, formations).commitNow();
        UserTestSupport.idle();
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = formations.getView().findViewById(R.id.refreshLayout);
        // autoRefresh starts a pull refresh on the formation tab for 10001. After three seconds of
        // looper time the state must be back to RefreshState.None, not left refreshing.
        refresh.autoRefresh();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(com.scwang.smartrefresh.layout.constant.RefreshState.None, refresh.getState());
    }
}
