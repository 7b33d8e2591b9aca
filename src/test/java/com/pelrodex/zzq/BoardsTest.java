/*
 * Drives SmartBoardActivity and KingBoardActivity for one game alias each. A cell is clicked, the
 * board's picker request is answered with a piece id, and then the synergy list, the layout and
 * the share flow are checked. The static helpers pick, hasFetter and assertReadable are shared by
 * the tests. ZzqTestSupport.idle runs pending work so that replies and posted events reach the
 * views before an assertion, and ZzqTestSupport.layout measures the window so view positions can
 * be compared.
 */
package com.pelrodex.zzq;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.zzq.plan.activity.KingBoardActivity;
import com.pelrodex.zzq.plan.activity.SmartBoardActivity;
import com.pelrodex.zzq.plan.entity.DeleteChessEvent;
import com.pelrodex.zzq.plan.entity.FetterDetailBean;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.entity.TalentBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other two lineup simulators: a piece picked for a cell of the mobile board (autochess) and
 * of the king board (yxzj) shows its synergies, readable beside the radar and score; the king
 * board's share image is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BoardsTest {
    /**
     * The rule prepares the server support used by each test's activities.
     */
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    static void pick(Activity activity, GridView board, int cell, String chessId) {
        // performItemClick needs the cell's view, so one is built from the board's own adapter for
        // that position.
        board.performItemClick(board.getAdapter().getView(cell, null, board), cell, cell);
        ShadowActivity shadow = shadowOf(activity);
        // The board must have started the picker for a result, with request code 110; otherwise
        // the assertion fails.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(110, request.requestCode);
        // Answers as the picker would: an OK result carrying chess_id and param_level 1.
        shadow.receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("chess_id", chessId).putExtra("param_level", "1"));
        // Idling lets any work queued by the result run before callers read the views.
        ZzqTestSupport.idle();
    }

    static boolean hasFetter(RecyclerView fetters, String name) {
        // getData is the adapter's list. Each entry is cast to FetterDetailBean and matched on its
        // name, so an empty list or a missing name gives false.
        List<?> data = ((BaseQuickAdapter) fetters.getAdapter()).getData();
        for (Object o : data) {
            if (name.equals(((FetterDetailBean) o).getName())) {
                return true;
            }
        }
        return false;
    }

    /** The radar has height, 阵容评分 sits beside the score, the synergy's levels follow its grid. */
    static void assertReadable(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Positions and heights are zero until the window has been laid out.
        ZzqTestSupport.layout(decor);
        assertTrue(activity.findViewById(R.id.chart_data).getHeight() > 0);
        assertTrue(ZzqTestSupport.beside(ZzqTestSupport.findText(decor, "阵容评分"), activity.findViewById(R.id.tv_score)));
        View level = ((ViewGroup) activity.findViewById(R.id.ll_choice_fetter)).getChildAt(0);
        assertTrue(LolBoardTest.top(level) < LolBoardTest.top(activity.findViewById(R.id.ll_chess_content)));
    }

    @Test
    public void mobileBoard() {
        // game_alias selects which game's board data the activity shows; here it is autochess.
        SmartBoardActivity board = Robolectric.buildActivity(SmartBoardActivity.class,
                new Intent().putExtra("game_alias", "autochess")).setup().get();
        ZzqTestSupport.idle();
        // Cell 0 receives piece 201, which must bring the named synergy into rc_relation_view.
        pick(board, (GridView) board.findViewById(R.id.recyclerView_chess), 0, "201");
        assertTrue(hasFetter((RecyclerView) board.findViewById(R.id.rc_relation_view), "精灵"));
        assertReadable(board);
    }

    @Test
    public void kingBoard() {
        KingBoardActivity board = Robolectric.buildActivity(KingBoardActivity.class,
                new Intent().putExtra("game_alias", "yxzj")).setup().get();
        ZzqTestSupport.idle();
        pick(board, (GridView) board.findViewById(R.id.recyclerView_chess), 0, "301");
        assertTrue(hasFetter((RecyclerView) board.findViewById(R.id.rc_relation_view), "圣骑"));
        // The synergies to fill up are named chips in one row over the board.
        ViewGroup chips = board.findViewById(R.id.ll_recommend_tag);
        // Laid out again after the pick, so the chips and the cell added by it have positions.
        ZzqTestSupport.layout(board.getWindow().getDecorView());
        assertNotNull(ZzqTestSupport.findText(chips, "圣骑"));
        assertTrue(ZzqTestSupport.beside(chips.getChildAt(0), chips.getChildAt(1)));
        assertTrue(board.findViewById(R.id.img_add_talent).getHeight() > 0);
        // The placed piece lies on its cell's ground, with its one star at the cell's foot.
        View cell = ((GridView) board.findViewById(R.id.recyclerView_chess)).getChildAt(0);
        // Equal tops show that the piece image starts where the cell's ground image starts.
        assertEquals(cell.findViewById(R.id.img_bg_icon).getTop(), cell.findViewById(R.id.img_chess).getTop());
        assertTrue(cell.findViewById(R.id.img_star_one).isShown());
        assertFalse(cell.findViewById(R.id.img_star_two).isShown());
        // A talent's picture is a small icon beside its description.
        TalentBean talent = new TalentBean();
        talent.setDesc("生命+10%");
        RecyclerView talents = board.findViewById(R.id.recyclerView_talent);
        ((BaseQuickAdapter) talents.getAdapter()).addData(talent);
        View row = ZzqTestSupport.row(talents, "生命+10%");
        assertTrue(ZzqTestSupport.beside(row.findViewById(R.id.img_pic), row.findViewById(R.id.tv_desc)));
        assertReadable(board);
    }

    @Test
    public void kingBoardShareImageIsSaved() {
        // Permissions are granted and AppConfig.rootPath points at the cache directory before
        // launch, so saving has a writable place for the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppConfig.rootPath = RuntimeEnvironment.getApplication().getCacheDir() + "/";
        KingBoardActivity board = Robolectric.buildActivity(KingBoardActivity.class,
                new Intent().putExtra("game_alias", "yxzj")).setup().get();
        ZzqTestSupport.idle();
        // As the app's lifecycle callbacks keep it (HomeInitializer).
        BaseActivity.currentActivity = board;
        pick(board, (GridView) board.findViewById(R.id.recyclerView_chess), 0, "301");
        ZzqTestSupport.layout(board.getWindow().getDecorView());
        // Sharing opens a dialog sheet, which is read back through ShadowDialog.
        board.findViewById(R.id.ll_share).performClick();
        ZzqTestSupport.idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) ZzqTestSupport.findText(sheet, "保存图片").getParent()).performClick();
        ZzqTestSupport.idle();
        // Only the toast's prefix is checked, because the rest of the message names the saved
        // path.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
    }

    @Test
    public void kingPlanAsksBeforeBackDropsADeletedPiece() {
        PlanBean plan = new PlanBean();
        plan.setId("4");
        plan.setName("圣骑魔种");
        plan.setGame_alias("yxzj");
        // Two comma-separated piece entries, so the board opens on a saved plan that already holds
        // pieces.
        plan.setPiece_ids("1-1-1-301,2-1-1-302");
        KingBoardActivity board = Robolectric.buildActivity(KingBoardActivity.class,
                new Intent().putExtra("game_alias", "yxzj").putExtra("plan_data", plan)).setup().get();
        ZzqTestSupport.idle();
        GridView cells = board.findViewById(R.id.recyclerView_chess);
        // Clicking cell 0 opens the chooser for the piece already placed there.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        // The piece is deleted in the chooser opened on its cell.
        EventBus.getDefault().post(new DeleteChessEvent(true));
        ZzqTestSupport.idle();
        board.onBackPressed();
        // The activity is not finishing, so back was held instead of closing the board.
        assertFalse(board.isFinishing());
    }
}
