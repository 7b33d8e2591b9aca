package com.pelrodex.zzq;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.zzq.chess.activity.ChessCommentActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Piece comments: the comments of a piece are read, a signed-in user who passed the quiz posts
 * one (signed with his nickname), and likes another; a change of the piece's change log is liked
 * too. An equipment item's comments (game blzz) are those of the blct part, liked there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChessCommentTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void signOut() {
        ZzqTestSupport.signOut();
    }

    /** User 10001, signed in, has passed the quiz that posting asks for. */
    private static StubServer signInPassed() throws Exception {
        StubServer stub = ServerTestSupport.server();
        JsonObject passed = new JsonObject();
        passed.addProperty("user_id", "10001");
        stub.store("user").add("passed_tests", "id", passed);
        // The quiz gate is the user module's service, registered by name as the app starts it.
        RouterRegister.getInstance().registerComponent("com.pelrodex.user.component.UserComponent");
        ZzqTestSupport.signIn(stub, "10001");
        return stub;
    }

    @Test
    public void readPostAndLike() throws Exception {
        StubServer stub = signInPassed();
        Intent intent = new Intent().putExtra("item_id", "it101").putExtra("chess_id", "101")
                .putExtra("game_alias", "lolchess");
        ChessCommentActivity activity = Robolectric.buildActivity(ChessCommentActivity.class, intent).setup().get();
        ZzqTestSupport.idle();
        RecyclerView list = activity.findViewById(R.id.chess_comment_list_view);
        ZzqTestSupport.layout(list);
        assertNotNull(ZzqTestSupport.row(list, "提莫前期很强"));
        // The list is the pull-to-refresh panel's content (so are the changes below), filling it.
        assertEquals(R.id.chess_refresh_view, ((View) list.getParent()).getId());
        // A comment reads as one item: its avatar sits beside the name. The send control says 发送.
        View row = ZzqTestSupport.row(list, "提莫前期很强");
        assertTrue(row.findViewById(R.id.user_name).getLeft() >= row.findViewById(R.id.user_avatar).getRight());
        assertEquals("发送", ((TextView) activity.findViewById(R.id.chess_comment_send)).getText().toString());
        // The comment is inside the content that a hidden comment's mask blurs.
        assertNotNull(ZzqTestSupport.findText(row.findViewById(R.id.item_content_view), "提莫前期很强"));

        ((EditText) activity.findViewById(R.id.chess_send_comment_edit)).setText("毒蘑菇真香");
        activity.findViewById(R.id.chess_comment_send).performClick();
        ZzqTestSupport.idle();
        Store zzq = stub.store("zzq");
        assertEquals(3, zzq.filter("comments", "piece_id", "it101").size());
        assertNotNull(ZzqTestSupport.findText(ZzqTestSupport.row(list, "毒蘑菇真香"), "部落小明"));
        // At no likes the like control still shows (its icon) and takes a finger.
        assertTrue(ZzqTestSupport.row(list, "毒蘑菇真香").findViewById(R.id.comment_up_count).getWidth() > 0);

        // Liking the second comment counts one more like for it.
        ZzqTestSupport.row(list, "蘑菇阵好玩").findViewById(R.id.comment_up_count).performClick();
        ZzqTestSupport.idle();
        assertEquals(4, Store.number(zzq.find("comments", "id", "2"), "good_count"));
    }

    @Test
    public void titleBarHasTheBackControlAndTheTabsUnderIt() {
        ChessCommentActivity activity = Robolectric.buildActivity(ChessCommentActivity.class,
                new Intent().putExtra("param_name", "(迅捷斥候)").putExtra("total_size", 2)).setup().visible().get();
        View titleBar = (View) activity.findViewById(R.id.activity_title).getParent();
        // The tabs sit right under the page's own title bar, with no action bar over it.
        assertEquals(titleBar.getBottom(), activity.findViewById(R.id.title_tab_layout).getTop());
        assertNull(activity.getSupportActionBar());
        // The first tab's count is a badge beside its name; its selected mark has art.
        ZzqTestSupport.layout(activity.getWindow().getDecorView());
        View tab = ((TabLayout) activity.findViewById(R.id.title_tab_layout)).getTabAt(0).getCustomView();
        assertTrue(tab.findViewById(R.id.tab_tips).getLeft() >= tab.findViewById(R.id.tab_tv).getRight());
        assertNotNull(tab.findViewById(R.id.tab_tips).getBackground());
        assertNotNull(((ImageView) tab.findViewById(R.id.tab_img)).getDrawable());
        // tab_img alone marks the chosen tab: the TabLayout draws no indicator of its own.
        View strip = ((TabLayout) activity.findViewById(R.id.title_tab_layout)).getChildAt(0);
        assertEquals(0, (int) ReflectionHelpers.getField(strip, "selectedIndicatorHeight"));
        activity.findViewById(R.id.activity_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void equipmentComments_areTheBlctOnes() throws Exception {
        StubServer stub = signInPassed();
        Intent intent = new Intent().putExtra("item_id", "cannon_1").putExtra("chess_id", "c1")
                .putExtra("game_alias", "blzz");
        ChessCommentActivity activity = Robolectric.buildActivity(ChessCommentActivity.class, intent).setup().get();
        ZzqTestSupport.idle();
        RecyclerView list = activity.findViewById(R.id.chess_comment_list_view);
        ZzqTestSupport.layout(list);
        assertNotNull(ZzqTestSupport.row(list, "升到三级伤害明显提高"));

        ((EditText) activity.findViewById(R.id.chess_send_comment_edit)).setText("射速真快");
        activity.findViewById(R.id.chess_comment_send).performClick();
        ZzqTestSupport.idle();
        assertEquals(3, stub.store("blct").filter("comments", "topic_id", "cannon_1").size());
        assertNotNull(ZzqTestSupport.row(list, "射速真快"));
        ZzqTestSupport.row(list, "升到三级伤害明显提高").findViewById(R.id.comment_up_count).performClick();
        ZzqTestSupport.idle();
        assertNotNull(stub.store("blct").find("comment_ups", "target_id", "2"));
    }

    @Test
    public void likeAChange() throws Exception {
        StubServer stub = ServerTestSupport.server();
        ZzqTestSupport.signIn(stub, "10001");
        Intent intent = new Intent().putExtra("item_id", "it101").putExtra("chess_id", "101")
                .putExtra("game_alias", "lolchess").putExtra("index", true);
        ChessCommentActivity activity = Robolectric.buildActivity(ChessCommentActivity.class, intent).setup().get();
        ZzqTestSupport.idle();
        RecyclerView changes = activity.findViewById(R.id.chess_changed_list_view);
        assertEquals(R.id.chess_refresh_view, ((View) changes.getParent()).getId());
        // A change reads as one item: its like control beside its version.
        View change = ZzqTestSupport.row(changes, "攻击速度 0.6 → 0.7");
        assertTrue(change.findViewById(R.id.chess_up_count).getLeft() >= change.findViewById(R.id.chess_changed_version).getRight());
        change.findViewById(R.id.chess_up_count).performClick();
        ZzqTestSupport.idle();
        assertEquals(2, Store.number(stub.store("zzq").find("changes", "id", "2"), "good_count"));
    }
}
