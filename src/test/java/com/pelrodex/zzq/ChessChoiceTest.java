/*
 * Opens ChessChoiceActivity with the cell's current piece (id 101, level 2, a name and a game) and
 * checks that it has no action bar and that the back control and the star are placed as described.
 * The clear action must post exactly one successful DeleteChessEvent on the default EventBus and
 * hide the selected name and star. Tapping a list row must then set an OK result with that row's
 * id and level and finish the picker. Board records each event it receives.
 */
package com.pelrodex.zzq;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.zzq.chess.activity.ChessChoiceActivity;
import com.pelrodex.zzq.plan.entity.DeleteChessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Piece picker (a board cell opens it for result 110): a tapped piece goes back with its id and
 * level; clearing the cell's piece tells the board by a DeleteChessEvent and hides its name and
 * star. Back and 清空选中 sit at the top under no action bar, and the chosen piece's star keeps its
 * own size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChessChoiceTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    public static class Board {
        final List<DeleteChessEvent> events = new ArrayList<>();

        @Subscribe
        public void onDelete(DeleteChessEvent event) {
            events.add(event);
        }
    }

    @Test
    public void pickReturnsPieceAndClearPostsEvent() {
        Intent intent = new Intent().putExtra("chess_id", "101").putExtra("param_level", "2")
                .putExtra("param_name", "提莫").putExtra("game_alias", "lolchess");
        ChessChoiceActivity picker = Robolectric.buildActivity(ChessChoiceActivity.class, intent).setup().get();
        ZzqTestSupport.idle();
        ZzqTestSupport.layout(picker.getWindow().getDecorView());
        assertNull(picker.getSupportActionBar());
        // The back control's bottom must not pass the top of the selected-piece layout.
        assertTrue(picker.findViewById(R.id.activity_back).getBottom() <= picker.findViewById(R.id.chess_selected_layout).getTop());
        View star = picker.findViewById(R.id.chess_selected_star);
        // The selected star must stay under a quarter of its parent's width.
        assertTrue(star.getWidth() < ((View) star.getParent()).getWidth() / 4);

        Board board = new Board();
        // The default EventBus is global, so Board is registered only around the clear click and
        // unregistered in finally; a leftover subscriber would pick up other tests' events.
        EventBus.getDefault().register(board);
        try {
            TextView clear = picker.findViewById(R.id.activity_action);
            assertEquals("清空选中", clear.getText().toString());
            clear.performClick();
            // Exactly one event shows that one click posts once.
            assertEquals(1, board.events.size());
            assertTrue(board.events.get(0).isSuccess());
            assertFalse(picker.findViewById(R.id.chess_selected_name).isShown() || star.isShown());
        } finally {
            EventBus.getDefault().unregister(board);
        }

        RecyclerView list = picker.findViewById(R.id.chess_list_view);
        // The row showing 璐璐 is tapped. Its result must carry id 102 and level 1, not the 101 and
        // 2 given in the intent.
        ZzqTestSupport.row(list, "璐璐").performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("102", shadow.getResultIntent().getStringExtra("chess_id"));
        assertEquals("1", shadow.getResultIntent().getStringExtra("param_level"));
        // Picking a piece closes the picker right away.
        assertTrue(picker.isFinishing());
    }
}
