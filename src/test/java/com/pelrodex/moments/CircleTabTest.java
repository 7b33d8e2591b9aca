/*
 * Hosts MomentGameListFragment as HomeActivity's only tab, installed through HomeTabManager, and
 * drives it against the ServerTestSupport server on a tall screen. The tab holds child
 * DynamicListFragments. The child whose getUserVisibleHint is true is taken as the recommend feed,
 * and a hidden one is taken as the newest feed. The tests then follow the tag chooser, the publish
 * popup and the game picker, reading each Intent they start through shadowOf(home).
 */
package com.pelrodex.moments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.ucm.tab.HomeTabManager;
import app.ucm.tab.TabConfigProvider;

import com.pelrodex.home.main.activity.HomeActivity;
import com.pelrodex.moments.gameselect.view.MomentGameListFragment;
import com.pelrodex.moments.label.LabelListActivity;
import com.pelrodex.moments.main.activity.CircleMainActivity;
import com.pelrodex.moments.main.fragment.DynamicListFragment;
import com.pelrodex.moments.send.activity.SendMomentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import com.evvenix.net.ServerTestSupport;

import static com.pelrodex.moments.MomentsTestSupport.findText;
import static com.pelrodex.moments.MomentsTestSupport.idle;
import static com.pelrodex.moments.MomentsTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab 圈子 (MomentGameListFragment) inside the home screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CircleTabTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    /**
     * Builds the home screen with the circle tab, then idles, lays out and idles again, so the
     * feeds from the server have rows on screen.
     */
    private HomeActivity home() {
        final List<HomeActivity.BeanHomeConfig> tabs = new ArrayList<>();
        tabs.add(new HomeActivity.BeanHomeConfig(new MomentGameListFragment(), "圈子", com.pelrodex.home.R.drawable.lscs_home_dynamic_selector));
        HomeTabManager.getInstance().setTabConfigProvider(new TabConfigProvider() {
            @Override
            public Object provide() {
                return tabs;
            }
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        layout(home.getWindow().getDecorView());
        idle();
        return home;
    }

    @Test
    public void circleTab_showsTheGamesFeeds_andOffersLabelsAndPublishing() throws Exception {
        MomentsTestSupport.signIn("10001");
        HomeActivity home = home();
        View root = home.getWindow().getDecorView();

        // the recommend feed of the app's game (blzz) is on screen
        RecyclerView list = null;
        Fragment circle = null;
        // Searches the home fragments for the circle tab, then searches its child fragments for
        // the feed that has a view and is marked visible to the user.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MomentGameListFragment) {
                circle = f;
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof DynamicListFragment && child.getView() != null && child.getUserVisibleHint()) {
                        list = (RecyclerView) child.getView().findViewById(R.id.recyclerView);
                    }
                }
            }
        }
        assertNotNull(list);
        assertNotNull(findText(root, "九本最强进攻阵容分享"));

        // 最新 lists the posts newest first: no row is dated after the row above it
        RecyclerView newest = null;
        // The newest feed is a child that has a view but is not marked visible; if several match,
        // the last one found is used.
        for (Fragment f : circle.getChildFragmentManager().getFragments()) {
            if (f instanceof DynamicListFragment && f.getView() != null && !f.getUserVisibleHint()) {
                newest = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Starts at "9", so the first date, compared as a string, is not above it. String order
        // matches time order only while every tv_time uses the same fixed-width format.
        String above = "9";
        for (int i = 0; i < newest.getChildCount(); i++) {
            String date = ((TextView) newest.getChildAt(i).findViewById(com.pelrodex.view.R.id.tv_time)).getText().toString();
            assertTrue(above + " above " + date, date.compareTo(above) <= 0);
            above = date;
        }

        // the label chooser opens with the circle's tag id, which loadData fetched
        root.findViewById(R.id.tag_choose).performClick();
        Intent labels = shadowOf(home).getNextStartedActivity();
        assertEquals(LabelListActivity.class.getName(), labels.getComponent().getClassName());
        // The tag chooser receives the circle's tag id "11", which the tab fetched from the
        // server.
        assertEquals("11", labels.getStringExtra("gameTagId"));

        // the publish menu: text opens the editor for this circle
        root.findViewById(R.id.iv_publish).performClick();
        idle();
        // The publish menu is a PopupWindow, so its content view is taken from the application
        // shadow's latest popup.
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.rl_text).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(SendMomentActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("blzz", send.getStringExtra("game_alias"));
        assertEquals("部落冲突", send.getStringExtra("game_name"));
        // The default is true, so this check also fails if the extra is missing, not only when it
        // is set to true.
        assertTrue(!send.getBooleanExtra("isPublishVideo", true));
    }

    @Test
    public void gamePicker_listsFollowedThenOtherGames_andOpensAGamesCircle() throws Exception {
        MomentsTestSupport.signIn("10001");
        HomeActivity home = home();
        View root = home.getWindow().getDecorView();

        // ivBack opens the game picker on top of the tab; the layout and idles that follow let its
        // list fill from the server.
        root.findViewById(R.id.ivBack).performClick();
        idle();
        layout(root);
        idle();
        View picker = root.findViewById(R.id.fl_game_select);
        assertEquals(View.VISIBLE, picker.getVisibility());
        RecyclerView games = picker.findViewById(R.id.moment_recycler_view);
        // 我的关注, blzz, lolchess, 其他游戏, brawlstars
        assertEquals(5, games.getAdapter().getItemCount());
        assertNotNull(findText(picker, "我的关注"));
        assertNotNull(findText(picker, "其他游戏"));

        // Picking 云顶之弈 opens CircleMainActivity, which gets a GameInfo extra whose alias is
        // lolchess.
        MomentsTestSupport.row(findText(picker, "云顶之弈")).performClick();
        Intent circle = shadowOf(home).getNextStartedActivity();
        assertEquals(CircleMainActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("lolchess", ((com.pelrodex.moments.gameselect.entity.GameInfo) circle.getSerializableExtra("gameInfo")).getGame_alias());

        // A second press of ivBack hides the picker again.
        root.findViewById(R.id.ivBack).performClick();
        assertEquals(View.GONE, picker.getVisibility());
    }
}
