/*
 * A Robolectric test of the lolchess lineup board. It taps board cells with synthetic touch events
 * and answers each resulting piece-choice request with a piece id. It then checks the synergy
 * list, the save dialog, the PlanStore row on the device and the plan that the stub server stored
 * for the signed-in user. A third pick is followed by layout checks of the charts, the score and
 * the class columns. pick must follow a tap that starts ChessChoiceActivity, since it reads the
 * next activity started for result. The @After hook signs out so this test's sign-in does not
 * carry into other tests.
 */
package com.pelrodex.zzq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.zzq.chess.activity.ChessChoiceActivity;
import com.pelrodex.zzq.data.local.PlanStore;
import com.pelrodex.zzq.plan.activity.LolBoardActivity;
import com.pelrodex.zzq.plan.entity.FetterDetailBean;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.view.LolBoardView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lineup simulator (lolchess): pieces picked for two board cells give the yordle synergy; the
 * lineup is saved on the device and, for a signed-in user, synced to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LolBoardTest {
    /**
     * JUnit starts the stub server around each test; ServerTestSupport.server() returns it inside
     * the test.
     */
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void signOut() {
        // Clears the sign-in made during the test.
        ZzqTestSupport.signOut();
    }

    /** Taps a cell of the board's first row as a finger would: down and up on its middle. */
    static void tapCell(ViewGroup board, int index) {
        // Cells are treated as 44dp squares from the board's left edge; with a 44 px item, index 2
        // gives x = 88 + 22 = 110 and y = 22.
        int itemSize = LolBoardView.dpToPx(44, board.getContext());
        float x = itemSize * index + itemSize / 2f;
        float y = itemSize / 2f;
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the board receives a short
        // tap with no movement.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void pick(LolBoardActivity activity, ViewGroup board, int cell, String chessId) {
        tapCell(board, cell);
        ShadowActivity shadow = shadowOf(activity);
        // This is the last activity started for result; the tapped cell must have started
        // ChessChoiceActivity with request code 110.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(ChessChoiceActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(110, request.requestCode);
        // Feeds back an OK result carrying the piece id and level "1", the extras the board reads
        // from the choice page.
        shadow.receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("chess_id", chessId).putExtra("param_level", "1"));
        ZzqTestSupport.idle();
    }

    @Test
    public void placePiecesSeeSynergyAndSave() throws Exception {
        StubServer stub = ServerTestSupport.server();
        LolBoardActivity activity = Robolectric.buildActivity(LolBoardActivity.class,
                new Intent().putExtra("game_alias", "lolchess")).setup().get();
        ZzqTestSupport.idle();
        // Signing in after setup and before saving makes the later save sync the plan under user
        // 10002.
        ZzqTestSupport.signIn(stub, "10002");
        ViewGroup board = activity.findViewById(R.id.recyclerView_chess);
        ZzqTestSupport.layout(activity.getWindow().getDecorView());
        // The back arrow shows at its own size in the bar's corner, not stretched to a 48dp block.
        assertEquals(ImageView.ScaleType.CENTER, ((ImageView) activity.findViewById(R.id.iv_back)).getScaleType());

        // Cells 0 and 1 receive pieces 101 and 102, which the stub data is expected to hold as
        // yordles, so the synergy count below is 2.
        pick(activity, board, 0, "101");
        pick(activity, board, 1, "102");

        RecyclerView fetters = activity.findViewById(R.id.rc_relation_view);
        List<?> data = ((BaseQuickAdapter) fetters.getAdapter()).getData();
        FetterDetailBean yordle = null;
        // The synergy is looked up by name, so the check does not depend on the adapter's order.
        for (Object o : data) {
            if ("约德尔人".equals(((FetterDetailBean) o).getName())) {
                yordle = (FetterDetailBean) o;
            }
        }
        assertNotNull(yordle);
        assertEquals(2, yordle.getCurrentNum());
        // A recommended tag reads in its colour on a white box.
        TextView tag = ZzqTestSupport.findText(activity.getWindow().getDecorView(), "有爆发");
        // The tag's background is a GradientDrawable whose fill must be white, so the coloured
        // text stays readable.
        assertEquals(Color.WHITE, ((GradientDrawable) tag.getBackground()).getColor().getDefaultColor());

        activity.findViewById(R.id.ll_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ZzqTestSupport.idle();
        EditText name = ZzqTestSupport.findEditText(dialog.getWindow().getDecorView());
        // The dialog shows its title, and its fields span a dialog's width, not their hints'.
        assertNotNull(ZzqTestSupport.findText(dialog.getWindow().getDecorView(), "保存阵容"));
        // On a 1080 px wide display the name field must be wider than 540 px.
        assertTrue(name.getWidth() > activity.getResources().getDisplayMetrics().widthPixels / 2);
        assertEquals(Gravity.CENTER, ((TextView) dialog.findViewById(R.id.ll_save)).getGravity());
        name.setText("双约德尔");
        dialog.findViewById(R.id.ll_save).performClick();
        ZzqTestSupport.idle();

        // PlanStore is read back for the game: one plan, named as typed, and with sync status "1",
        // which the test expects once the upload has gone through.
        List<PlanBean> local = new PlanStore(activity).queryPlans("lolchess");
        assertEquals(1, local.size());
        assertEquals("双约德尔", local.get(0).getName());
        assertEquals("1", local.get(0).getSync_status());
        Store zzq = stub.store("zzq");
        List<com.google.gson.JsonObject> mine = zzq.filter("plans", "user_id", "10002");
        assertEquals(1, mine.size());
        // Each cell is saved as four dash-separated fields ending in the piece id, and the entries
        // are joined by commas in cell order.
        assertEquals("1-1-1-101,1-2-1-102", Store.text(mine.get(0), "piece_ids"));

        // A third yordle: the radar, the labelled score, the synergy's levels under its grid, and
        // chart bars that fill their columns, the class columns standing on one line.
        pick(activity, board, 2, "103");
        View decor = activity.getWindow().getDecorView();
        ZzqTestSupport.layout(decor);
        // A height of zero would mean the radar chart was laid out collapsed.
        assertTrue(activity.findViewById(R.id.chart_data).getHeight() > 0);
        assertTrue(ZzqTestSupport.beside(ZzqTestSupport.findText(decor, "阵容评分"), activity.findViewById(R.id.tv_score)));
        // top gives window y, so a smaller value is higher: the synergy level text must sit above
        // the piece list.
        assertTrue(top(ZzqTestSupport.findText(decor, "闪避几率+25%")) < top(activity.findViewById(R.id.ll_chess_content)));
        View bar = ((ViewGroup) activity.findViewById(R.id.ll_race_content)).getChildAt(0).findViewById(R.id.tv_num);
        // The count bar must be as tall as its column.
        assertEquals(bar.getHeight(), ((View) bar.getParent()).getHeight());
        View classes = activity.findViewById(R.id.ll_profession_content);
        assertEquals(top(ZzqTestSupport.findText(classes, "法师")), top(ZzqTestSupport.findText(classes, "刺客")));
    }

    /**
     * Returns the view's top edge in window coordinates, so views under different parents can be
     * compared by height on screen.
     */
    static int top(View view) {
        int[] p = new int[2];
        view.getLocationInWindow(p);
        return p[1];
    }
}
