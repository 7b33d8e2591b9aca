package com.pelrodex.blct;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.blct.equip.BLCTLibraryActivity;
import com.pelrodex.blct.equip.BlctEuipDetailsActivity;
import com.pelrodex.blct.equip.BlctEuipMenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Equipment library (the tools tab's "部落装备库"): the library lists groups and their entries,
 * an entry opens its menu table, and a row opens the detail with its hot comments.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipLibraryTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void libraryToMenuToDetail() {
        BLCTLibraryActivity library = Robolectric.buildActivity(BLCTLibraryActivity.class).setup().get();
        BlctTestSupport.idle();
        RecyclerView groups = library.findViewById(R.id.library_recycler_view);
        assertNotNull(BlctTestSupport.row(groups, "防御建筑"));
        // Row 1 is the group's first entry, the cannon.
        groups.getChildAt(1).performClick();
        Intent toMenu = shadowOf(library).getNextStartedActivity();
        assertEquals(BlctEuipMenuActivity.class.getName(), toMenu.getComponent().getClassName());
        assertEquals("cannon", toMenu.getStringExtra("param_data_two"));

        BlctEuipMenuActivity menu = Robolectric.buildActivity(BlctEuipMenuActivity.class, toMenu).setup().get();
        BlctTestSupport.idle();
        assertEquals("防御建筑-加农炮", ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rows = menu.findViewById(R.id.recyclerViewLevelRight);
        BlctTestSupport.layout(rows);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The third level's damage is shown in its row.
        assertNotNull(BlctTestSupport.row(rows, "15"));
        BlctTestSupport.row(rows, "15").performClick();
        Intent toDetail = shadowOf(menu).getNextStartedActivity();
        assertEquals(BlctEuipDetailsActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("c3", toDetail.getStringExtra("equip_id"));

        BlctEuipDetailsActivity detail = Robolectric.buildActivity(BlctEuipDetailsActivity.class, toDetail).setup().get();
        BlctTestSupport.idle();
        assertEquals("3级加农炮", ((TextView) detail.findViewById(R.id.tv_formation_name)).getText().toString());
        assertNotNull(BlctTestSupport.findText(detail.getWindow().getDecorView(), "说明"));
    }
}
