package com.pelrodex.blct;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.blct.tribe.activity.TribeSearchActivity;
import com.pelrodex.blct.tribe.fragment.TribeSearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Searching community tribes (TribeSearchActivity): a keyword shows the tribes whose name or
 * label holds it; the results are the pull-to-refresh layout's content, filling the page.
 */
@RunWith(RobolectricTestRunner.class)
public class TribeSearchTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void keywordShowsMatchingTribes() {
        TribeSearchActivity page = Robolectric.buildActivity(TribeSearchActivity.class).setup().get();
        BlctTestSupport.idle();
        EditText input = page.findViewById(R.id.search_key);
        input.setText("星辰");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BlctTestSupport.idle();
        RecyclerView results = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof TribeSearchFragment) {
                results = f.getView().findViewById(R.id.recycler_view);
            }
        }
        BlctTestSupport.layout(results);
        assertEquals(1, results.getAdapter().getItemCount());
        assertNotNull(BlctTestSupport.row(results, "星辰部落"));
        assertEquals(R.id.refresh_layout, ((View) results.getParent()).getId());
    }
}
