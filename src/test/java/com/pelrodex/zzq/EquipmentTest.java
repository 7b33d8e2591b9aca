package com.pelrodex.zzq;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.blct.BlctTestSupport;
import com.pelrodex.zzq.equipment.activity.EquipmentDetailActivity;
import com.pelrodex.zzq.equipment.activity.EquipmentListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Equipment lookup (the tools tab's "装备图鉴"): the items of the game, narrowed by type; an item
 * opens its detail with what it is made of and the pieces it suits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EquipmentTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void filterOpenDetailWithRecipeAndHeroes() throws Exception {
        EquipmentListActivity list = Robolectric.buildActivity(EquipmentListActivity.class,
                new Intent().putExtra("game_alias", "lolchess")).setup().get();
        ZzqTestSupport.idle();
        RecyclerView items = list.findViewById(R.id.recyclerView);
        assertEquals(6, items.getAdapter().getItemCount());

        list.findViewById(R.id.fl_type).performClick();
        View popup = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow().getContentView();
        ZzqTestSupport.findText(popup, "合成装备").performClick();
        ZzqTestSupport.idle();
        assertEquals(3, items.getAdapter().getItemCount());

        ZzqTestSupport.row(items, "灭世者的死亡之帽").performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(EquipmentDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("e10", toDetail.getStringExtra("equip_id"));

        EquipmentDetailActivity detail = Robolectric.buildActivity(EquipmentDetailActivity.class, toDetail).setup().get();
        ZzqTestSupport.idle();
        View root = detail.getWindow().getDecorView();
        assertNotNull(ZzqTestSupport.findText(root, "灭世者的死亡之帽"));
        assertNotNull(ZzqTestSupport.findText(root, "法术强度+75%"));
        RecyclerView heroes = detail.findViewById(R.id.rv_fit_heros);
        assertEquals(3, heroes.getAdapter().getItemCount());
        // The list draws its own title bar, with no action bar over it.
        assertNull(list.getSupportActionBar());
        // Both pages' back and title form a bar; the detail heads its page, its picture beside the name.
        ZzqTestSupport.layout(list.getWindow().getDecorView());
        assertTrue(ZzqTestSupport.beside(list.findViewById(R.id.iv_back), list.findViewById(R.id.tv_title)));
        ZzqTestSupport.layout(root);
        assertNull(detail.getSupportActionBar());
        assertTrue(ZzqTestSupport.beside(detail.findViewById(R.id.iv_back), detail.findViewById(R.id.tv_title)));
        assertTrue(ZzqTestSupport.beside(detail.findViewById(R.id.img_equip), detail.findViewById(R.id.tv_name)));
        // The item's attribute icons load from the server.
        View attr = ((ViewGroup) detail.findViewById(R.id.ll_class)).getChildAt(0);
        assertTrue(BlctTestSupport.loaded((ImageView) attr.findViewById(R.id.img_class), R.drawable.zzq_jn_zwt));
        // The bar's attributes button shows, and its dialog's icons load from the server too.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_func)).getDrawable());
        detail.findViewById(R.id.iv_func).performClick();
        View row = (View) ZzqTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "攻击  物理伤害类").getParent();
        assertTrue(BlctTestSupport.loaded((ImageView) ((ViewGroup) row).getChildAt(0), R.drawable.zzq_jn_zwt));
    }
}
