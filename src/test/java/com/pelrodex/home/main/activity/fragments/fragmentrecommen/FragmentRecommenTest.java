/*
 * Tests the recommend feed both inside HomeActivity and through AdapterRecommenMulti on its own.
 * The home-screen tests install a HomeTabManager provider that returns a single FragmentRecommen
 * tab, build HomeActivity, and wait for the feed's server data. The adapter tests pass
 * hand-written FirstStageBean JSON to setData, then check the flattened row list, the ad markers
 * and the group bounds. One test removes the server's recommend data to make loads fail, and puts
 * it back in finally, along with resetting the Rx plugins, so later tests see the usual feed.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen;

import android.app.Activity;

import com.google.gson.Gson;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.model.AdPositionMarker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.support.v7.widget.RecyclerView;

import app.ucm.tab.HomeTabManager;
import app.ucm.tab.TabConfigProvider;

import com.pelrodex.home.R;
import com.pelrodex.home.main.activity.HomeActivity;

import stubserver.StubServer;

import static com.pelrodex.home.HomeStartTest.findText;
import static com.pelrodex.home.StartQuestionTest.waitFor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The recommend feed's rows: empty sections dropped, a row per non-empty sub, ads at their
 * positions, and the section bounds that titles and dividers follow.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentRecommenTest {

    @BeforeClass
    public static void server() throws Exception {
        if (System.getProperty("app.server") == null) {
            System.setProperty("app.server", StubServer.start(0).url());
        }
    }

    @Test
    public void feed_showsItsSections_andTheFooterTakesAVote() throws Exception {
        // The list is captured by the provider, so HomeActivity builds exactly this one tab,
        // holding the feed fragment the test keeps a reference to.
        final List<HomeActivity.BeanHomeConfig> tabs = new ArrayList<>();
        final FragmentRecommen feed = new FragmentRecommen();
        tabs.add(new HomeActivity.BeanHomeConfig(feed, "推荐", R.drawable.lscs_home_news_selector));
        HomeTabManager.getInstance().setTabConfigProvider(new TabConfigProvider() {
            @Override
            public Object provide() {
                return tabs;
            }
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = home.findViewById(R.id.rvContent);
        // Waits until a section title from the server is drawn, which shows that the first load
        // has finished.
        waitFor(() -> findText(list, "今日必读") != null);
        final AdapterRecommenMulti rows = feed.recommenAdapter;
        // The row count after the first load; its last entry is the footer bean that carries the
        // vote state.
        final int firstStage = rows.getItemCount();
        // The footer asks whether the feed helped.
        final BeanRecommen footer = (BeanRecommen) rows.getDataList().get(firstStage - 1);
        // The footer is the last row, so the list scrolls there and idles before findText looks
        // for its button.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        findText(list, "有用").performClick();
        // The vote is recorded on the same footer bean, so the wait ends once its feedback_status
        // turns 1.
        waitFor(() -> footer.getFeedback_status() == 1);
    }

    @Test
    public void feed_whenDestroyed_leavesItsBannerOffTheBus() throws Exception {
        final List<HomeActivity.BeanHomeConfig> tabs = new ArrayList<>();
        final FragmentRecommen feed = new FragmentRecommen();
        tabs.add(new HomeActivity.BeanHomeConfig(feed, "推荐", R.drawable.lscs_home_news_selector));
        // The provider is written as a lambda here; it behaves the same as the anonymous class in
        // the other tests.
        HomeTabManager.getInstance().setTabConfigProvider(() -> tabs);
        org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The banner adapter joins the default EventBus as the activity comes up, and the destroy
        // below must remove it again.
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(feed.fixedTitleAdapter));
        home.pause().stop().destroy();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(feed.fixedTitleAdapter));
    }

    private static BeanRecommen.FirstStageBean stage(String json) {
        // Gson's fromJson on a string reads leniently, which is why the test JSON can use unquoted
        // keys and single quotes.
        return new Gson().fromJson(json, BeanRecommen.FirstStageBean.class);
    }

    @Test
    public void feed_dropsEmptySections_givesEachSubARow_andPutsAdsAtTheirPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Section a has three subs, the middle one with no items; section b has only an empty sub;
        // section c has one sub.
        BeanRecommen.FirstStageBean two = stage("{title:'a',subs:[{type:'tool',items:[{id:'1'}]},{type:'tool',items:[]},{type:'square',items:[{id:'2'}]}]}");
        BeanRecommen.FirstStageBean empty = stage("{title:'b',subs:[{type:'tool',items:[]}]}");
        BeanRecommen.FirstStageBean one = stage("{title:'c',subs:[{type:'match',items:[{id:'3'}]}]}");
        AdCacheManager.getInstance().record("recommen");
        // Two ads for the recommen tag, at positions 2 and 9.
        for (int position : new int[]{2, 9}) {
            ADOneBean ad = new ADOneBean();
            ad.tag = "recommen";
            ad.position_list = position;
            AdCacheManager.getInstance().addAd(ad);
        }

        AdapterRecommenMulti adapter = new AdapterRecommenMulti(activity);
        adapter.setData(new ArrayList<Object>(Arrays.asList(two, empty, one)));

        // The empty section is gone; the ad at 2 stands before the second section; 9 is past the end.
        assertEquals(Arrays.asList(two, one), adapter.dataList);
        List rows = adapter.getDataList();
        assertEquals(4, rows.size());
        assertSame(two, ((BeanRecommenAdapterUse) rows.get(0)).bean);
        assertEquals(2, ((BeanRecommenAdapterUse) rows.get(1)).position);
        assertEquals(2, ((AdPositionMarker) rows.get(2)).adPosition);
        assertSame(one, ((BeanRecommenAdapterUse) rows.get(3)).bean);
        // Rows 0 and 1 form section a, so 0 starts it and 1 ends it. Row 3 starts section c, after
        // the ad.
        assertTrue(adapter.isGroupStart(0));
        assertFalse(adapter.isGroupEnd(0));
        assertFalse(adapter.isGroupStart(1));
        assertTrue(adapter.isGroupEnd(1));
        assertTrue(adapter.isGroupStart(3));
    }

    @Test
    public void topicSection_withoutItsColour_stillShowsTheTopic() {
        // This time the activity is set up, because views are inflated and laid out from its
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdapterRecommenMulti adapter = new AdapterRecommenMulti(activity);
        // A discuss section carrying user_count 128 and no colour field.
        adapter.setData(new ArrayList<Object>(Arrays.asList(stage("{title:'热门话题',subs:[{type:'discuss',items:[{id:'11',name:'你的十二本用什么阵？',user_count:128}]}]}"))));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Measures and lays out a 720 by 1280 list, so the RecyclerView creates and binds its
        // rows; with no layout, there would be no child views for findText to search.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals("128人参与讨论", findText(list, "128人参与讨论").getText().toString());
    }

    @Test
    public void feed_afterMoreThanThreeFailedLoads_offersTheQuestionnaire() throws Exception {
        // Takes the server that ServerTestSupport shares, so this test edits the store the app's
        // requests actually use.
        StubServer server = com.evvenix.net.ServerTestSupport.server();
        // Removing recommend from the home store makes every feed load fail; the removed element
        // is kept so it can be put back.
        com.google.gson.JsonElement feeds = server.store("home").root.remove("recommend");
        try {
            final List<HomeActivity.BeanHomeConfig> tabs = new ArrayList<>();
            final FragmentRecommen feed = new FragmentRecommen();
            tabs.add(new HomeActivity.BeanHomeConfig(feed, "推荐", R.drawable.lscs_home_news_selector));
            HomeTabManager.getInstance().setTabConfigProvider(new TabConfigProvider() {
                @Override
                public Object provide() {
                    return tabs;
                }
            });
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Idles once, so whatever the tab ran as it started has finished before the loads
            // below are counted.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // After these two further failed loads, no dialog has appeared yet; the next load
            // below brings it up.
            for (int i = 0; i < 2; i++) {
                feed.loadRecommenList();
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
            feed.loadRecommenList();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The dialog's positive button must lead to the questionnaire screen.
            offer.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("com.pelrodex.home.main.activity.startquestion.ActivityStartQuestion",
                    org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.store("home").root.add("recommend", feeds);
            // Clears any RxJava and RxAndroid plugin hooks, so none carry over into later tests in
            // the JVM.
            io.reactivex.plugins.RxJavaPlugins.reset();
            io.reactivex.android.plugins.RxAndroidPlugins.reset();
        }
    }
}
