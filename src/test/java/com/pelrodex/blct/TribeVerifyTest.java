package com.pelrodex.blct;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.blct.tribe.activity.ChoiceTemplateActivity;
import com.pelrodex.blct.tribe.activity.TribeEditActivity;
import com.pelrodex.blct.tribe.activity.TribeMemberManageActivity;
import com.pelrodex.blct.tribe.activity.TribeMemberPreViewActivity;
import com.pelrodex.blct.tribe.activity.TribeMemberVerifyActivity;
import com.pelrodex.blct.tribe.activity.TribeZoneActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Managing a tribe: its leader sees the join requests (TribeMemberVerifyActivity, as TribeZone
 * opens it) and passing one makes the player a member; with none left the page says so over the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeVerifyTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
    }

    @Test
    public void leaderPassesARequest() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        TribeMemberVerifyActivity page = Robolectric.buildActivity(TribeMemberVerifyActivity.class,
                TribeMemberVerifyActivity.newIntent(RuntimeEnvironment.getApplication(), "1", null)).setup().get();
        BlctTestSupport.idle();
        RecyclerView requests = page.findViewById(R.id.recyclerView);
        View row = BlctTestSupport.row(requests, "皇室老王");
        assertNotNull(row);
        // The white bar lies on the header's colour; a request is one compact row.
        BlctTestSupport.layout(page.getWindow().getDecorView());
        assertNotNull(((View) page.findViewById(R.id.top_bar).getParent()).getBackground());
        assertTrue(row.getHeight() <= 3 * BlctTestSupport.findText(row, "皇室老王").getHeight());
        BlctTestSupport.findText(row, "通过").performClick();
        BlctTestSupport.idle();

        assertNull(server.server().store("blct").find("tribe_requests", "user_id", "10003"));
        boolean member = false;
        for (JsonObject m : server.server().store("blct").filter("tribe_members", "tribe_id", "1")) {
            member |= "10003".equals(Store.text(m, "user_id")) && "皇室老王".equals(Store.text(m, "nickname"));
        }
        assertEquals(true, member);
        // That was the last request: its empty status lies over the list.
        BlctTestSupport.layout(page.getWindow().getDecorView());
        View status = page.findViewById(R.id.load_status_view);
        assertNotNull(BlctTestSupport.findText(status, "暂无待审核信息"));
        assertTrue(BlctTestSupport.covers(status, requests));
    }

    private static JsonObject member(Store store, String tribeId, String userId) {
        for (JsonObject m : store.filter("tribe_members", "tribe_id", tribeId)) {
            if (userId.equals(Store.text(m, "user_id"))) {
                return m;
            }
        }
        return null;
    }

    /** The leader edits his tribe from its zone: its type shows by name; he picks a level, clears 部落战频率, picks the second card template, sets the legend count and saves. */
    @Test
    public void leaderChoosesATemplate_andSaves() throws Exception {
        BlctTestSupport.ucm("{\"g_coc_scrapy_data\":\"0\"}");
        BlctTestSupport.signIn(server.server(), "10001");
        server.server().store("blct").find("tribes", "id", "1").addProperty("tribe_icon", "11");
        TribeZoneActivity zone = Robolectric.buildActivity(TribeZoneActivity.class,
                TribeZoneActivity.newIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
        BlctTestSupport.idle();
        // The zone draws the tribe's icon picture, not the placeholder.
        ImageView avatar = zone.findViewById(R.id.img_tribe_avater);
        for (int i = 0; i < 100 && (avatar.getDrawable() == null || shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.zzq_b1_placeholder_4dp); i++) {
            Thread.sleep(20);
            BlctTestSupport.idle();
        }
        assertTrue(avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.zzq_b1_placeholder_4dp);
        // Its colour lies under it, not in a square of its own; the white bar and the code lie on the header's colour.
        BlctTestSupport.layout(zone.getWindow().getDecorView());
        assertTrue(BlctTestSupport.covers(avatar, zone.findViewById(R.id.img_bg_color)));
        View header = (View) zone.findViewById(R.id.top_bar).getParent();
        assertTrue(header.getBackground() != null && BlctTestSupport.covers(header, zone.findViewById(R.id.tv_tribe_code)));
        // 成员审核 is marked while 10003 asks to join; a cell's icon shows above its word.
        View verify = BlctTestSupport.row((RecyclerView) zone.findViewById(R.id.recyclerView), "成员审核");
        assertTrue(verify.findViewById(R.id.red_point).isShown());
        ImageView icon = verify.findViewById(R.id.img);
        assertTrue(BlctTestSupport.loaded(icon, 0) && icon.getBottom() <= verify.findViewById(R.id.tv).getTop());
        // 发布动态 offers its two kinds by name.
        BlctTestSupport.row((RecyclerView) zone.findViewById(R.id.recyclerView), "发布动态").performClick();
        assertNotNull(BlctTestSupport.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发布视频"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        BlctTestSupport.row((RecyclerView) zone.findViewById(R.id.recyclerView), "编辑部落").performClick();
        Intent toEdit = shadowOf(zone).getNextStartedActivity();
        TribeEditActivity edit = Robolectric.buildActivity(TribeEditActivity.class, toEdit).setup().get();
        BlctTestSupport.idle();
        assertNotNull(BlctTestSupport.findText(edit.getWindow().getDecorView(), "休闲"));
        // 保存 shares the back's bar; a value sits beside its label.
        BlctTestSupport.layout(edit.getWindow().getDecorView());
        assertEquals(edit.findViewById(R.id.iv_back).getParent(), edit.findViewById(R.id.tv_save).getParent());
        assertTrue(edit.findViewById(R.id.tv_tribe_type).getLeft() > 0);
        edit.findViewById(R.id.rl_tribe_level).performClick();
        RecyclerView levels = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertNull(BlctTestSupport.row(levels, "全部"));
        BlctTestSupport.row(levels, "8").performClick();
        assertNotNull(BlctTestSupport.findText(edit.getWindow().getDecorView(), "8级"));
        // 升级速度 offers its choices; the pick reads beside its label.
        edit.findViewById(R.id.rl_tribe_speed).performClick();
        // Its 取消 and 重置 share the dialog's foot bar.
        android.app.Dialog speeds = ShadowDialog.getLatestDialog();
        BlctTestSupport.layout(speeds.getWindow().getDecorView());
        assertEquals(speeds.findViewById(R.id.tv_cancel).getTop(), speeds.findViewById(R.id.tv_reset).getTop());
        BlctTestSupport.row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), "快速").performClick();
        assertEquals("快速", ((TextView) edit.findViewById(R.id.tv_tribe_speed)).getText().toString());
        // 部落战频率 cleared with 重置: saved unset, it comes back empty, not 全部.
        edit.findViewById(R.id.rl_tribe_battle_frequency).performClick();
        BlctTestSupport.tapInDialog("重置");

        edit.findViewById(R.id.tv_choice_template).performClick();
        Intent toChoice = shadowOf(edit).getNextStartedActivity();
        ChoiceTemplateActivity choice = Robolectric.buildActivity(ChoiceTemplateActivity.class, toChoice).setup().get();
        BlctTestSupport.idle();
        choice.findViewById(R.id.img_right).performClick();
        // Back and title share a bar; the arrows sit at the pager's two sides, half way down.
        BlctTestSupport.layout(choice.getWindow().getDecorView());
        assertEquals(choice.findViewById(R.id.iv_back).getParent(), choice.findViewById(R.id.tv_title).getParent());
        View pager = choice.findViewById(R.id.viewPager), left = choice.findViewById(R.id.img_left), right = choice.findViewById(R.id.img_right);
        assertTrue(left.getTop() == right.getTop() && left.getTop() > pager.getTop() && right.getBottom() < pager.getBottom()
                && left.getRight() < pager.getWidth() / 2 && right.getLeft() > pager.getWidth() / 2);
        choice.findViewById(R.id.tv_choice).performClick();
        shadowOf(edit).receiveResult(toChoice, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        assertNotNull(BlctTestSupport.findText(edit.getWindow().getDecorView(), "当前模板：2号模板"));
        // The legend row opens its number dialog, which shows the legend field alone.
        BlctTestSupport.layout(edit.getWindow().getDecorView());
        View legend = edit.findViewById(R.id.rl_tribe_legend);
        assertTrue(legend.getHeight() > 0);
        legend.performClick();
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.et_twelve_num).isShown());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_legend_num)).setText("20");
        BlctTestSupport.tapInDialog("确定");

        edit.findViewById(R.id.tv_save).performClick();
        BlctTestSupport.idle();
        assertEquals("2", Store.text(server.server().store("blct").find("tribes", "id", "1"), "template_id"));
        assertEquals("20", Store.text(server.server().store("blct").find("tribes", "id", "1"), "legend_num"));
        assertEquals("1", Store.text(server.server().store("blct").find("tribes", "id", "1"), "is_quick"));
        // The size he didn't touch stays as saved, not the member count.
        assertEquals("40", Store.text(server.server().store("blct").find("tribes", "id", "1"), "people"));
        TribeEditActivity again = Robolectric.buildActivity(TribeEditActivity.class, toEdit).setup().get();
        BlctTestSupport.idle();
        assertEquals("", ((TextView) again.findViewById(R.id.tv_tribe_battle_frequency)).getText().toString());
    }

    /** The leader makes a member his co-leader, and reminds a member without a game card to fill one in. */
    @Test
    public void leaderSetsARole_andInvitesACard() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        TribeMemberManageActivity manage = Robolectric.buildActivity(TribeMemberManageActivity.class,
                TribeMemberManageActivity.createIntent(RuntimeEnvironment.getApplication(), "1", null)).setup().get();
        BlctTestSupport.idle();
        BlctTestSupport.layout(manage.getWindow().getDecorView());
        View row = BlctTestSupport.row((RecyclerView) manage.findViewById(R.id.recyclerView), "部落小红");
        // A member is one compact row: avatar beside name, role and card.
        assertTrue(row.getHeight() <= 3 * BlctTestSupport.findText(row, "部落小红").getHeight());
        row.findViewById(R.id.tv_manage).performClick();
        BlctTestSupport.idle();
        DialogFragment roles = (DialogFragment) manage.getSupportFragmentManager().findFragmentByTag("TribePermissionDialogFragment");
        View choices = roles.getView();
        BlctTestSupport.layout(choices);
        // The member's name and role share the dialog's head line.
        assertEquals(choices.findViewById(R.id.tv_name).getTop(), choices.findViewById(R.id.tv_name_role).getTop());
        View coLeader = BlctTestSupport.findText(choices, "副首领");
        while (!coLeader.isClickable()) {
            coLeader = (View) coLeader.getParent();
        }
        coLeader.performClick();
        choices.findViewById(R.id.tv_sure).performClick();
        BlctTestSupport.idle();
        assertEquals("2", Store.text(member(server.server().store("blct"), "1", "10002"), "role"));

        TribeMemberPreViewActivity members = Robolectric.buildActivity(TribeMemberPreViewActivity.class,
                TribeMemberPreViewActivity.newIntent(RuntimeEnvironment.getApplication(), "1", null)).setup().get();
        BlctTestSupport.idle();
        RecyclerView list = members.findViewById(R.id.recyclerView);
        TextView invite = BlctTestSupport.row(list, "部落小红").findViewById(R.id.fill_game_card);
        assertEquals("邀请填写游戏卡片", invite.getText().toString());
        invite.performClick();
        BlctTestSupport.idle();
        JsonObject asked = server.server().store("blct").find("invitations", "to_user_id", "10002");
        assertNotNull(asked);
        assertEquals("1", Store.text(asked, "tribe_id"));
    }
}
