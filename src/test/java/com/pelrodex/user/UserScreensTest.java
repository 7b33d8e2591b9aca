/*
 * Robolectric tests that drive the user module's screens against rows kept in the store that
 * UserTestSupport.store() returns. Each test starts signed out, because setUp readies the server
 * and then logs out of the UserManager singleton. A test may sign in the seeded user 10001 and
 * seed or delete store rows. It then builds an activity or fragment and drains the main looper
 * with UserTestSupport.idle() before it reads views, store rows or collected events. The
 * long-blacklist test removes the rows it adds in a finally block, so later tests see the store as
 * it was before.
 */
package com.pelrodex.user;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.user.event.LogoutEvent;
import com.pelrodex.user.evaluation.flow.TestFlowManager;
import com.pelrodex.user.main.ui.MineFragment;
import com.pelrodex.user.main.ui.activitygamecenter.GameCenterActvity;
import com.pelrodex.view.webview.js.JSCallHelper_new;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.setting.activity.GrayListActivity;
import com.pelrodex.user.setting.activity.SettingActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab, logout from the settings, the quiz gate before commenting, the blacklist and the
 * game centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserScreensTest {
    /**
     * Filled by onLogout only while the logout test has this instance registered on EventBus; that
     * test expects exactly one entry.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * EventBus's default thread mode delivers the LogoutEvent on the posting thread, so the event
     * is in the list as soon as the post returns.
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        events.add(event);
    }

    /**
     * server() comes first so the store exists; logout then clears any session an earlier test
     * left in the shared UserManager.
     */
    @Before
    public void setUp() throws Exception {
        UserTestSupport.server();
        UserManager.getInstance().logout();
    }

    /**
     * commitNow attaches the fragment synchronously, so getView() is non-null on return; idle then
     * runs work posted to the main looper while the fragment was created, before any view is read.
     */
    private static MineFragment showMine() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        UserTestSupport.idle();
        return mine;
    }

    /**
     * Dialog content lives in the dialog's own window, not in the activity's hierarchy, so the
     * search starts at that window's decor view; findText returns null when no TextView's text
     * equals the string exactly.
     */
    private static View dialogText(Fragment dialog, String text) {
        return UserTestSupport.findText(((DialogFragment) dialog).getDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void mineTabShowsALoginPromptOrTheUser() throws Exception {
        // setUp has just logged out, so this first fragment renders the signed-out layout.
        View signedOut = showMine().getView();
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.layout_login_out).getVisibility());
        assertEquals(View.GONE, signedOut.findViewById(R.id.layout_logined).getVisibility());

        UserTestSupport.signIn();
        // A second fragment is shown after signIn, so its views are built from the signed-in
        // session.
        View signedIn = showMine().getView();
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.layout_logined).getVisibility());
        assertEquals("部落小明", ((TextView) signedIn.findViewById(R.id.tv_name)).getText().toString());
        // The expected count comes from the store: the number of follows rows whose "to" is 10001.
        // For example, three such rows give "3".
        String fans = String.valueOf(UserTestSupport.store().filter("follows", "to", "10001").size());
        assertEquals(fans, ((TextView) signedIn.findViewById(R.id.tv_fans_num)).getText().toString());
        // The sex badge beside the name is a small badge, not a square taller than the name.
        assertTrue(signedIn.findViewById(R.id.ll_sex_bg).getBackground().getIntrinsicHeight() <= ((TextView) signedIn.findViewById(R.id.tv_name)).getLineHeight());
        // The sign-in button, emptied once sign.info answers, still shows its word.
        TextView sign = signedIn.findViewById(R.id.tvQiandao);
        // The expression yields the hint only when the button is visible and its text is empty;
        // otherwise it yields null, String.valueOf turns that into "null", and the assertion
        // fails.
        assertEquals("签到", String.valueOf(sign.getVisibility() == View.VISIBLE && sign.getText().length() == 0 ? sign.getHint() : null));
    }

    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        UserTestSupport.signIn();
        // Registering before the click ensures the LogoutEvent is not missed; the finally block
        // unregisters so this test instance does not stay on the shared bus.
        EventBus.getDefault().register(this);
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // The click opens a confirmation dialog; idle lets its fragment transaction run, so
            // findFragmentByTag("dialogFragment") can find it.
            settings.findViewById(R.id.logout).performClick();
            UserTestSupport.idle();
            Fragment dialog = settings.getSupportFragmentManager().findFragmentByTag("dialogFragment");
            // Pressing the confirm button starts the logout; the idle after it runs the completion
            // that posts the event and finishes the activity.
            dialogText(dialog, "确认").performClick();
            UserTestSupport.idle();
            assertFalse(UserManager.getInstance().isLogin());
            // Exactly one event is required, so a repeated post fails the test as surely as a
            // missing one.
            assertEquals(1, events.size());
            assertTrue(((LogoutEvent) events.get(0)).isSuccess());
            assertTrue(settings.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void theQuizGateLetsOnlyAPassedUserComment() throws Exception {
        UserTestSupport.signIn();
        // Removing the user's passed_tests row makes the gate treat 10001 as someone who has not
        // yet passed.
        UserTestSupport.store().delete("passed_tests", "user_id", "10001");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An array serves as a mutable counter because the lambdas can capture only effectively
        // final locals; each call of the callback adds one.
        final int[] sent = {0};
        // With no passed row, the callback must not run after the looper drains.
        TestFlowManager.getInstance().start(activity, activity.getSupportFragmentManager(), () -> sent[0]++);
        UserTestSupport.idle();
        assertEquals(0, sent[0]);

        // blockingFirst waits for the report's first emission, so the pass is recorded before the
        // flow is started a second time.
        UserNetHelper.INSTANCE.reportPassTest().blockingFirst();
        TestFlowManager.getInstance().start(activity, activity.getSupportFragmentManager(), () -> sent[0]++);
        UserTestSupport.idle();
        assertEquals(1, sent[0]);
    }

    @Test
    public void theBlacklistListsAndRemovesUsers() throws Exception {
        UserTestSupport.signIn();
        // After blacklisting 10003, the assertion requires that no follows row from 10003 is left
        // in the store.
        UserNetHelper.INSTANCE.addlUserBlack("10003", 0).blockingFirst();
        assertNull(UserTestSupport.store().find("follows", "from", "10003"));

        GrayListActivity gray = Robolectric.buildActivity(GrayListActivity.class).setup().get();
        UserTestSupport.idle();
        // With one blacklisted user the title reads "(1/100)", that is, the entry count over 100.
        assertEquals("黑名单(1/100)", ((TextView) gray.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = gray.findViewById(R.id.recyclerView);
        // The activity is not made visible, so the list has no child rows until it is measured and
        // laid out by hand; a 1000×1000 layout binds row 0 for findViewByPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("皇室老王", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The row's action removes the entry; fetching page 1 afterwards and finding it empty
        // shows the removal reached the store.
        row.findViewById(R.id.tv_gray_action).performClick();
        UserTestSupport.idle();
        assertTrue(UserNetHelper.INSTANCE.getBlackLists(1).blockingFirst().getData().isEmpty());
    }

    @Test
    public void anEmptyBlacklistSaysSoUnderItsTitleBar() throws Exception {
        UserTestSupport.signIn();
        // Deleting every blacks row from 10001 leaves the list empty, so the status view shows
        // instead of rows.
        UserTestSupport.store().delete("blacks", "from", "10001");
        // visible() attaches the window so a real layout pass runs and getTop() returns laid-out
        // positions.
        GrayListActivity gray = Robolectric.buildActivity(GrayListActivity.class).setup().visible().get();
        UserTestSupport.idle();
        // 暂无数据 covers the list's place under the title bar (not the page's foot), and the rules button sits in the bar.
        assertEquals(gray.findViewById(R.id.refreshLayout).getTop(), gray.findViewById(R.id.statusView).getTop());
        // Sharing one parent places the function button in the same bar as the title.
        assertEquals(gray.findViewById(R.id.tv_title).getParent(), gray.findViewById(R.id.iv_func).getParent());
    }

    @Test
    public void anEmptyFeedbackListSaysSoUnderItsTitleBar() throws Exception {
        UserTestSupport.signIn();
        // The same empty-state check as the blacklist test, applied to the user's feedback list
        // after all of 10001's feedbacks rows are deleted.
        UserTestSupport.store().delete("feedbacks", "user_id", "10001");
        com.pelrodex.user.setting.activity.FeedBackMyListActivity mine = Robolectric.buildActivity(com.pelrodex.user.setting.activity.FeedBackMyListActivity.class).setup().visible().get();
        UserTestSupport.idle();
        assertEquals(mine.findViewById(R.id.refreshLayout).getTop(), mine.findViewById(R.id.statusView).getTop());
    }

    @Test
    public void theGameCentrePageBootsAnH5Game() {
        GameCenterActvity centre = Robolectric.buildActivity(GameCenterActvity.class).setup().get();
        UserTestSupport.idle();
        android.webkit.WebView web = centre.findViewById(R.id.webView);
        // The loaded address must be handGameUrl followed by a "?game=" query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(GameCenterActvity.handGameUrl + "?game="));
        // Its own bar (back and the two tabs) heads it with no action bar, and the chosen tab reads apart.
        assertNull(centre.getSupportActionBar());
        TextView left = centre.findViewById(R.id.left_btn), right = centre.findViewById(R.id.right_btn);
        assertTrue(left.getCurrentTextColor() != right.getCurrentTextColor());
        // The object registered under "androidInterface" is called directly, as the page's script
        // would; a return of 0 is the expected result for a startH5Game call.
        JSCallHelper_new page = (JSCallHelper_new) shadowOf(web).getJavascriptInterface("androidInterface");
        assertEquals(0, page.dispatch("{\"method\":\"startH5Game\",\"params\":{\"gameId\":\"2048\"}}"));
        android.content.Intent game = shadowOf(centre).getNextStartedActivity();
        // The started activity's class comes from the dispatched method, and its gameId extra is
        // copied from params ("2048").
        assertEquals("com.tencent.h5game.sdk.H5GameActivity", game.getComponent().getClassName());
        assertEquals("2048", game.getStringExtra("gameId"));
    }

    @Test
    public void theGameCentrePageSeesTheSignedInUser() throws Exception {
        UserTestSupport.signIn();
        GameCenterActvity centre = Robolectric.buildActivity(GameCenterActvity.class).setup().get();
        UserTestSupport.idle();
        android.webkit.WebView web = centre.findViewById(R.id.webView);
        // Passing info as the assertion message puts the returned JSON text into the failure
        // output.
        String info = ((JSCallHelper_new) shadowOf(web).getJavascriptInterface("androidInterface")).getUserInfo();
        assertTrue(info, info.contains("\"user_id\":\"10001\"") && info.contains("\"is_login\":true"));
    }

    @Test
    public void theGameCentreSendsTheSignedInUsersTokenOverHttps() throws Exception {
        UserTestSupport.signIn();
        GameCenterActvity centre = Robolectric.buildActivity(GameCenterActvity.class).setup().get();
        UserTestSupport.idle();
        String url = shadowOf((android.webkit.WebView) centre.findViewById(R.id.webView)).getLastLoadedUrl();
        // "&token=" follows an earlier query parameter, as in "?game=…&token=…", and the address
        // must use https.
        assertTrue(url, url.contains("&token=") && url.startsWith("https://"));
    }

    @Test
    public void theGameCentrePageWithItsBridgeLoadsNoMixedContent() {
        GameCenterActvity centre = Robolectric.buildActivity(GameCenterActvity.class).setup().get();
        UserTestSupport.idle();
        android.webkit.WebView web = centre.findViewById(R.id.webView);
        assertNotNull(shadowOf(web).getJavascriptInterface("androidInterface"));
        // MIXED_CONTENT_NEVER_ALLOW stops a secure page that has the bridge from loading
        // plain-http subresources.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void answeringTheQuizRightPassesItAndSendsTheComment() throws Exception {
        UserTestSupport.signIn();
        UserTestSupport.store().delete("passed_tests", "user_id", "10001");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final int[] sent = {0};
        TestFlowManager.getInstance().start(activity, activity.getSupportFragmentManager(), () -> sent[0]++);
        UserTestSupport.idle();
        // Starting the flow for a user who has not passed shows the warning dialog under the tag
        // "TestWarningDialogFragment1".
        View warning = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TestWarningDialogFragment1")).getView();
        // Each dialog's message or question heads it, above its options and buttons.
        assertTrue(warning.findViewById(R.id.tv_message).getBottom() <= warning.findViewById(R.id.btn_right).getTop());
        // The warning's right button replaces the warning with the quiz dialog tagged
        // "TestingDialogFragment".
        warning.findViewById(R.id.btn_right).performClick();
        UserTestSupport.idle();
        View quiz = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TestingDialogFragment")).getView();
        assertTrue(quiz.findViewById(R.id.tv_question_titile).getBottom() <= quiz.findViewById(R.id.recyclerView_requestion).getTop());
        // An unchosen option's text reads on its light grey ground.
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(activity.getResources().getColor(R.color.t_11), 0xfff8f8f8) >= 4.5);
        // Each entry drives one step: a string picks the option with that text, and null presses
        // submit. The sequence picks one option and submits, then picks two options and submits.
        // idle after each step lets the next question render.
        for (String answer : new String[]{"2次", null, "文明用语", "不发广告", null}) {
            answer(quiz, answer);
            UserTestSupport.idle();
        }
        // Passing writes the passed_tests row back into the store.
        assertNotNull(UserTestSupport.store().find("passed_tests", "user_id", "10001"));
        View done = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TestCompleteDialogFragment")).getView();
        assertTrue(done.findViewById(R.id.tv_message).getBottom() <= done.findViewById(R.id.btn_right).getTop());
        done.findViewById(R.id.btn_right).performClick();
        // The callback runs once, only after the completion dialog's right button, so the comment
        // is sent only after the pass.
        assertEquals(1, sent[0]);
    }

    /** Picks the option showing answer, or submits for null. */
    private static void answer(View quiz, String answer) {
        // Options are rows of a RecyclerView that has not been laid out; measuring and laying it
        // out binds them so findText can reach their TextViews.
        RecyclerView options = quiz.findViewById(R.id.recyclerView_requestion);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        if (answer == null) {
            quiz.findViewById(R.id.btn_submit).performClick();
        } else {
            // The matched TextView may not be clickable itself, so the loop climbs to the nearest
            // clickable ancestor, the option's row, and clicks that.
            View option = UserTestSupport.findText(options, answer);
            while (!option.isClickable()) {
                option = (View) option.getParent();
            }
            option.performClick();
        }
    }

    /** The quiz passed as the screen goes to the background: its end shows on return. */
    @Test
    public void aQuizPassedJustBeforeTheScreenStopsEndsWhenItReturns() throws Exception {
        UserTestSupport.signIn();
        UserTestSupport.store().delete("passed_tests", "user_id", "10001");
        // The controller is kept so the activity's lifecycle can be stepped by hand later in the
        // test.
        org.robolectric.android.controller.ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        android.support.v4.app.FragmentManager fm = screen.get().getSupportFragmentManager();
        // The send callback is empty because this test checks only the dialogs, not the send
        // count.
        TestFlowManager.getInstance().start(screen.get(), fm, () -> { });
        UserTestSupport.idle();
        ((DialogFragment) fm.findFragmentByTag("TestWarningDialogFragment1")).getView().findViewById(R.id.btn_right).performClick();
        UserTestSupport.idle();
        View quiz = ((DialogFragment) fm.findFragmentByTag("TestingDialogFragment")).getView();
        // Four steps leave the final submit, which happens below after the RxAndroid scheduler
        // hooks are reset.
        for (String a : new String[]{"2次", null, "文明用语", "不发广告"}) {
            answer(quiz, a);
            UserTestSupport.idle();
        }
        // The report's answer now waits on the main looper while the screen stops.
        io.reactivex.android.plugins.RxAndroidPlugins.reset();
        // Submitting sends the report; its answer is queued, and the lifecycle steps below run
        // before the looper is drained.
        answer(quiz, null);
        // The activity pauses, saves its state and stops before the queued answer runs; after a
        // saved state, a plain fragment commit is refused by the support FragmentManager.
        screen.pause().saveInstanceState(new android.os.Bundle()).stop();
        // Draining the looper now delivers the report's answer while the screen is stopped.
        UserTestSupport.idle();
        screen.restart().resume();
        UserTestSupport.idle();
        // After restart and resume, the quiz dialog must be gone and the completion dialog
        // showing.
        assertNull(fm.findFragmentByTag("TestingDialogFragment"));
        assertTrue(((DialogFragment) fm.findFragmentByTag("TestCompleteDialogFragment")).getDialog().isShowing());
    }

    /** A blacklist longer than a page: pulled up at its end, the list adds the next page. */
    @Test
    public void aLongBlacklistLoadsItsNextPage() throws Exception {
        UserTestSupport.signIn();
        stubserver.Store store = UserTestSupport.store();
        // Twenty-one users (ids 20000 to 20020, nicknames 路人0 to 路人20) are added and blacklisted,
        // one more than the 20 rows the first page is expected to show.
        for (int i = 0; i < 21; i++) {
            com.google.gson.JsonObject user = new com.google.gson.JsonObject();
            user.addProperty("user_id", String.valueOf(20000 + i));
            user.addProperty("nickname", "路人" + i);
            store.add("users", "user_id", user);
            UserNetHelper.INSTANCE.addlUserBlack(String.valueOf(20000 + i), 0).blockingFirst();
        }
        try {
            // The expected final count includes any blacks rows 10001 already had. For example,
            // one seeded row plus the 21 added ones gives 22.
            int all = store.filter("blacks", "from", "10001").size();
            GrayListActivity gray = Robolectric.buildActivity(GrayListActivity.class).setup().get();
            UserTestSupport.idle();
            RecyclerView list = gray.findViewById(R.id.recyclerView);
            // The first page shows only 20 of the entries.
            assertEquals(20, list.getAdapter().getItemCount());
            View decor = gray.getWindow().getDecorView();
            // An exact 1080×800 decor gives the list a finite viewport, so it can scroll and reach
            // its end.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 800);
            // The oversized scroll is clamped, so it leaves the list at its last row.
            list.scrollBy(0, 100000);
            View refresh = gray.findViewById(R.id.refreshLayout);
            long now = android.os.SystemClock.uptimeMillis();
            // The gesture is a press at y 600 dragged up to y 100 at x 540 and released, each
            // event 50 ms after the one before; this pull-up at the end of the list triggers
            // loading the next page.
            for (float[] e : new float[][]{{android.view.MotionEvent.ACTION_DOWN, 600}, {android.view.MotionEvent.ACTION_MOVE, 560}, {android.view.MotionEvent.ACTION_MOVE, 100}, {android.view.MotionEvent.ACTION_UP, 100}}) {
                refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now += 50, (int) e[0], 540, e[1], 0));
            }
            UserTestSupport.idle();
            // After the next page arrives, the adapter holds every blacks row of 10001.
            assertEquals(all, list.getAdapter().getItemCount());
        } finally {
            // Both the blacks rows and the users rows added above are removed, even when an
            // assertion fails.
            for (int i = 0; i < 21; i++) {
                store.delete("blacks", "to", String.valueOf(20000 + i));
                store.delete("users", "user_id", String.valueOf(20000 + i));
            }
        }
    }
}
