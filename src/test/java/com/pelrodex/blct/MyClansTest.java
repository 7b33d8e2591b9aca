package com.pelrodex.blct;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.blct.tribe.activity.BindTribeTagActivity;
import com.pelrodex.blct.tribe.activity.EditRecruitActivity;
import com.pelrodex.blct.tribe.activity.MyTribesActivity;
import com.pelrodex.blct.tribe.activity.TribeDetailActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My clans (MyTribesActivity): the bound player's clan as the card (none before a tag is bound),
 * recruiting as its recruit says; the other clans listed apart from it, each clan opening, and
 * deleting one removes the user's own copy on the server (another user's stays) and from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClansTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
    }

    @Test
    public void listAndDelete() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        MyTribesActivity unbound = Robolectric.buildActivity(MyTribesActivity.class).setup().get();
        BlctTestSupport.idle();
        assertNull(unbound.findViewById(R.id.tribe_container));
        TextView prompt = unbound.findViewById(R.id.cur_tribe_add);
        assertEquals("点击添加绑定账号", prompt.getText().toString());
        // It shows on the screen, over the area a tap on it opens binding from.
        BlctTestSupport.layout(unbound.getWindow().getDecorView());
        int[] at = new int[2];
        prompt.getLocationInWindow(at);
        assertTrue(at[1] + prompt.getHeight() <= 1920 && BlctTestSupport.covers(unbound.findViewById(R.id.cur_tribe_add_bg), prompt));
        // 返回 and 添加 make one bar, back at the left.
        View back = unbound.findViewById(R.id.activity_back), add = unbound.findViewById(R.id.other_tribe_add);
        assertTrue(back.getTop() == add.getTop() && back.getRight() < add.getLeft());

        BlctTestSupport.bind(server.server(), "10001", "#P2Y9LC");
        MyTribesActivity page = Robolectric.buildActivity(MyTribesActivity.class).setup().get();
        BlctTestSupport.idle();
        assertEquals("龙之谷", ((TextView) page.findViewById(R.id.tv_tribe_name)).getText().toString());
        assertEquals("招募中", ((TextView) page.findViewById(R.id.tribe_header_level)).getText().toString());
        // The card reads as one item: its values share a couple of lines.
        assertTrue(page.findViewById(R.id.tribe_container).getHeight() <= 3 * page.findViewById(R.id.tv_tribe_name).getHeight());
        RecyclerView others = page.findViewById(R.id.recycler_view);
        assertNotNull(BlctTestSupport.row(others, "星火燎原"));
        assertNull(BlctTestSupport.row(others, "龙之谷"));
        // The card and the other clan's row show their clan's badge, the card its country's flag too.
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) page.findViewById(R.id.tribe_container).findViewById(R.id.img_bg_color), R.drawable.b1_placeholder_square));
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) page.findViewById(R.id.tribe_container).findViewById(R.id.tribe_country_icon), 0));
        assertTrue(BlctTestSupport.loaded((android.widget.ImageView) BlctTestSupport.row(others, "星火燎原").findViewById(R.id.img_bg_color), R.drawable.img_placeholder_small));
        // The bound clan's card opens its page; the other clan's row shows its members over the
        // maximum and opens binding.
        page.findViewById(R.id.tribe_container).performClick();
        assertEquals(TribeDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(BlctTestSupport.findText(BlctTestSupport.row(others, "星火燎原"), "12/30"));
        // It names its type, not the layout's 邀请.
        assertEquals("竞技", ((TextView) BlctTestSupport.row(others, "星火燎原").findViewById(R.id.tv_tribe_invite)).getText().toString());
        // A row reads as one item: its values share a couple of lines.
        assertTrue(BlctTestSupport.row(others, "星火燎原").getHeight() <= 3 * BlctTestSupport.findText(others, "星火燎原").getHeight());
        BlctTestSupport.row(others, "星火燎原").performClick();
        assertEquals(BindTribeTagActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Another user's copy of the clan stays when this user deletes his.
        JsonObject theirs = server.server().store("blct").find("my_clans", "clan_id", "5").deepCopy();
        theirs.remove("id");
        theirs.addProperty("user_id", "10003");
        server.server().store("blct").add("my_clans", "id", theirs);
        BlctTestSupport.row(others, "星火燎原").findViewById(R.id.item_delete).performClick();
        BlctTestSupport.idle();
        assertEquals("10003", Store.text(server.server().store("blct").find("my_clans", "clan_id", "5"), "user_id"));
        assertEquals(0, others.getAdapter().getItemCount());
    }

    /** A slow left slide, a few pixels per move as a finger sends them, opens a row; a tap on its 删除 deletes the clan. */
    @Test
    public void slowSlideOpensARow_andItsDeleteDeletes() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        JsonObject clan = new JsonObject();
        clan.addProperty("user_id", "10001");
        clan.addProperty("name", "晨星部落");
        clan.addProperty("tag", "#6ABC");
        server.server().store("blct").add("my_clans", "id", clan);
        clan.addProperty("clan_id", Store.text(clan, "id"));
        MyTribesActivity page = Robolectric.buildActivity(MyTribesActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView others = page.findViewById(R.id.recycler_view);
        View row = BlctTestSupport.row(others, "晨星部落");
        int y = row.getTop() + row.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        others.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int x = 896; x >= 600; x -= 4) {
            others.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        others.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 10, android.view.MotionEvent.ACTION_UP, 600, y, 0));
        BlctTestSupport.idle();
        View delete = row.findViewById(R.id.item_delete);
        assertEquals(delete.getWidth(), row.getScrollX());
        int x = delete.getLeft() - row.getScrollX() + delete.getWidth() / 2;
        t = android.os.SystemClock.uptimeMillis();
        others.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        others.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        BlctTestSupport.idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(server.server().store("blct").find("my_clans", "name", "晨星部落"));
        assertNull(BlctTestSupport.row(others, "晨星部落"));
    }

    /** With no clan at all the page reads from the top, the add prompt under the header and the hint once. */
    @Test
    public void noClans_promptAtTop_hintOnce() throws Exception {
        BlctTestSupport.signIn(server.server(), "10002");
        MyTribesActivity page = Robolectric.buildActivity(MyTribesActivity.class).setup().get();
        BlctTestSupport.idle();
        BlctTestSupport.layout(page.getWindow().getDecorView());
        int[] at = new int[2];
        page.findViewById(R.id.cur_tribe_add).getLocationInWindow(at);
        assertTrue(at[1] < 1920 / 4);
        int hints = 0;
        for (int id : new int[]{R.id.cur_tribe_title_desc, R.id.other_tribe_title_desc}) {
            TextView title = page.findViewById(id);
            hints += title.isShown() && "最多可添加4个其他部落，左滑可删除".contentEquals(title.getText()) ? 1 : 0;
        }
        assertEquals(1, hints);
    }

    /**
     * 我的部落's add: a player's tag shows his clan as a card across the screen, and adds it to the
     * other clans, with him as the member there.
     */
    @Test
    public void addsAClanByAPlayersTag() throws Exception {
        BlctTestSupport.signIn(server.server(), "10003");
        BindTribeTagActivity add = Robolectric.buildActivity(BindTribeTagActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_tag)).setText("#Q8RJ0V");
        add.findViewById(R.id.tv_search).performClick();
        BlctTestSupport.idle();
        // The found clan's card spans the width, its name on one line, and 取消 stays on the screen.
        BlctTestSupport.layout(add.getWindow().getDecorView());
        View card = ((ViewGroup) add.findViewById(R.id.rl_search_tribe)).getChildAt(0);
        assertEquals(add.findViewById(R.id.rl_search_tribe).getWidth(), card.getWidth());
        assertEquals(1, BlctTestSupport.findText(card, "龙之谷").getLineCount());
        int[] at = new int[2];
        add.findViewById(R.id.tv_cancel).getLocationInWindow(at);
        assertTrue(add.findViewById(R.id.tv_cancel).isShown() && at[1] + add.findViewById(R.id.tv_cancel).getHeight() <= 1920);
        // Back and the title make one bar at the top; the field with 搜索 beside it comes right under it, and
        // 添加此部落信息 shows on the screen.
        View et = add.findViewById(R.id.et_tag), search = add.findViewById(R.id.tv_search), bind = add.findViewById(R.id.tv_bind_tag);
        int[] backAt = new int[2], titleAt = new int[2], fieldAt = new int[2], searchAt = new int[2], bindAt = new int[2];
        add.findViewById(R.id.iv_back).getLocationInWindow(backAt);
        add.findViewById(R.id.tv_title).getLocationInWindow(titleAt);
        et.getLocationInWindow(fieldAt);
        search.getLocationInWindow(searchAt);
        bind.getLocationInWindow(bindAt);
        assertTrue(backAt[1] == titleAt[1] && backAt[1] < 1920 / 20 && "添加部落".contentEquals(((TextView) add.findViewById(R.id.tv_title)).getText()));
        assertTrue(fieldAt[1] < 1920 / 8 && searchAt[0] >= fieldAt[0] + et.getWidth()
                && Math.abs((searchAt[1] + search.getHeight() / 2) - (fieldAt[1] + et.getHeight() / 2)) <= 2);
        assertTrue(bind.isShown() && bindAt[1] + bind.getHeight() <= 1920);
        add.findViewById(R.id.tv_bind_tag).performClick();
        BlctTestSupport.idle();
        assertTrue(add.isFinishing());
        MyTribesActivity page = Robolectric.buildActivity(MyTribesActivity.class).setup().get();
        BlctTestSupport.idle();
        View row = BlctTestSupport.row((RecyclerView) page.findViewById(R.id.recycler_view), "龙之谷");
        assertNotNull(BlctTestSupport.findText(row, "我的职位：成员（小美）"));
    }

    /** The bound clan's page scrolls its unbind button into the screen; unbinding there drops the binding. */
    @Test
    public void ownClanPage_unbind() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        BlctTestSupport.bind(server.server(), "10001", "#P2Y9LC");
        TribeDetailActivity page = Robolectric.buildActivity(TribeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TribeDetailActivity.class).putExtra("param_tag", "#2LQ8").putExtra("param_data_one", true)).setup().get();
        BlctTestSupport.idle();
        BlctTestSupport.unbind(page, server.server());
    }

    /**
     * The leader of the bound clan edits its recruit from the clan page: with a choice missing the
     * save is refused; the status picker closes and reopens the recruit; once the missing choice
     * is picked (the picker lists every option) the recruit is saved.
     */
    @Test
    public void leaderEditsTheRecruit() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        BlctTestSupport.bind(server.server(), "10001", "#P2Y9LC");
        JsonObject clan = server.server().store("blct").find("clans", "tag", "#2LQ8");
        clan.getAsJsonObject("recruit").remove("assist");
        TribeDetailActivity page = Robolectric.buildActivity(TribeDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), TribeDetailActivity.class).putExtra("param_tag", "#2LQ8")).setup().get();
        BlctTestSupport.idle();
        page.findViewById(R.id.tribe_player_edit).performClick();
        BlctTestSupport.idle();
        EditRecruitActivity edit = Robolectric.buildActivity(EditRecruitActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        BlctTestSupport.idle();
        BlctTestSupport.layout(edit.getWindow().getDecorView());
        assertTrue(edit.findViewById(R.id.activity_save).getHeight() > 0);
        // A bar (返回, title, 保存), the badge beside the clan's name, and each row's value at its right end, on the label's line.
        int[] back = new int[2], save = new int[2], badge = new int[2], name = new int[2], label = new int[2], value = new int[2];
        edit.findViewById(R.id.activity_back).getLocationInWindow(back);
        edit.findViewById(R.id.activity_save).getLocationInWindow(save);
        edit.findViewById(R.id.tribe_avatar).getLocationInWindow(badge);
        edit.findViewById(R.id.tribe_title).getLocationInWindow(name);
        View row = ((ViewGroup) edit.findViewById(R.id.recruit_info_layout)).getChildAt(1);
        row.findViewById(R.id.stray_label).getLocationInWindow(label);
        row.findViewById(R.id.stray_value).getLocationInWindow(value);
        assertTrue(back[1] == save[1] && save[0] > 1080 / 2 && name[0] > badge[0] && name[1] < badge[1] + edit.findViewById(R.id.tribe_avatar).getHeight());
        assertTrue(label[1] == value[1] && value[0] + ((TextView) row.findViewById(R.id.stray_value)).getLayout().getLineRight(0) > 1080 * 3 / 4);
        edit.findViewById(R.id.activity_save).performClick();
        assertEquals("所有信息都选择后才可以保存", ShadowToast.getTextOfLatestToast());

        // Closing the recruit locks its requirements; opening it again unlocks them.
        ViewGroup rows = edit.findViewById(R.id.recruit_info_layout);
        for (String status : new String[]{"关闭", "开启"}) {
            rows.getChildAt(0).performClick();
            BlctTestSupport.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            BlctTestSupport.tapInDialog(status);
            BlctTestSupport.tapInDialog("确定");
            assertEquals("开启".equals(status), rows.getChildAt(1).isEnabled());
            // A locked row reads grey.
            assertEquals("开启".equals(status), ((TextView) rows.getChildAt(1).findViewById(R.id.stray_label)).getCurrentTextColor() == 0xFF333333);
        }
        rows.getChildAt(5).performClick();
        BlctTestSupport.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        BlctTestSupport.tapInDialog("不需要");
        // The picked choice is marked, on the dialog's white ground.
        View choices = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        TextView picked = BlctTestSupport.findText(choices, "不需要"), other = BlctTestSupport.findText(choices, "需要");
        assertTrue(picked.isSelected() && picked.getBackground().getCurrent() != other.getBackground().getCurrent() && ((View) choices.getParent()).getBackground() != null);
        BlctTestSupport.tapInDialog("确定");
        edit.findViewById(R.id.activity_save).performClick();
        BlctTestSupport.idle();
        assertNotNull(BlctTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存成功"));
        assertEquals("0", Store.text(clan.getAsJsonObject("recruit"), "assist"));
    }
}
