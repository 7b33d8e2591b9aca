package com.pelrodex.zzq;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.zzq.plan.activity.KingBoardActivity;
import com.pelrodex.zzq.plan.activity.SmartBoardActivity;
import com.pelrodex.zzq.plan.entity.FetterDetailBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other two lineup simulators: a piece picked for a cell of the mobile board (autochess) and
 * of the king board (yxzj) shows its synergies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BoardsTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    static void pick(Activity activity, GridView board, int cell, String chessId) {
        board.performItemClick(board.getAdapter().getView(cell, null, board), cell, cell);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(110, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("chess_id", chessId).putExtra("param_level", "1"));
        ZzqTestSupport.idle();
    }

    static boolean hasFetter(RecyclerView fetters, String name) {
        List<?> data = ((BaseQuickAdapter) fetters.getAdapter()).getData();
        for (Object o : data) {
            if (name.equals(((FetterDetailBean) o).getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mobileBoard() {
        SmartBoardActivity board = Robolectric.buildActivity(SmartBoardActivity.class,
                new Intent().putExtra("game_alias", "autochess")).setup().get();
        ZzqTestSupport.idle();
        pick(board, (GridView) board.findViewById(R.id.recyclerView_chess), 0, "201");
        assertTrue(hasFetter((RecyclerView) board.findViewById(R.id.rc_relation_view), "精灵"));
    }

    @Test
    public void kingBoard() {
        KingBoardActivity board = Robolectric.buildActivity(KingBoardActivity.class,
                new Intent().putExtra("game_alias", "yxzj")).setup().get();
        ZzqTestSupport.idle();
        pick(board, (GridView) board.findViewById(R.id.recyclerView_chess), 0, "301");
        assertTrue(hasFetter((RecyclerView) board.findViewById(R.id.rc_relation_view), "圣骑"));
    }
}
