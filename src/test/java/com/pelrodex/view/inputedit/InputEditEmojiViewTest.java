/*
 * Robolectric test of InputEditEmojiView inside a bare activity. A listener records the chosen
 * emoji text and delete presses in order. The test builds the first pager page directly as a
 * GridView and clicks two cells: one expected to yield an emoji, the other the delete key. It also
 * checks that panel_view is GONE.
 */
package com.pelrodex.view.inputedit;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.widget.GridView;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.view.R;
import com.pelrodex.view.inputedit.view.EmojiInputListener;
import com.pelrodex.view.inputedit.view.InputEditEmojiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The emoji panel of the posting screens hands the chosen emoji (or a delete) to the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InputEditEmojiViewTest {

    @Test
    public void aChosenEmojiAndTheDeleteKeyReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputEditEmojiView panel = new InputEditEmojiView(activity);
        activity.setContentView(panel);
        // Final so the anonymous listener can capture it; entries follow the order of the clicks.
        final List<String> got = new ArrayList<>();
        panel.setMomentInputEditListener(new EmojiInputListener() {
            @Override
            public void onEmojiSelected(SpannableString span) {
                got.add(span.toString());
            }

            @Override
            public void onDelete() {
                got.add("delete");
            }
        });

        ViewPager pager = panel.findViewById(R.id.view_pager);
        // instantiateItem creates page 0 directly, without a pager layout pass. The cast assumes
        // each page is a GridView.
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        // Cell 1 is expected to give the emoji text asserted below, and cell 20 the delete action.
        page.performItemClick(null, 1, 1);
        page.performItemClick(null, 20, 20);

        assertEquals("[哈哈]", got.get(0));
        assertEquals("delete", got.get(1));
        assertEquals(View.GONE, panel.findViewById(R.id.panel_view).getVisibility());
    }
}
