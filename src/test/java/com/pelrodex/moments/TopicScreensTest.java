/*
 * Opens a post's detail, a tribe post's detail and the vertical video feed through the app's
 * router, acts on them as a user would, and checks the stub server's stores. routed() sends a
 * bundle along a route path, takes the intent the application recorded as started, checks its
 * target class and builds that activity. Likes are checked only after waitForDelayedSend(). The
 * two video tests replace RxJava's io scheduler so answers arrive after the first layout, and they
 * poll the main looper until the list fills. Menu actions go through the share panel dialog and
 * then AnzoConfirm's confirm dialog, with BaseActivity.currentActivity set to the screen
 * beforehand.
 */
package com.pelrodex.moments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ThemeUtils;
import com.google.gson.JsonObject;
import com.pelrodex.moments.detail.view.TopicBLCTActivity;
import com.pelrodex.moments.detail.view.TopicDetaiActivity;
import com.pelrodex.moments.main.activity.VideoListPlayActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Store;

import static com.pelrodex.moments.MomentsTestSupport.findText;
import static com.pelrodex.moments.MomentsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post's detail (route /topicDetail) and the vertical video feed (route /videoPlayList).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TopicScreensTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    /**
     * Navigates from the application context, so the started intent is read from the application's
     * shadow rather than from an activity's. The class-name assertion fails at once when a route
     * leads to another screen; the recorded intent, carrying whatever extras the router put on it,
     * is then used to build and set up the activity, and the looper is idled once.
     */
    private static <T extends Activity> T routed(Class<T> type, String path, Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        RouterUtil.navigate(app, RouteConfig.MODULE_TOPIC, path, bundle);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The like is sent once the 3 s grouping delay has passed. */
    private static void waitForDelayedSend() throws InterruptedException {
        // Sleeps in real time and then idles so the main looper runs what the delayed send posted;
        // 3500 ms is 500 ms past the 3 s delay.
        Thread.sleep(3500);
        idle();
    }

    @Test
    public void detail_showsThePostAndItsComments_likesAndFollowsTheAuthor() throws Exception {
        MomentsTestSupport.signIn("10003");
        // Seeds one reply by 10001 under comment 1 of post 1 before the screen loads, so that
        // comment's row shows a single reply.
        JsonObject reply = new JsonObject();
        for (String[] f : new String[][]{{"topic_id", "1"}, {"parent_id", "1"}, {"user_id", "10001"}, {"content", "谢谢支持"}}) {
            reply.addProperty(f[0], f[1]);
        }
        MomentsTestSupport.store().add("comments", "id", reply);
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", "1");
        bundle.putString("game_alias", "blzz");
        TopicDetaiActivity detail = routed(TopicDetaiActivity.class, "/topicDetail", bundle);
        View root = detail.getWindow().getDecorView();
        assertNotNull(findText(root, "九本最强进攻阵容分享"));
        // row() climbs to the list row holding the comment's text, so the reply and the more
        // button are looked up within that comment alone.
        View comment = MomentsTestSupport.row(findText(root, "学到了，谢谢分享"));
        assertNotNull(findText(comment, "谢谢支持"));
        assertEquals("its one reply is shown, and no more to open", View.GONE, comment.findViewById(R.id.tv_more).getVisibility());

        TextView up = root.findViewById(R.id.bottom_up_count);
        // The bottom bar's counts show their icons, telling comments from likes.
        assertNotNull(up.getCompoundDrawables()[0]);
        assertNotNull(((TextView) root.findViewById(R.id.bttom_msg_count)).getCompoundDrawables()[0]);
        // The tap marks the like selected at once; the request follows only after the grouping
        // delay.
        up.performClick();
        assertEquals(true, up.isSelected());
        waitForDelayedSend();
        Store store = MomentsTestSupport.store();
        // The like row's key joins the user id, 0 and the post id with colons, here user 10003 and
        // post 1.
        assertNotNull(store.find("ups", "key", "10003:0:1"));

        // 10003 follows the author already: the button shows it, and a tap unfollows
        assertEquals(true, root.findViewById(R.id.attention).isSelected());
        // The tap goes to the attention_bg container, while the followed state is read from the
        // attention view inside it.
        root.findViewById(R.id.attention_bg).performClick();
        idle();
        assertEquals(false, root.findViewById(R.id.attention).isSelected());
        // Scans every follow from 10003 for one to the author 10001; none may remain after the
        // unfollow.
        boolean follows = false;
        for (com.google.gson.JsonObject f : MomentsTestSupport.server().store("user").filter("follows", "from", "10003")) {
            follows |= "10001".equals(Store.text(f, "to"));
        }
        assertEquals(false, follows);
        // Checks that the detail screen's theme resolves the t_5 attribute to a non-zero color.
        assertNotEquals("replies' names take the theme's t_5", 0, ThemeUtils.getAttrColor(detail, R.attr.t_5));
    }

    @Test
    public void videoFeed_playsTheAuthorsVideo_andALikeReachesTheServer() throws Exception {
        MomentsTestSupport.signIn("10001");
        // requests take a while in the background, so answers reach the main looper after the
        // screen's first layout, as on a device
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(command -> new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            command.run();
        }).start()));
        // The handler hands back the scheduler it is given, so main-thread work keeps going to the
        // Android main looper, which idle() drains.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> scheduler);
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", "3");
        bundle.putString("user_id", "10003");
        bundle.putString("game_alias", "blzz");
        VideoListPlayActivity videos = routed(VideoListPlayActivity.class, "/videoPlayList", bundle);
        View root = videos.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Polls up to 50 times, 100 ms apart, idling each time, until the adapter exists, has
        // items and has laid-out children; after about 5 s the assertions below report whatever is
        // there.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(100);
            idle();
        }
        // the author's newer video comes before the one opened, which is on screen
        assertEquals(2, list.getAdapter().getItemCount());
        // findFirstVisibleItemPosition needs the laid-out children the loop waited for; position 1
        // is the opened post 3.
        assertEquals(1, ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertNotNull(findText(root, "一段进攻录像"));
        // the comment count shows its icon, the like its own art, and the play switch tells playing from paused
        assertTrue(((ViewGroup) root.findViewById(R.id.ll_pl)).getChildAt(0) instanceof ImageView);
        // Backgrounds from the same resource share a constant state, so different states show the
        // like has its own art rather than the collect icon's.
        assertNotEquals(root.findViewById(R.id.img_collect).getBackground().getConstantState(), root.findViewById(R.id.img_zan).getBackground().getConstantState());
        ImageView play = root.findViewById(R.id.img_play_switch);
        // getCurrent() gives the drawable matching the view's present state, so flipping selected
        // must change it.
        Drawable shown = play.getDrawable().getCurrent();
        play.setSelected(!play.isSelected());
        assertNotEquals(shown, play.getDrawable().getCurrent());

        // The count on screen rises to 1 at once, before any request is sent.
        root.findViewById(R.id.ll_zan).performClick();
        assertEquals("1", ((TextView) root.findViewById(R.id.tv_zan_num)).getText().toString());
        waitForDelayedSend();
        // the request's thread waits 300 ms before it runs, longer on a busy machine
        for (int i = 0; i < 100 && MomentsTestSupport.store().find("ups", "key", "10001:0:3") == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(MomentsTestSupport.store().find("ups", "key", "10001:0:3"));
    }

    @Test
    public void videoFeed_theAuthorDeletesTheVideoOnScreen() throws Exception {
        MomentsTestSupport.signIn("10003");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // requests are answered once the screen has had its first layout, as on a device
        java.util.concurrent.CountDownLatch laidOut = new java.util.concurrent.CountDownLatch(1);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(command -> new Thread(() -> {
            try {
                laidOut.await();
            } catch (InterruptedException ignored) {
            }
            command.run();
        }).start()));
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> scheduler);
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", "3");
        bundle.putString("user_id", "10003");
        bundle.putString("game_alias", "blzz");
        VideoListPlayActivity videos = routed(VideoListPlayActivity.class, "/videoPlayList", bundle);
        // Releases every waiting request together.
        laidOut.countDown();
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(100);
            idle();
        }
        // back up to the author's newer video, 部落战三星录像 (post 6), and delete it from its menu
        list.smoothScrollToPosition(0);
        idle();
        android.support.v7.widget.LinearLayoutManager manager = (android.support.v7.widget.LinearLayoutManager) list.getLayoutManager();
        assertEquals(0, manager.findFirstVisibleItemPosition());
        // Set by hand, as the menu() helper does, so the share panel opens over the video screen.
        com.pelrodex.base.BaseActivity.currentActivity = videos;
        manager.findViewByPosition(0).findViewById(R.id.ll_share).performClick();
        idle();
        // The share panel is Robolectric's latest dialog; tap() climbs from the found text to the
        // first ancestor with a click listener.
        MomentsTestSupport.tap(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        idle();
        try {
            AnzoConfirm.confirm(videos, "确定删除");
            // Waits up to about 10 s, idling, for the screen to finish after the confirmed delete.
            for (int i = 0; i < 100 && !videos.isFinishing(); i++) {
                Thread.sleep(100);
                idle();
            }
            // Post 6 now has status "3", while post 3, the one opened, keeps "1".
            assertEquals("3", Store.text(MomentsTestSupport.store().find("topics", "id", "6"), "status"));
            assertEquals("1", Store.text(MomentsTestSupport.store().find("topics", "id", "3"), "status"));
        } finally {
            // the other video tests list both posts
            MomentsTestSupport.store().find("topics", "id", "6").addProperty("status", "1");
            MomentsTestSupport.store().find("topics", "id", "3").addProperty("status", "1");
        }
    }

    /**
     * Collects the topic ids of DeleteTopicEvents posted on the default bus while it is
     * registered; its subscriber method is public for EventBus's reflective lookup.
     */
    public static class Catcher {
        final java.util.List<String> deleted = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void deleted(com.pelrodex.router.event.DeleteTopicEvent event) {
            deleted.add(event.getTopicId());
        }
    }

    /** Taps an item of the post's menu (the share panel). */
    private static void menu(TopicDetaiActivity detail, String item) {
        // the screen on top, as the app's lifecycle callbacks record it
        com.pelrodex.base.BaseActivity.currentActivity = detail;
        // The menu button opens the share panel, which is then the latest dialog Robolectric has
        // recorded.
        detail.findViewById(R.id.detail_menu).performClick();
        idle();
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        MomentsTestSupport.tap(findText(panel.getWindow().getDecorView(), item));
        idle();
    }

    @Test
    public void detailMenu_favouritesThePost_andItsAuthorDeletesIt() throws Exception {
        MomentsTestSupport.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Catcher catcher = new Catcher();
        org.greenrobot.eventbus.EventBus.getDefault().register(catcher);
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", "2");
        bundle.putString("game_alias", "blzz");
        TopicDetaiActivity detail = routed(TopicDetaiActivity.class, "/topicDetail", bundle);
        // the post's two pictures show, in cells of non-zero size
        android.widget.GridView pictures = (android.widget.GridView) ((android.view.ViewGroup) detail.findViewById(R.id.content_imgs)).getChildAt(0);
        assertEquals(true, pictures.getChildCount() == 2 && pictures.getChildAt(0).getWidth() > 0 && pictures.getChildAt(0).getHeight() > 0);

        menu(detail, "收藏");
        // 我的收藏's circle list shows it first
        assertEquals("2", com.pelrodex.user.net.UserNetHelper.INSTANCE.getCollectionDynamicList("0", "").blockingFirst().getData().get(0).getId());

        // not the author: the post stays
        // only the author is offered 删除
        detail.findViewById(R.id.detail_menu).performClick();
        idle();
        // 10001 is not post 2's author, so the panel has no delete item.
        assertEquals(null, findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));

        // Signing in as 10002 and routing the same bundle opens a fresh detail screen seen by the
        // post's author.
        MomentsTestSupport.signIn("10002");
        TopicDetaiActivity own = routed(TopicDetaiActivity.class, "/topicDetail", bundle);
        menu(own, "删除");
        AnzoConfirm.confirm(own, "确定删除");
        // The confirmed delete leaves post 2 with status "3".
        assertEquals("3", Store.text(MomentsTestSupport.store().find("topics", "id", "2"), "status"));
        // singletonList checks both that exactly one event arrived and that it carries id "2".
        assertEquals(java.util.Collections.singletonList("2"), catcher.deleted);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(catcher);
    }

    @Test
    public void tribePost_aTribeManagerHidesItFromTheTribe() throws Exception {
        MomentsTestSupport.signIn("10001");
        // Adds 10001 to tribe 1 in the blct store with role "3", which this test treats as a tribe
        // manager.
        JsonObject manager = new JsonObject();
        manager.addProperty("tribe_id", "1");
        manager.addProperty("user_id", "10001");
        manager.addProperty("role", "3");
        MomentsTestSupport.server().store("blct").add("tribe_members", "id", manager);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", "5");
        bundle.putString("game_alias", "blzz");
        bundle.putString("tribe_id", "1");
        // can_shield goes in with the bundle and is expected back, true, on the result intent once
        // the post is hidden.
        bundle.putBoolean("can_shield", true);
        TopicBLCTActivity tribePost = routed(TopicBLCTActivity.class, "/blctTopicDetail", bundle);
        assertNotNull(findText(tribePost.getWindow().getDecorView(), "部落招人"));

        menu(tribePost, "屏蔽动态");
        AnzoConfirm.confirm(tribePost, "确定屏蔽");
        // Hiding from the tribe sets tribe_hidden to "1" on post 5, after which the screen
        // finishes with a result.
        assertEquals("1", Store.text(MomentsTestSupport.store().find("topics", "id", "5"), "tribe_hidden"));
        assertEquals(true, tribePost.isFinishing());
        assertEquals(true, shadowOf(tribePost).getResultIntent().getBooleanExtra("can_shield", false));
    }

    /**
     * Searches the activity's fragments for an AnzoUiDialog1Fragment with a showing dialog whose
     * window holds a text containing the button text. It clicks that text view itself, idles and
     * stops at the first match. Fragments without a dialog are skipped, and an AssertionError
     * naming the button is thrown when nothing matches.
     */
    static final class AnzoConfirm {
        /** Taps the button of the confirm dialog (an AnzoUiDialog1Fragment) that shows the text. */
        static void confirm(android.support.v4.app.FragmentActivity activity, String button) {
            for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.pelrodex.view.dialog.AnzoUiDialog1Fragment && ((com.pelrodex.view.dialog.AnzoUiDialog1Fragment) f).getDialog() != null) {
                    android.widget.TextView b = findText(((com.pelrodex.view.dialog.AnzoUiDialog1Fragment) f).getDialog().getWindow().getDecorView(), button);
                    if (b != null) {
                        b.performClick();
                        idle();
                        return;
                    }
                }
            }
            throw new AssertionError("no dialog with " + button);
        }
    }
}
