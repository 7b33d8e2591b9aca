package com.pelrodex.blct;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.blct.tribe.activity.TribeSearchActivity;
import com.pelrodex.blct.tribe.fragment.TribeSearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching community tribes (TribeSearchActivity): the three filter tabs read as unpicked ones
 * side by side and a pick on each narrows the results; a keyword shows the tribes whose name or
 * label holds it; the results are the pull-to-refresh layout's content, filling the page.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeSearchTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void filterTabsAndKeywordShowMatchingTribes() {
        TribeSearchActivity page = Robolectric.buildActivity(TribeSearchActivity.class).setup().get();
        BlctTestSupport.idle();
        // The filter tabs read as unpicked ones, side by side.
        int[] tabs = {R.id.tab_title_type, R.id.tab_title_level, R.id.tab_title_section};
        String[] names = {"全部类型", "全部等级", "部落段位"};
        BlctTestSupport.layout(page.getWindow().getDecorView());
        for (int i = 0; i < 3; i++) {
            TextView tab = page.findViewById(tabs[i]);
            assertEquals(names[i], tab.getText().toString());
            assertTrue(tab.getHeight() < 3 * tab.getLineHeight() && tab.getTop() == page.findViewById(tabs[0]).getTop());
        }
        // Each tab's pick names it and leaves the one tribe that has it; 全部 lets both back.
        String[][] picks = {{"竞技", "星辰部落"}, {"10", "龙之谷"}, {"黄金", "星辰部落"}};
        for (int i = 0; i < 3; i++) {
            pick(page, tabs[i], picks[i][0]);
            assertEquals(picks[i][0], ((TextView) page.findViewById(tabs[i])).getText().toString());
            assertEquals(1, results(page).getAdapter().getItemCount());
            assertNotNull(BlctTestSupport.row(results(page), picks[i][1]));
            pick(page, tabs[i], "全部");
            assertEquals(names[i], ((TextView) page.findViewById(tabs[i])).getText().toString());
            assertEquals(2, results(page).getAdapter().getItemCount());
        }

        EditText input = page.findViewById(R.id.search_key);
        input.setText("星辰");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BlctTestSupport.idle();
        RecyclerView results = results(page);
        BlctTestSupport.layout(results);
        assertEquals(1, results.getAdapter().getItemCount());
        assertNotNull(BlctTestSupport.row(results, "星辰部落"));
        assertEquals(R.id.refresh_layout, ((View) results.getParent()).getId());
    }

    private static RecyclerView results(TribeSearchActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof TribeSearchFragment) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /**
     * Taps the tab, then the option showing the name in the popup it opens, which runs the search.
     */
    private static void pick(TribeSearchActivity page, int tab, String name) {
        page.findViewById(tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(0);
        BlctTestSupport.layout(grid);
        View option = BlctTestSupport.findText(grid, name);
        while (!option.isClickable()) {
            option = (View) option.getParent();
        }
        option.performClick();
        BlctTestSupport.idle();
    }
}
