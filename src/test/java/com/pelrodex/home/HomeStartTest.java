/*
 * Drives the app's start flow through AppFlashActivity. It covers the first-start agreement dialog
 * and its two buttons, the update dialog shown when the stored agreement_version exceeds the
 * accepted one, and moving a USER_TAG login into UserManager. It also checks HomeActivity's tab
 * bar and double back press, and WXEntryActivity's hand-off. setUp routes RxJava's computation
 * scheduler to a TestScheduler, so the splash timer moves only when nextScreen advances it. Each
 * test writes the GameDataStore values it needs before building the activity, because the activity
 * reads them while starting.
 */
package com.pelrodex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ucm.config.GameDataStore;

import com.pelrodex.base.config.AppConfig;
import com.pelrodex.home.main.activity.AppFlashActivity;
import com.pelrodex.home.main.activity.HomeActivity;
import com.pelrodex.home.main.activity.startquestion.ActivityStartQuestion;
import com.pelrodex.home.main.view.AgreementUpdateDialog;
import com.pelrodex.user.session.UserManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start chain: agreement, init, splash timer, questionnaire or home, the agreement update,
 * the legacy login, and the home screen's tabs and back presses.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    /**
     * Virtual clock behind every computation-scheduler timer; time passes only through
     * advanceTimeBy.
     */
    private TestScheduler timer;

    @Before
    public void setUp() {
        timer = new TestScheduler();
        // Must run before any activity is built. RxJava applies the handler when a timer asks for
        // the computation scheduler, so earlier timers would keep the real one.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer);
    }

    @After
    public void tearDown() {
        // Clears every RxJava hook, including the scheduler handler set in setUp.
        RxJavaPlugins.reset();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly,
     * visiting children in index order. A null result means no match anywhere; a null view also
     * gives null, because neither instanceof check passes.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Idles the main looper first so pending fragment transactions commit, then returns the first
     * fragment of the given type. Only fragments of the activity's own manager are checked, not
     * child managers. Null means none is attached.
     */
    static <T extends DialogFragment> T dialog(AppCompatActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Advances the clock five seconds, lets posted work run, then takes the next started intent.
     * Robolectric removes that intent when it is read, so a second call only sees later starts.
     */
    private String nextScreen(AppCompatActivity activity) {
        timer.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStart_agreementRunsInitOnce_thenSplash_thenQuestionnaire() {
        // Read before the activity exists, because init prefixes this path with rootPath.
        // Comparing against it below proves the prefix was added exactly once.
        String imagePath = AppConfig.imagePath;
        AppFlashActivity activity = Robolectric.buildActivity(AppFlashActivity.class).setup().get();
        assertFalse(HomeInitializer.getInstance().isPrivacyAllowed());
        com.pelrodex.advert.AgreementDialog agreement = dialog(activity, com.pelrodex.advert.AgreementDialog.class);
        assertNotNull(agreement);
        // Before any answer the timer is not running.
        assertNull(nextScreen(activity));

        // The click's work is posted, so the looper is idled before checking its effects.
        findText(agreement.getView(), "同意并继续").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(HomeInitializer.getInstance().isPrivacyAllowed());
        assertTrue(GameDataStore.getBoolean("preference_base", "accepted_agreement", false));
        // init ran once: the storage root was put before each relative path a single time.
        assertEquals(AppConfig.rootPath + imagePath, AppConfig.imagePath);
        // After acceptance, the splash ImageView holds a drawable.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.default_flash)).getDrawable());
        // No askQustion value is stored in this test and the timer leads to ActivityStartQuestion.
        // The update test stores one and reaches HomeActivity.
        assertEquals(ActivityStartQuestion.class.getName(), nextScreen(activity));
    }

    @Test
    public void firstStart_browseOnly_alsoStoresThePrivacyFlag() {
        AppFlashActivity activity = Robolectric.buildActivity(AppFlashActivity.class).setup().get();
        com.pelrodex.advert.AgreementDialog agreement = dialog(activity, com.pelrodex.advert.AgreementDialog.class);
        // The browse-only button also lets init run, as the flag check shows.
        findText(agreement.getView(), "仅浏览").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeInitializer.getInstance().isPrivacyAllowed());
        // Browsing does not accept the agreement, so the next start asks again.
        assertFalse(GameDataStore.getBoolean("preference_base", "accepted_agreement", false));
    }

    @Test
    public void laterStart_raisedAgreementVersion_showsUpdateDialog_thenHome() {
        // Privacy and the agreement are already marked, so the first-start dialog is skipped. Only
        // the version check remains: 1200 stored against 1000 accepted brings up the update
        // dialog.
        HomeInitializer.getInstance().setPrivacyAllowed();
        GameDataStore.putBoolean("preference_base", "accepted_agreement", true);
        GameDataStore.putLong("home_update_agreement", "accepted_agreement_version", 1000L);
        GameDataStore.putLong("home_update_agreement", "agreement_version", 1200L);
        GameDataStore.putString("askQustion", "askQustion", "{\"game\":\"coc\"}");

        AppFlashActivity activity = Robolectric.buildActivity(AppFlashActivity.class).setup().get();
        AgreementUpdateDialog update = dialog(activity, AgreementUpdateDialog.class);
        assertNotNull(update);
        assertNull(dialog(activity, com.pelrodex.advert.AgreementDialog.class));

        findText(update.getView(), "知道了").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming copies 1200 into accepted_agreement_version. The next start then compares
        // 1200 with 1200 and shows no dialog, as in
        // laterStart_sameAgreementVersion_goesStraightOn.
        assertEquals(1200L, GameDataStore.getLong("home_update_agreement", "accepted_agreement_version", 0L));
        assertEquals(HomeActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void laterStart_raisedAgreementVersion_pauseAndResume_keepsTheUpdateDialog() {
        HomeInitializer.getInstance().setPrivacyAllowed();
        GameDataStore.putBoolean("preference_base", "accepted_agreement", true);
        GameDataStore.putLong("home_update_agreement", "accepted_agreement_version", 1000L);
        GameDataStore.putLong("home_update_agreement", "agreement_version", 1200L);
        org.robolectric.android.controller.ActivityController<AppFlashActivity> start =
                Robolectric.buildActivity(AppFlashActivity.class).setup();
        // A pause and resume before confirming must not move on: no activity starts, this one is
        // not finishing, and the dialog is still attached.
        start.pause().resume();
        // Going home needs the updated agreement confirmed first.
        assertNull(shadowOf(start.get()).getNextStartedActivity());
        assertFalse(start.get().isFinishing());
        assertNotNull(dialog(start.get(), AgreementUpdateDialog.class));
    }

    @Test
    public void laterStart_sameAgreementVersion_goesStraightOn() {
        HomeInitializer.getInstance().setPrivacyAllowed();
        GameDataStore.putBoolean("preference_base", "accepted_agreement", true);
        GameDataStore.putLong("home_update_agreement", "accepted_agreement_version", 1200L);
        GameDataStore.putLong("home_update_agreement", "agreement_version", 1200L);
        AppFlashActivity activity = Robolectric.buildActivity(AppFlashActivity.class).setup().get();
        assertNull(dialog(activity, AgreementUpdateDialog.class));
        // With equal versions the timer alone leads on; only the fact that some screen starts is
        // checked.
        assertNotNull(nextScreen(activity));
    }

    @Test
    public void legacyLogin_becomesCurrentUser_andOldPrefsAreCleared() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are there when the activity starts and reads
        // them.
        app.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE).edit()
                .putString("userid", "77").putString("token", "tok-77").putString("nickname", "老玩家").commit();
        Robolectric.buildActivity(AppFlashActivity.class).setup();
        assertEquals("77", UserManager.getInstance().getUser().getUser_id());
        assertEquals("老玩家", UserManager.getInstance().getUser().getNickname());
        // After the move, every key in USER_TAG is removed, not just the three written.
        assertTrue(app.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void legacyLogin_withoutToken_isNotMoved() {
        Context app = RuntimeEnvironment.getApplication();
        // Only userid is stored and no token, so nothing is moved and the stored value is still
        // readable.
        app.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE).edit().putString("userid", "78").commit();
        Robolectric.buildActivity(AppFlashActivity.class).setup();
        assertEquals("78", app.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE).getString("userid", ""));
    }

    @Test
    public void home_showsTheAppsFourTabs_switches_andLeavesOnDoubleBack() {
        // ApplicationP, the app's Application, gave HomeTabManager its tabs (HomeTabsProvider).
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab bar searched by text for each of the four tab names.
        View bar = home.findViewById(R.id.home_tabs);
        String[] names = {"资讯", "发现", "圈子", "我的"};
        for (String name : names) {
            assertNotNull(name, findText(bar, name));
        }
        // The first tab starts selected.
        assertTrue(findText(bar, "资讯").isSelected());

        // Clicking another tab selects it and deselects the previous one.
        findText(bar, "发现").performClick();
        assertTrue(findText(bar, "发现").isSelected());
        assertFalse(findText(bar, "资讯").isSelected());
        // rvContent is the discover list that HomeTabsTest finds in FragmentTools; its presence
        // shows the page was attached.
        assertNotNull(home.findViewById(R.id.rvContent));

        // The first back press leaves the activity open; a second one right after it finishes the
        // activity.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void openFromWeChat_startsTheApp_orShowsTheMessage() {
        // With no extras, WXEntryActivity starts AppFlashActivity and finishes itself.
        com.evvenix.coc.wxapi.WXEntryActivity open = Robolectric.buildActivity(com.evvenix.coc.wxapi.WXEntryActivity.class).setup().get();
        assertEquals(AppFlashActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
        assertTrue(open.isFinishing());

        // With an extInfo extra, its text is shown as a toast.
        Intent show = new Intent(RuntimeEnvironment.getApplication(), com.evvenix.coc.wxapi.WXEntryActivity.class).putExtra("extInfo", "来自微信的消息");
        Robolectric.buildActivity(com.evvenix.coc.wxapi.WXEntryActivity.class, show).setup();
        assertEquals("来自微信的消息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
