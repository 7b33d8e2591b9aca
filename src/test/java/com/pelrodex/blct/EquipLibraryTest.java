package com.pelrodex.blct;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Equipment library (the tools tab's "部落装备库"): the library lists groups and their entries,
 * an entry opens its menu table, and a row opens the detail with its hot comments; the detail's
 * page is shared, and a level table is saved as a screenshot.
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
        // Its upgrade table's level 1 reads as the menu's level-1 row: 420 生命值.
        assertNotNull(BlctTestSupport.findText(detail.getWindow().getDecorView(), "420"));
        // Both pages draw their own title bars, with no action bar over them.
        assertNull(menu.getSupportActionBar());
        assertNull(detail.getSupportActionBar());
        // Their back controls show activity_back; the menu's names line up with the table's rows,
        // the detail's picture sits beside its name.
        assertEquals(R.drawable.activity_back, shadowOf(((ImageView) menu.findViewById(R.id.iv_back)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.activity_back, shadowOf(((ImageView) detail.findViewById(R.id.iv_back)).getDrawable()).getCreatedFromResId());
        BlctTestSupport.layout(menu.getWindow().getDecorView());
        RecyclerView names = menu.findViewById(R.id.recyclerViewLevelLeft);
        assertEquals(rows.getChildAt(1).getTop(), names.getChildAt(1).getTop());
        assertEquals(rows.getChildAt(1).getBottom(), names.getChildAt(1).getBottom());
        BlctTestSupport.layout(detail.getWindow().getDecorView());
        assertTrue(detail.findViewById(R.id.tv_formation_name).getLeft() >= detail.findViewById(R.id.img_formation).getRight());
    }

    private BlctEuipDetailsActivity cannonDetail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlctEuipDetailsActivity.class)
                .putExtra("equip_id", "c3").putExtra("item_id", "cannon_3").putExtra("param_data_three", "防御建筑");
        BlctEuipDetailsActivity detail = Robolectric.buildActivity(BlctEuipDetailsActivity.class, intent).setup().get();
        com.pelrodex.base.BaseActivity.currentActivity = detail;
        BlctTestSupport.idle();
        BlctTestSupport.layout(detail.getWindow().getDecorView());
        return detail;
    }

    @Test
    public void detailSharesItsPage() throws Exception {
        com.mob.MobSDK.init(RuntimeEnvironment.getApplication());
        BlctEuipDetailsActivity detail = cannonDetail();
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(detail.getPackageManager()).installPackage(wechat);
        detail.findViewById(R.id.tv_func).performClick();
        BlctTestSupport.tapInDialog("微信");

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/piece/c3"));
        assertEquals("piece", stubserver.Store.text(server.server().store("services").table("shares").get(0), "business"));
    }

    @Test
    public void levelTableIsSavedAsScreenshot() {
        BlctEuipDetailsActivity detail = cannonDetail();
        // 保存 sits at the right of the table's bar, on its title's line, beside the bar's icon art.
        TextView save = BlctTestSupport.findText(detail.getWindow().getDecorView(), "保存");
        TextView title = BlctTestSupport.findText(detail.getWindow().getDecorView(), "升级数据");
        assertTrue(save.getLeft() >= title.getRight() && save.getTop() < title.getBottom());
        assertNotNull(((ImageView) detail.findViewById(R.id.img_level)).getDrawable());
        // The level table's save button captures the table and offers the picture to save.
        save.performClick();
        BlctTestSupport.idle();
        BlctTestSupport.tapInDialog("保存图片");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
    }
}
