/*
 * Runs HomeActivity with a single tab chosen by each test, against a StubServer whose URL goes in
 * the app.server system property. homeWith hands HomeTabManager a provider with that one tab and
 * then builds the activity, so the provider must be replaced before each build. Content arrives
 * asynchronously, so tests poll with StartQuestionTest.waitFor and search views with
 * HomeStartTest.findText. The last test changes the UCM switch in shared preferences and restores
 * an empty config in finally.
 */
package com.pelrodex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ucm.config.UcmConfigManager;
import app.ucm.tab.HomeTabManager;
import app.ucm.tab.TabConfigProvider;

import com.pelrodex.common.entity.GameTemplateBean;
import com.pelrodex.home.main.activity.HomeActivity;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.BeanFragmentMessageTab;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.FragmentMessage;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.FragmentMessageItem;
import com.pelrodex.home.main.activity.fragments.fragmenttools.FragmentTools;
import com.pelrodex.home.main.activity.fragments.fragmenttools.ModuleNavigator;
import com.pelrodex.home.main.activity.fragments.fragmenttools.ToolDataManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.pelrodex.home.HomeStartTest.findText;
import static com.pelrodex.home.StartQuestionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news and discover tabs inside the home screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Runs once per class. If app.server already holds a value, it is kept and no server starts.
     */
    @BeforeClass
    public static void server() throws Exception {
        if (System.getProperty("app.server") == null) {
            System.setProperty("app.server", StubServer.start(0).url());
        }
    }

    /**
     * The list holds one tab: the given page, the given title and the news selector icon.
     */
    private static HomeActivity homeWith(final Fragment page, String title) {
        final List<HomeActivity.BeanHomeConfig> tabs = new ArrayList<>();
        tabs.add(new HomeActivity.BeanHomeConfig(page, title, R.drawable.lscs_home_news_selector));
        HomeTabManager.getInstance().setTabConfigProvider(new TabConfigProvider() {
            @Override
            public Object provide() {
                return tabs;
            }
        });
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Whether the text shows once the list is scrolled to its end. */
    private static boolean atEnd(RecyclerView list, String text) {
        // RecyclerView binds only rows near the visible range, so it is scrolled to the last index
        // and the looper idled to run layout before searching.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return findText(list, text) != null;
    }

    /**
     * Unlike HomeStartTest.nextScreen, no clock is advanced here; it only flushes posted work
     * before taking the next started intent.
     */
    private static String nextScreen(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void news_channelsFromTheServer_firstPage_thenMoreBelowTheLastArticle() throws Exception {
        final HomeActivity home = homeWith(new FragmentMessage(), "资讯");
        final View strip = home.findViewById(R.id.tabLayout);
        // Waits until the channel strip shows both channel names loaded from the server.
        waitFor(() -> findText(strip, "推荐") != null && findText(strip, "版本") != null);

        FragmentMessageItem page = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Matches top-level fragments by the name in their serialized tab bean; if several
            // match, the last one wins.
            if (f instanceof FragmentMessageItem && "推荐".equals(((BeanFragmentMessageTab) f.getArguments().getSerializable("bean")).getName())) {
                page = (FragmentMessageItem) f;
            }
        }
        final FragmentMessageItem first = page;
        final RecyclerView list = (RecyclerView) first.getScrollableView();
        // The newest article is a video: its row shows the video's length (125.6 s).
        waitFor(() -> findText(list, "02:06") != null);
        // on a dark chip, so the white figures read over the light cover placeholder
        assertNotNull(findText(list, "02:06").getBackground());
        // The first page ends with the tenth newest article; more brings the two below it.
        waitFor(() -> atEnd(list, "部落战技巧：如何选择对手"));
        // Called with null instead of a refresh layout, to request the next page directly without
        // a pull gesture.
        first.onLoadMore(null);
        waitFor(() -> atEnd(list, "部落冲突新版本前瞻：九本新防御"));

        // The search icon starts NewsSearchActivity.
        home.findViewById(R.id.ivSearch).performClick();
        assertEquals("com.pelrodex.news.search.view.NewsSearchActivity", nextScreen(home));
    }

    @Test
    public void discover_showsItsSections_andEntriesOpenModules() throws Exception {
        final HomeActivity home = homeWith(new FragmentTools(), "发现");
        final RecyclerView list = home.findViewById(R.id.rvContent);
        // The section header appearing marks the end of the page's load.
        waitFor(() -> findText(list, "热门") != null);

        assertNotNull(findText(list, "游戏大厅"));
        // Scrolls to the last row so the album entry is bound, then clicks the parent view of its
        // text rather than the text itself.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(list, "攻略专辑").getParent()).performClick();
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals("com.pelrodex.news.album.activity.AlbumDetailActivity", album.getComponent().getClassName());
        // The clicked module travels as a Serializable extra under params_discovery_data, keeping
        // the id from the server data.
        assertEquals("113", ((GameTemplateBean.ModuleDetailBean) album.getSerializableExtra("params_discovery_data")).getId());

        GameTemplateBean.ModuleDetailBean guide = null;
        // Takes the last module whose flag is "3" from the template the page has loaded into
        // ToolDataManager.
        for (GameTemplateBean.ModuleDetailBean detail : ToolDataManager.getInstance().gameTemplate.getData()) {
            if ("3".equals(detail.getFlag())) {
                guide = detail;
            }
        }
        // Opening the module directly, without a click, still starts WebViewActivity with a local
        // asset page as its url.
        ModuleNavigator.getInstance().openModule(home, guide);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("com.pelrodex.view.webview.WebViewActivity", web.getComponent().getClassName());
        assertEquals("file:///android_asset/home/guide.html", web.getStringExtra("url"));
    }

    @Test
    public void discover_bannerOpensItsPage() throws Exception {
        final HomeActivity home = homeWith(new FragmentTools(), "发现");
        final android.view.ViewGroup banner = home.findViewById(R.id.vpContent);
        // The wait ends once the banner pager holds an ImageView child, meaning its pages are
        // built.
        waitFor(() -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof android.widget.ImageView);
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("com.pelrodex.view.webview.WebViewActivity", web.getComponent().getClassName());
        // The banner's url comes from the server's discover data.
        assertEquals("https://example.com/discover", web.getStringExtra("url"));
    }

    @Test
    public void discover_gameHallEntry_isHiddenWhenTheSwitchListsAllChannels() throws Exception {
        // Writes a UCM config that sets f_ch_strategy_mobgame_off to "all". The refresh makes the
        // manager read it before the page is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("UCM", Context.MODE_PRIVATE).edit()
                .putString("UCM", "{\"code\":200,\"data\":{\"version\":\"99\",\"config\":{\"f_ch_strategy_mobgame_off\":\"all\"}}}")
                .commit();
        UcmConfigManager.getInstance().refresh();
        try {
            final HomeActivity home = homeWith(new FragmentTools(), "发现");
            final RecyclerView list = home.findViewById(R.id.rvContent);
            waitFor(() -> findText(list, "热门") != null);
            // The hot section shows, so the page has loaded, yet the game hall entry is missing.
            assertNull(findText(list, "游戏大厅"));
        } finally {
            // Restores an empty config and refreshes again even if an assertion fails. Both the
            // stored preferences and the singleton's state carry into later tests.
            RuntimeEnvironment.getApplication().getSharedPreferences("UCM", Context.MODE_PRIVATE).edit()
                    .putString("UCM", "{\"code\":200,\"data\":{\"version\":\"99\",\"config\":{}}}").commit();
            UcmConfigManager.getInstance().refresh();
        }
    }
}
