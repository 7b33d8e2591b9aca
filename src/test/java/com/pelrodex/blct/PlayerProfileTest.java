package com.pelrodex.blct;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.evvenix.share.view.ShareBottomDialog;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.tribe.activity.EditStrayActivity;
import com.pelrodex.blct.tribe.activity.StrayTribeActivity;
import com.pelrodex.blct.tribe.activity.TribePlayerActivity;
import com.pelrodex.blct.tribe.activity.WandererListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ucm.config.GameDataStore;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A player's profile by deep link (route "/cocTagInfo?player_tag=", the tag without its '#'):
 * the name and tag from the game data.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerProfileTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void deepLink_showsPlayer() throws Exception {
        TribePlayerActivity host = Robolectric.buildActivity(TribePlayerActivity.class).get();
        RouterUtil.openUri(host, "exampleapp://blct/cocTagInfo?player_tag=Q8RJ0V");
        Intent next = shadowOf(host).getNextStartedActivity();
        TribePlayerActivity page = Robolectric.buildActivity(TribePlayerActivity.class, next).setup().get();
        BlctTestSupport.idle();
        assertEquals("小美", ((TextView) page.findViewById(R.id.card_nick_name)).getText().toString());
        assertEquals("#Q8RJ0V", ((TextView) page.findViewById(R.id.card_tag)).getText().toString());
        // Beside her clan's name, its badge and its country.
        assertEquals("中国", ((TextView) page.findViewById(R.id.card_country_name)).getText().toString());
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) page.findViewById(R.id.card_tribe_img), R.drawable.blct_card_tribe_name));
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) page.findViewById(R.id.card_country_img), 0));
        // The bar and the player's name, tag and clan head the page, above the season panels.
        BlctTestSupport.layout(page.getWindow().getDecorView());
        assertTrue(y(page.findViewById(R.id.activity_share)) < y(page.findViewById(R.id.card_nick_name)));
        assertTrue(y(page.findViewById(R.id.card_tribe_name)) < y(page.findViewById(R.id.tribe_data_container)));
        // A season panel is its title over a 主世界 row and a 夜世界 row, each its label beside its two values.
        View season = page.findViewById(R.id.pre_season_layout);
        assertTrue(y(season.findViewById(R.id.season_title)) < y(BlctTestSupport.findText(season, "主世界")));
        assertEquals(y(BlctTestSupport.findText(season, "主世界")), y(BlctTestSupport.findText(season, "3210")));
        assertEquals(y(BlctTestSupport.findText(season, "夜世界")), y(BlctTestSupport.findText(season, "17")));
        // The best season panel shows the best season, not the previous one again.
        assertNotNull(BlctTestSupport.findText(page.findViewById(R.id.best_season_layout), "3560"));
        // The summary tiles, two a row, each its icon beside its value over its label; the labels' row
        // then lies just above the stray block, without a gap.
        View tile = page.findViewById(R.id.summary_tag1);
        assertEquals(y(tile), y(page.findViewById(R.id.summary_tag2)));
        TextView trophies = tile.findViewById(R.id.card_exp_value);
        assertEquals("3380", trophies.getText().toString());
        assertTrue(tile.findViewById(R.id.card_exp_img).getRight() <= ((View) trophies.getParent()).getLeft());
        assertTrue(y(trophies) < y(BlctTestSupport.findText(tile, "奖杯")));
        assertEquals("430", ((TextView) page.findViewById(R.id.summary_tag8).findViewById(R.id.card_exp_value)).getText().toString());
        View labels = page.findViewById(R.id.summary_tag9);
        assertTrue(y(page.findViewById(R.id.stray_layout)) < y(labels) + 2 * labels.getHeight());
        // The stray block names each value: its label beside it.
        View stray = page.findViewById(R.id.stray_layout);
        assertEquals(y(BlctTestSupport.findText(stray, "联赛")), y(BlctTestSupport.findText(stray, "参加")));
        assertEquals(y(BlctTestSupport.findText(stray, "捐兵")), y(BlctTestSupport.findText(stray, "积极捐兵")));
        // She is in 龙之谷, as the header says, and her stray status agrees.
        assertNotNull(BlctTestSupport.findText(stray, "有部落，想换一个"));
        // The share picture takes summary_container: it holds the season panels, the tiles and the stray block.
        View summary = page.findViewById(R.id.summary_container);
        assertNotNull(summary.findViewById(R.id.best_season_layout));
        assertNotNull(BlctTestSupport.findText(summary, "3380"));
        assertNotNull(BlctTestSupport.findText(summary, "积极捐兵"));
        assertTrue(y(stray) + stray.getHeight() <= y(summary) + summary.getHeight());
        // The picture's foot is the share's title and words, not an empty stretch.
        assertNotNull(BlctTestSupport.findText(page.findViewById(R.id.tribe_share_layout), "一键生成“你”的个人部落数据！"));
        // The header's level cells read the player's values: 经验等级, 大本营等级, 夜世界等级, 星数.
        assertEquals("148", ((TextView) page.findViewById(R.id.card_exp_value)).getText().toString());
        assertEquals("12", ((TextView) page.findViewById(R.id.card_th_value)).getText().toString());
        assertEquals("8", ((TextView) page.findViewById(R.id.card_bh_value)).getText().toString());
        assertEquals("436", ((TextView) page.findViewById(R.id.card_star_value)).getText().toString());
        // Beside the halls' levels, their pictures; under the summary, the hero grid: 英雄 over a hero and his level.
        assertNotNull(((android.widget.ImageView) page.findViewById(R.id.card_th_img)).getDrawable());
        RecyclerView grid = summary.findViewById(R.id.recycler_view);
        assertEquals("英雄", ((TextView) grid.getChildAt(0).findViewById(R.id.card_hero_title)).getText().toString());
        View hero = grid.getChildAt(1);
        assertNotNull(((android.widget.ImageView) hero.findViewById(R.id.hero_image)).getDrawable());
        assertEquals("50", ((TextView) hero.findViewById(R.id.hero_level)).getText().toString());
    }

    private static int y(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Wanderers: a bound player registers from the profile's edit (choices saved on that page
     * before); the discover tab's list shows the registered players, and its filter narrows it.
     */
    @Test
    public void wanderers_register_andList() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        BlctTestSupport.bind(server.server(), "10001", "#P2Y9LC");
        GameDataStore.putString("blct_game_data", "10001_#P2Y9LC", "无部落，求收留,积极捐兵,参加,水晶,10级以上,每周");
        TribePlayerActivity host = Robolectric.buildActivity(TribePlayerActivity.class).get();
        RouterUtil.openUri(host, "exampleapp://blct/cocTagInfo?player_tag=P2Y9LC");
        TribePlayerActivity profile = Robolectric.buildActivity(TribePlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        BlctTestSupport.idle();
        profile.findViewById(R.id.tribe_player_edit).performClick();
        EditStrayActivity edit = Robolectric.buildActivity(EditStrayActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        BlctTestSupport.idle();
        // 捐兵's choices: each option a row, the tapped one marked, 确定 and 取消 below them in the window.
        View donate = BlctTestSupport.findText(edit.findViewById(R.id.stray_info_layout), "捐兵");
        while (!donate.isClickable()) {
            donate = (View) donate.getParent();
        }
        donate.performClick();
        BlctTestSupport.idle();
        android.app.Dialog choices = ShadowDialog.getLatestDialog();
        TextView sometimes = BlctTestSupport.findText(choices.getWindow().getDecorView(), "偶尔捐兵");
        ((View) sometimes.getParent()).performClick();
        BlctTestSupport.idle();
        TextView often = BlctTestSupport.findText(choices.getWindow().getDecorView(), "积极捐兵");
        assertTrue(sometimes.isSelected() && sometimes.getBackground().getCurrent() != often.getBackground().getCurrent());
        View cancel = choices.findViewById(R.id.edit_cancel);
        assertTrue(y(sometimes) < y(cancel) && y(cancel) + cancel.getHeight() <= choices.getWindow().getDecorView().getHeight());
        choices.findViewById(R.id.edit_ok).performClick();
        edit.findViewById(R.id.stray_register).performClick();
        BlctTestSupport.idle();
        assertEquals("2", Store.text(server.server().store("blct").find("strays", "player_tag", "#P2Y9LC"), "donate"));
        // Reopened, the card names the registered choices and its edit shows them chosen, each beside its label.
        RouterUtil.openUri(host, "exampleapp://blct/cocTagInfo?player_tag=P2Y9LC");
        TribePlayerActivity card = Robolectric.buildActivity(TribePlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        BlctTestSupport.idle();
        assertEquals("偶尔捐兵", ((TextView) card.findViewById(R.id.donate_value)).getText().toString());
        card.findViewById(R.id.tribe_player_edit).performClick();
        EditStrayActivity again = Robolectric.buildActivity(EditStrayActivity.class,
                shadowOf(card).getNextStartedActivityForResult().intent).setup().get();
        BlctTestSupport.idle();
        BlctTestSupport.layout(again.getWindow().getDecorView());
        View rows = again.findViewById(R.id.stray_info_layout);
        assertEquals(y(BlctTestSupport.findText(rows, "部落等级")), y(BlctTestSupport.findText(rows, "10级以上")));
        assertTrue(y(BlctTestSupport.findText(rows, "部落状态")) < y(BlctTestSupport.findText(rows, "部落战频率")));
        // A bar heads the page (返回, title, 保存) and the card's name and tag share a line above its level cells.
        assertEquals(y(again.findViewById(R.id.activity_back)), y(again.findViewById(R.id.stray_save)));
        assertEquals(y(again.findViewById(R.id.card_nick_name)), y(again.findViewById(R.id.card_tag)));
        assertEquals(y(again.findViewById(R.id.card_th_img)), y(again.findViewById(R.id.card_bh_img)));
        // 登记说明 reads above the rows, and a tap on it opens the registration notes.
        assertEquals("登记说明", ((TextView) again.findViewById(R.id.data_title_show)).getText().toString());
        again.findViewById(R.id.data_title_show).performClick();
        assertNotNull(BlctTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "流浪之家登记说明"));

        StrayTribeActivity page = Robolectric.buildActivity(StrayTribeActivity.class).setup().get();
        BlctTestSupport.idle();
        // His player is registered: the bar says so, not 未登记.
        assertEquals("流浪中", ((TextView) page.findViewById(R.id.tv_func)).getText().toString());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertNotNull(BlctTestSupport.row(list, "阿强"));
        assertNotNull(BlctTestSupport.row(list, "小美"));
        // A row reads as one item: its values share a couple of lines.
        assertTrue(BlctTestSupport.row(list, "小美").getHeight() <= 3 * BlctTestSupport.findText(list, "小美").getHeight());
        // A row names the donating and war frequency, not their ids.
        assertNotNull(BlctTestSupport.findText(BlctTestSupport.row(list, "小美"), "积极捐兵"));
        assertNotNull(BlctTestSupport.findText(BlctTestSupport.row(list, "小美"), "每周"));
        // A row names the user who registered the player, and when.
        assertNotNull(BlctTestSupport.findText(BlctTestSupport.row(list, "阿强"), "部落小明"));
        assertNotNull(BlctTestSupport.findText(BlctTestSupport.row(list, "阿强"), "刚刚"));
        // One bar heads the page, above the list: 返回, the title 流浪之家 and 流浪中 on a line; a row shows its user's avatar.
        assertTrue(page.findViewById(R.id.tv_title).getBottom() <= page.findViewById(R.id.status_view).getTop());
        BlctTestSupport.layout(page.getWindow().getDecorView());
        assertTrue(y(page.findViewById(R.id.iv_back)) == y(page.findViewById(R.id.tv_title)) && y(page.findViewById(R.id.tv_title)) == y(page.findViewById(R.id.tv_func)));
        assertNotNull(((android.widget.ImageView) BlctTestSupport.row(list, "小美").findViewById(R.id.user_avatar)).getDrawable());

        // The filter: town hall 13 only.
        page.findViewById(R.id.wanderer_filter).performClick();
        BlctTestSupport.idle();
        View sheet = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("filter")).getView();
        BlctTestSupport.row((RecyclerView) sheet.findViewById(R.id.recyclerView_first), "13本").performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();
        BlctTestSupport.idle();
        assertNotNull(BlctTestSupport.row(list, "阿强"));
        assertNull(BlctTestSupport.row(list, "小美"));
        // The discover entry 流浪玩家's page: its title and 未登记 sit in the bar beside 返回.
        WandererListActivity entry = Robolectric.buildActivity(WandererListActivity.class).setup().get();
        View back = entry.findViewById(R.id.iv_back);
        assertTrue(y(entry.findViewById(R.id.tv_title)) < y(back) + back.getHeight());
        assertTrue(y(entry.findViewById(R.id.tv_func)) < y(back) + back.getHeight());
        server.server().store("blct").delete("strays", "player_tag", "#P2Y9LC");
        server.server().store("blct").delete("bindings", "user_id", "10001");
        BlctTestSupport.signOut();
    }

    /** The own profile: update (the server's data refreshed), the stitched screenshot shared, unbind. */
    @Test
    public void ownProfile_update_share_unbind() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        BlctTestSupport.bind(server.server(), "10001", "#P2Y9LC");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TribePlayerActivity host = Robolectric.buildActivity(TribePlayerActivity.class).get();
        RouterUtil.openUri(host, "exampleapp://blct/cocTagInfo?player_tag=P2Y9LC");
        TribePlayerActivity page = Robolectric.buildActivity(TribePlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        BlctTestSupport.idle();

        // The server's count changed since the page opened: the refresh shows the new one in the summary.
        server.server().store("blct").find("players", "tag", "#P2Y9LC").addProperty("trophies", "4903");
        page.findViewById(R.id.activity_refresh).performClick();
        BlctTestSupport.idle();
        assertEquals("已更新到我们可以获取的最新数据", ShadowToast.getTextOfLatestToast());
        assertNotNull(BlctTestSupport.findText(page.findViewById(R.id.tribe_data_container), "4903"));
        assertNotNull(Store.text(server.server().store("blct").find("players", "tag", "#P2Y9LC"), "update_time"));

        page.findViewById(R.id.activity_share).performClick();
        BlctTestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareBottomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // On a screen that ends just below the grid's top, the grid still lays out every hero and troop, with their groups' titles.
        RecyclerView grid = page.findViewById(R.id.summary_container).findViewById(R.id.recycler_view);
        View decor = page.getWindow().getDecorView();
        int height = y(grid) + 40;
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), height);
        assertEquals(grid.getAdapter().getItemCount(), grid.getChildCount());
        // The unbind button scrolls into the screen's height, where a finger reaches it.
        BlctTestSupport.layout(page.getWindow().getDecorView());
        BlctTestSupport.unbind(page, server.server());
        BlctTestSupport.signOut();
    }
}
