/*
 * Opens the moments circle screens under Robolectric on a tall screen qualifier, so each feed lays
 * out several rows, with ServerTestSupport applied as a rule. A circle is reached by routing
 * /circleMainList through RouterUtil, capturing the Intent the application would start, and
 * building that activity. Helpers from MomentsTestSupport sign in, idle the looper, force layout
 * and climb to rows. The tests check the label header and the filter, likes stored in the server's
 * ups table, the label chooser, and an ad loaded for the label's newest feed.
 */
package com.pelrodex.moments;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.moments.detail.view.TopicDetaiActivity;
import com.pelrodex.moments.label.LabelListActivity;
import com.pelrodex.moments.main.activity.CircleMainActivity;
import com.pelrodex.moments.main.fragment.DynamicListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static com.pelrodex.moments.MomentsTestSupport.findText;
import static com.pelrodex.moments.MomentsTestSupport.idle;
import static com.pelrodex.moments.MomentsTestSupport.layout;
import static com.pelrodex.moments.MomentsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * One label's circle (route /circleMainList), its post feed, the filter and the label chooser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CircleScreensTest {
    /**
     * As a JUnit rule, ServerTestSupport is applied around each test in this class.
     */
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    /**
     * The first idle runs startup posts and server callbacks. Laying out the decor view makes the
     * RecyclerViews create their rows, and the second idle runs the work that layout posted.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        layout(activity.getWindow().getDecorView());
        idle();
        return activity;
    }

    /**
     * Navigates from the application context and returns the Intent that was started, without
     * starting the activity; the result is null if nothing was started.
     */
    private static Intent routed(String path, Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        RouterUtil.navigate(app, RouteConfig.MODULE_TOPIC, path, bundle);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns the list from the first DynamicListFragment that has a view, or null if there is
     * none.
     */
    private static RecyclerView feed(CircleMainActivity circle) {
        for (Fragment f : circle.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicListFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /**
     * Label 101 of game blzz, marked as coming from a tag. The route must resolve to
     * CircleMainActivity before the activity is built.
     */
    private static CircleMainActivity labelCircle() {
        Bundle bundle = new Bundle();
        bundle.putString("labelId", "101");
        bundle.putString("game_alias", "blzz");
        bundle.putBoolean("isFromTag", true);
        Intent intent = routed("/circleMainList", bundle);
        assertEquals(CircleMainActivity.class.getName(), intent.getComponent().getClassName());
        return open(CircleMainActivity.class, intent);
    }

    @Test
    public void labelCircle_showsTheLabelsHeaderAndPosts_andTheFilterNarrowsThem() throws Exception {
        MomentsTestSupport.signIn("10001");
        CircleMainActivity circle = labelCircle();
        View root = circle.getWindow().getDecorView();
        assertEquals("进攻阵容", ((TextView) root.findViewById(R.id.tv_name)).getText().toString());
        // the label's name sits at the header's foot (its count and logo are hidden), not at its top
        View name = root.findViewById(R.id.tv_name);
        // The name's bottom equals its parent's height, so the name sits at the foot of the
        // header.
        assertEquals(((View) name.getParent()).getHeight(), name.getBottom());
        assertNotNull(findText(root, "九本最强进攻阵容分享"));
        assertNotNull(findText(root, "一段进攻录像"));
        // A post that is not under label 101 must not appear in this circle.
        assertNull(findText(root, "部落战打完了"));

        // only posts by women: neither author of label 101 is one
        root.findViewById(R.id.iv_filter).performClick();
        idle();
        // The filter sheet opens as the latest dialog. Picking female and then confirming should
        // hide both of label 101's posts.
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.filter_sex_female);
        sheet.performClick();
        sheet.getRootView().findViewById(R.id.filter_ensure).performClick();
        idle();
        layout(root);
        idle();
        // The filtered post is looked for only after a fresh layout and idle, so the rows are
        // rebound from the filtered data.
        assertNull(findText(root, "九本最强进攻阵容分享"));
    }

    @Test
    public void postFeed_likeCountsOnce_andARowOpensItsDetail() throws Exception {
        MomentsTestSupport.signIn("10003");
        CircleMainActivity circle = labelCircle();
        View root = circle.getWindow().getDecorView();
        // row() climbs from the post's title to the row view that holds the like and comment
        // buttons.
        View post = row(findText(root, "九本最强进攻阵容分享"));

        post.findViewById(com.pelrodex.view.R.id.tv_zan).performClick();
        idle();
        Store store = MomentsTestSupport.store();
        // The like must reach the server's ups table under key "10003:0:1", not only change the
        // count on screen.
        assertNotNull(store.find("ups", "key", "10003:0:1"));
        // The row is looked up again after layout, because the old view may have been rebound.
        layout(root);
        idle();
        post = row(findText(root, "九本最强进攻阵容分享"));
        assertEquals("2", ((TextView) post.findViewById(com.pelrodex.view.R.id.tv_zan)).getText().toString());
        // the comment count "1" beside the like count "2" shows its comment icon
        assertNotNull(((TextView) post.findViewById(com.pelrodex.view.R.id.tv_comment)).getCompoundDrawables()[0]);

        post.performClick();
        Intent detail = null;
        // The detail intent is read from the circle only while a DynamicListFragment is among its
        // fragments; otherwise detail stays null and the assertion fails.
        for (Fragment f : circle.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicListFragment) {
                detail = shadowOf(circle).getNextStartedActivity();
            }
        }
        assertNotNull(detail);
        assertEquals(TopicDetaiActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("topic_id"));
    }

    @Test
    public void labelChooser_listsTheGamesLabels_andOpensOnesCircle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelListActivity.class);
        intent.putExtra("gameTagId", "11");
        intent.putExtra("game_alias", "blzz");
        intent.putExtra("game_name", "部落冲突");
        LabelListActivity labels = open(LabelListActivity.class, intent);
        View root = labels.getWindow().getDecorView();
        assertNotNull(findText(root, "#部落战#"));
        // A label the server does not list for tag 11 must be absent.
        assertNull(findText(root, "#上分阵容#"));

        row(findText(root, "#部落战#")).performClick();
        Intent circle = shadowOf(labels).getNextStartedActivity();
        assertEquals(CircleMainActivity.class.getName(), circle.getComponent().getClassName());
        // Tapping the label passes its id "102" and isFromTag true, the same extras labelCircle
        // builds for the route.
        assertEquals("102", circle.getStringExtra("labelId"));
        assertEquals(true, circle.getBooleanExtra("isFromTag", false));
    }

    /**
     * An EventBus subscriber that records each BeanCircle posted while it is registered, so the
     * test can see what the feed asks the ads module to fill.
     */
    public static class AdCatcher {
        final java.util.List<com.pelrodex.eventbus.BeanCircle> asked = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void ask(com.pelrodex.eventbus.BeanCircle circle) {
            asked.add(circle);
        }
    }

    @Test
    public void adRow_takesItsSlotInTheFeed_andAsksTheAdsModuleToFillIt() throws Exception {
        MomentsTestSupport.signIn("10001");
        CircleMainActivity circle = labelCircle();
        View root = circle.getWindow().getDecorView();
        AdCatcher catcher = new AdCatcher();
        org.greenrobot.eventbus.EventBus.getDefault().register(catcher);

        // an advert loaded for the 2nd row of this label's newest feed
        com.pelrodex.advertnew.ADOneBean ad = new com.pelrodex.advertnew.ADOneBean();
        // The tag names label 101's newest feed, the list this circle shows, so the ad lands in
        // that list.
        ad.tag = "circle_listtype_newest_101";
        ad.position_list = 2;
        ad.position_banner = 1;
        com.pelrodex.advertnew.AdCacheManager.getInstance().addAd(ad);
        // Tells the cache's listeners about the new ad, so the feed inserts its row without
        // reloading.
        com.pelrodex.advertnew.AdCacheManager.getInstance().notifyChanged(ad);
        idle();
        layout(root);
        idle();

        // Three items: the ad plus two posts.
        assertEquals(3, feed(circle).getAdapter().getItemCount());
        assertEquals(1, catcher.asked.size());
        // The event carries only this ad, together with the fl_ad container the row supplies for
        // it.
        assertEquals(java.util.Collections.singletonList(ad), catcher.asked.get(0).adBeans);
        assertEquals(com.pelrodex.view.R.id.fl_ad, catcher.asked.get(0).viewGroup.getId());
        // Unregisters the catcher, so it does not keep collecting events after this test.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(catcher);

        // the post below the advert still opens itself
        row(findText(root, "九本最强进攻阵容分享")).performClick();
        assertEquals("1", shadowOf(circle).getNextStartedActivity().getStringExtra("topic_id"));
    }
}
