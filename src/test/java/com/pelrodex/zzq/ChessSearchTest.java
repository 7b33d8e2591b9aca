/*
 * A Robolectric test drives piece search end to end. It starts the list activity for lolchess and
 * follows the intent that the list's action button starts into the search activity. There it types
 * a word, presses search and counts the results. It then builds a second search activity from the
 * same intent, to check that the word shows in that page's history and that tapping it repeats the
 * search. ZzqTestSupport.idle is called after each step that waits on the stub server, before
 * adapter counts are read.
 */
package com.pelrodex.zzq;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.zzq.chess.activity.ChessListActivity;
import com.pelrodex.zzq.chess.activity.ZZQSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Piece search: the list's search button opens it for the game; a word finds the pieces whose
 * name or nickname holds it; the word is kept in the history, and tapping it there searches again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChessSearchTest {
    /**
     * JUnit runs ServerTestSupport around each test, so every request the activities make here is
     * answered by its stub server.
     */
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void searchAndSearchAgainFromHistory() {
        ChessListActivity list = Robolectric.buildActivity(ChessListActivity.class,
                new Intent().putExtra("game_alias", "lolchess")).setup().get();
        // Robolectric only records the intent that the search button starts and does not launch
        // it, so the test reads it back and builds the next activity itself.
        list.findViewById(R.id.activity_action).performClick();
        Intent toSearch = shadowOf(list).getNextStartedActivity();
        assertEquals(ZZQSearchActivity.class.getName(), toSearch.getComponent().getClassName());

        // The recorded intent, carrying whatever extras the list put in it, is what sets up the
        // search page.
        ZZQSearchActivity search = Robolectric.buildActivity(ZZQSearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("诺克萨斯");
        search.findViewById(R.id.search_button).performClick();
        ZzqTestSupport.idle();
        RecyclerView results = search.findViewById(R.id.chess_search_list_view);
        // The stub data is expected to hold two pieces whose name or nickname contains the word.
        assertEquals(2, results.getAdapter().getItemCount());
        assertNotNull(ZzqTestSupport.row(results, "斯维因"));

        // A new search page lists the word; tapping it searches again.
        ZZQSearchActivity again = Robolectric.buildActivity(ZZQSearchActivity.class, toSearch).setup().get();
        // A second page built from the same intent must find the word saved by the first search;
        // idle lets it load before the history list is read.
        ZzqTestSupport.idle();
        RecyclerView history = again.findViewById(R.id.recycle_view_history);
        // The history RecyclerView only creates its row views once it is laid out, so layout comes
        // before findText looks for the word.
        ZzqTestSupport.layout(history);
        ZzqTestSupport.findText(history, "诺克萨斯").performClick();
        ZzqTestSupport.idle();
        RecyclerView againResults = again.findViewById(R.id.chess_search_list_view);
        assertEquals(2, againResults.getAdapter().getItemCount());
        // Tapping a history entry also puts the word back in the search box, not only the results.
        assertEquals("诺克萨斯", ((EditText) again.findViewById(R.id.search_edit)).getText().toString());
    }
}
