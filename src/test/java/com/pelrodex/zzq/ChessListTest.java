package com.pelrodex.zzq;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.zzq.chess.activity.ChessDetailActivity;
import com.pelrodex.zzq.chess.activity.ChessListActivity;
import com.pelrodex.zzq.entity.ChessDetailBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chess-piece list (the tools tab's "棋子图鉴"): all pieces of the game, a race filter picked from
 * its drop-down narrows them, and a piece opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChessListTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void listFilterAndOpenDetail() {
        Intent intent = new Intent().putExtra("game_alias", "lolchess");
        ChessListActivity activity = Robolectric.buildActivity(ChessListActivity.class, intent).setup().get();
        ZzqTestSupport.idle();
        RecyclerView list = activity.findViewById(R.id.chess_list_view);
        assertEquals(8, list.getAdapter().getItemCount());

        // The race tab opens its drop-down; "约德尔人" keeps the three yordles.
        activity.findViewById(R.id.chess_race_layout).performClick();
        ZzqTestSupport.idle();
        View popupContent = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow().getContentView();
        ZzqTestSupport.findText(popupContent, "约德尔人").performClick();
        ZzqTestSupport.idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(ZzqTestSupport.row(list, "德莱厄斯"));

        ZzqTestSupport.row(list, "维迦").performClick();
        Intent toDetail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChessDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("103", toDetail.getStringExtra("chess_id"));
        assertNotNull(toDetail.getStringExtra("game_alias"));
        // The piece itself goes along: the header binds it before its own request answers.
        assertEquals("维迦", ((ChessDetailBean) toDetail.getSerializableExtra("param_data")).getName());
        // Its nickname names the comment page that the detail opens.
        assertEquals("邪恶小法师", toDetail.getStringExtra("param_name"));
    }
}
