package com.pelrodex.blct;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.blct.tribe.activity.TribeDetailActivity;
import com.pelrodex.blct.tribe.activity.TribeListActivity;
import com.pelrodex.blct.tribe.fragment.AllTribeFragment;
import com.pelrodex.blct.tribe.fragment.TribeWarsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing clans (the tools tab's "找部落" opens TribeListActivity): the clans listed (their type
 * and war frequency by name), and a row
 * opening that clan's detail by its tag (its stats and recruit), the filter by clan level (a
 * filter matching nothing shows its status over the list), and a clan's war log and league wars.
 */
@RunWith(RobolectricTestRunner.class)
public class ClanListTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void listAndOpenClan() throws Exception {
        // Two more members of 龙之谷, so that one ranks fourth.
        for (String name : new String[]{"大壮", "小飞"}) {
            com.google.gson.JsonObject p = new com.google.gson.JsonObject();
            p.addProperty("tag", "#" + name);
            p.addProperty("name", name);
            p.addProperty("clan_tag", "#2LQ8");
            server.server().store("blct").add("players", "tag", p);
        }
        TribeListActivity page = Robolectric.buildActivity(TribeListActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView clans = null;
        View status = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllTribeFragment) {
                clans = f.getView().findViewById(R.id.recyclerView);
                status = f.getView().findViewById(R.id.statusView);
            }
        }
        // A row names its clan's type and war frequency.
        assertNotNull(BlctTestSupport.findText(BlctTestSupport.row(clans, "星辰部落"), "竞技"));
        assertNotNull(BlctTestSupport.findText(BlctTestSupport.row(clans, "星辰部落"), "偶尔"));
        // A row reads as one item: its values share a couple of lines.
        assertTrue(BlctTestSupport.row(clans, "龙之谷").getHeight() <= 3 * BlctTestSupport.findText(clans, "龙之谷").getHeight());
        // Its badge shows the clan's picture, beside its country the flag.
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) BlctTestSupport.row(clans, "龙之谷").findViewById(R.id.img_bg_color), R.drawable.b1_placeholder_square));
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) BlctTestSupport.row(clans, "龙之谷").findViewById(R.id.tribe_country_icon), 0));
        // 返回, the title and the my-tribes icon make one bar: back at the left, the icon at the right.
        BlctTestSupport.layout(page.getWindow().getDecorView());
        View back = page.findViewById(R.id.iv_back), title = page.findViewById(R.id.tv_title), mine = page.findViewById(R.id.iv_func);
        assertTrue(back.getTop() < title.getBottom() && mine.getTop() < title.getBottom() && back.getRight() < mine.getLeft());
        // The title 部落招募 heads the page, above the list.
        assertTrue(page.findViewById(R.id.tv_title).getBottom() <= page.findViewById(R.id.formation_list_container).getTop());
        BlctTestSupport.row(clans, "龙之谷").performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TribeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("#2LQ8", next.getStringExtra("param_tag"));
        TribeDetailActivity detail = Robolectric.buildActivity(TribeDetailActivity.class, next).setup().get();
        BlctTestSupport.idle();
        // The header shows the clan's badge, its country's flag and its type by name.
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) detail.findViewById(R.id.tribe_avatar), R.drawable.img_placeholder_small));
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) detail.findViewById(R.id.tribe_country_icon), 0));
        assertEquals("休闲", ((android.widget.TextView) detail.findViewById(R.id.tv_tribe_invite)).getText().toString());
        assertEquals("9本", ((android.widget.TextView) detail.findViewById(R.id.tribe_request_layout)
                .findViewById(R.id.tribe_value)).getText().toString());
        // A summary cell sits in from the edge, its small grey label apart from its value.
        BlctTestSupport.layout(detail.getWindow().getDecorView());
        View cell = ((android.view.ViewGroup) detail.findViewById(R.id.tribe_request_layout)).getChildAt(0);
        android.widget.TextView label = cell.findViewById(R.id.tribe_label), value = cell.findViewById(R.id.tribe_value);
        assertTrue(cell.getLeft() > 0 && label.getTextSize() < value.getTextSize() && label.getCurrentTextColor() != value.getCurrentTextColor());
        // 招募信息 lines up with its cells, and each of the 11 概况 cells names an item.
        View recruitTitle = detail.findViewById(R.id.tribe_request_title);
        assertEquals(recruitTitle.getPaddingLeft(), cell.getLeft());
        android.view.ViewGroup summary = detail.findViewById(R.id.tribe_summary_layout);
        for (int i = 0; i < summary.getChildCount(); i++) {
            assertTrue(((android.widget.TextView) summary.getChildAt(i).findViewById(R.id.tribe_label)).length() > 0);
        }
        // The bar lies over the header's colour; a member is one compact row.
        View header = detail.findViewById(R.id.tribe_header_layout);
        assertTrue(header.getBackground() != null && BlctTestSupport.covers(header, detail.findViewById(R.id.activity_back)));
        // Its back, refresh and share are icons inset in their touch areas, the two at the right apart, each its own.
        android.widget.ImageView refresh = detail.findViewById(R.id.tribe_detail_refresh), share = detail.findViewById(R.id.tribe_detail_share);
        for (View icon : new View[]{detail.findViewById(R.id.activity_back), refresh, share}) {
            assertTrue(icon.isShown() && icon.getPaddingLeft() > 0);
        }
        assertTrue(refresh.getRight() < share.getLeft()
                && shadowOf(refresh.getDrawable()).getCreatedFromResId() != shadowOf(share.getDrawable()).getCreatedFromResId());
        BlctTestSupport.findText(detail.getWindow().getDecorView(), "/成员").performClick();
        BlctTestSupport.idle();
        BlctTestSupport.layout(detail.getWindow().getDecorView());
        View member = BlctTestSupport.row((RecyclerView) detail.findViewById(R.id.recycler_view), "阿强");
        assertTrue(member.getHeight() <= 3 * BlctTestSupport.findText(member, "阿强").getHeight());
        // A member's first value is his experience level, not his town hall's; the next his trophies.
        assertEquals("205", ((android.widget.TextView) member.findViewById(R.id.member_tag_first)).getText().toString());
        assertEquals("4820", ((android.widget.TextView) member.findViewById(R.id.member_tag_second)).getText().toString());
        // The first three members get the three medals, with no number on them; the fourth reads 4.
        RecyclerView ranks = detail.findViewById(R.id.recycler_view);
        int[] medals = {R.drawable.blct_item_members_first, R.drawable.blct_item_members_second, R.drawable.blct_item_members_third};
        for (int i = 0; i < 3; i++) {
            android.widget.TextView rank = ranks.getChildAt(i).findViewById(R.id.member_rank);
            assertEquals(medals[i], shadowOf(rank.getBackground()).getCreatedFromResId());
            assertEquals("", rank.getText().toString());
        }
        assertEquals("4", ((android.widget.TextView) BlctTestSupport.row(ranks, "小飞").findViewById(R.id.member_rank)).getText().toString());

        // The filter's groups as the code reads them: clan level first.
        page.findViewById(R.id.tribe_filter).performClick();
        BlctTestSupport.idle();
        BlctTestSupport.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        BlctTestSupport.tapInDialog("8级");
        BlctTestSupport.tapInDialog("确定");
        assertNotNull(BlctTestSupport.row(clans, "星辰部落"));
        assertNull(BlctTestSupport.row(clans, "龙之谷"));

        // 8级 and 水晶 match no clan: the status says so over the whole list.
        page.findViewById(R.id.tribe_filter).performClick();
        BlctTestSupport.idle();
        BlctTestSupport.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        BlctTestSupport.tapInDialog("水晶");
        BlctTestSupport.tapInDialog("确定");
        BlctTestSupport.layout(page.getWindow().getDecorView());
        assertNotNull(BlctTestSupport.findText(status, "没有匹配的内容"));
        assertTrue(BlctTestSupport.covers(status, clans));
    }

    /** A clan's badge comes in after its page is laid out, as on a device: the tab picked next is laid out all the same. */
    @Test
    public void badgeAfterLayout_nextTabLaidOut() throws Exception {
        stubserver.StubServer stub = server.server();
        io.reactivex.plugins.RxJavaPlugins.reset(); // the clan comes in on the app's own threads
        io.reactivex.android.plugins.RxAndroidPlugins.reset();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TribeDetailActivity.class).putExtra("param_tag", "#9PV2");
        TribeDetailActivity detail;
        synchronized (stub) { // the page shows before the clan comes in, and holds its badge back
            detail = Robolectric.buildActivity(TribeDetailActivity.class, open).setup().get();
            com.bumptech.glide.Glide.with(detail);
            BlctTestSupport.idle(); // Glide's part of the page starts (which resumes it) before the pause
            com.bumptech.glide.Glide.with(detail).pauseRequests();
        }
        for (int i = 0; i < 100 && detail.findViewById(R.id.tribe_summary_layout) == null; i++) {
            Thread.sleep(20);
            BlctTestSupport.idle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // 星辰部落 takes no part in the league: its 联赛 says so, not the filter's 不限.
        assertNotNull(BlctTestSupport.findText(detail.findViewById(R.id.tribe_summary_layout), "不参加"));
        com.bumptech.glide.Glide.with(detail).resumeRequests();
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) detail.findViewById(R.id.tribe_avatar), R.drawable.img_placeholder_small));
        BlctTestSupport.findText(detail.getWindow().getDecorView(), "/成员").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(detail.findViewById(R.id.recycler_view).getWidth() > 0);
    }

    /** A clan's 战绩 tab lists its wars with their opponents, and its league wars after the switch. */
    @Test
    public void warTab_listsWars_andLeagueWars() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TribeDetailActivity.class).putExtra("param_tag", "#2LQ8");
        TribeDetailActivity detail = Robolectric.buildActivity(TribeDetailActivity.class, open).setup().get();
        BlctTestSupport.idle();
        detail.findViewById(R.id.data_title_third).performClick();
        BlctTestSupport.idle();
        android.view.View wars = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            wars = f instanceof TribeWarsFragment ? f.getView() : wars;
        }
        RecyclerView list = wars.findViewById(R.id.recycler_view);
        assertNotNull(BlctTestSupport.row(list, "星辰部落"));
        // The switch reads 对战日志/联赛 on one line; a war is a card, its two clans face each other on one row.
        BlctTestSupport.layout(detail.getWindow().getDecorView());
        View show = wars.findViewById(R.id.data_title_show), hide = wars.findViewById(R.id.data_title_hide);
        assertTrue(show.getTop() == hide.getTop() && show.getRight() <= hide.getLeft());
        View war = BlctTestSupport.row(list, "星辰部落");
        View left = war.findViewById(R.id.war_left_name), right = war.findViewById(R.id.war_right_name);
        assertTrue(left.getTop() == right.getTop() && left.getRight() < right.getLeft());
        wars.findViewById(R.id.data_title_hide).performClick();
        assertNull(BlctTestSupport.row(list, "2026-12-10"));
        assertNotNull(BlctTestSupport.row(list, "2026-12-05"));
    }

    /** With no previous rank known, a clan's member does not read as dropped. */
    @Test
    public void memberWithoutPreviousRank_notShownAsDropped() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TribeDetailActivity.class).putExtra("param_tag", "#2LQ8");
        TribeDetailActivity detail = Robolectric.buildActivity(TribeDetailActivity.class, open).setup().get();
        BlctTestSupport.idle();
        BlctTestSupport.findText(detail.getWindow().getDecorView(), "/成员").performClick();
        BlctTestSupport.idle();
        BlctTestSupport.layout(detail.getWindow().getDecorView());
        View member = BlctTestSupport.row((RecyclerView) detail.findViewById(R.id.recycler_view), "阿强");
        android.widget.ImageView trend = member.findViewById(R.id.member_status);
        assertEquals(R.drawable.blct_item_members_up, shadowOf(trend.getDrawable()).getCreatedFromResId());
    }
}
