package com.pelrodex.blct;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.tribe.activity.TribeCardActivity;
import com.pelrodex.blct.tribe.activity.TribeDetailsActivity;
import com.pelrodex.blct.tribe.fragment.TemplateTwoFragment;
import com.pelrodex.moments.detail.view.TopicBLCTActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tribe's page by deep link (?tribe_id=): its name and code, and asking to join, which the
 * page then shows as asked.
 */
@RunWith(RobolectricTestRunner.class)
public class TribePageTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @After
    public void tearDown() {
        BlctTestSupport.signOut();
    }

    private TribeDetailsActivity open(String uri) {
        TribeDetailsActivity host = Robolectric.buildActivity(TribeDetailsActivity.class).get();
        RouterUtil.openUri(host, uri);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        TribeDetailsActivity page = Robolectric.buildActivity(TribeDetailsActivity.class, next).setup().get();
        BlctTestSupport.idle();
        return page;
    }

    @Test
    public void deepLink_join_showsAsked() throws Exception {
        BlctTestSupport.signIn(server.server(), "10003");
        TribeDetailsActivity page = open("exampleapp://blct/tribeDetail?tribe_id=2");
        assertEquals("星辰部落", ((TextView) page.findViewById(R.id.tv_tribe_name)).getText().toString());
        // The badge's colour lies under its icon, not across the header's name and info.
        BlctTestSupport.layout(page.getWindow().getDecorView());
        assertTrue(BlctTestSupport.covers(page.findViewById(R.id.img_tribe_avater), page.findViewById(R.id.img_bg_color)));
        // The bar's back shows its own art, not the magenta button square.
        assertEquals(R.drawable.activity_back, shadowOf(((android.widget.ImageView) page.findViewById(R.id.activity_back)).getDrawable()).getCreatedFromResId());
        // Its recruit card layers the badge too and puts its labels on one line.
        page.findViewById(R.id.tv_tribe_recruit).performClick();
        TribeCardActivity card = Robolectric.buildActivity(TribeCardActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        BlctTestSupport.layout(card.getWindow().getDecorView());
        assertTrue(BlctTestSupport.covers(card.findViewById(R.id.img_head_pic), card.findViewById(R.id.img_bg_color)));
        assertEquals(card.findViewById(R.id.item_type_label).getTop(), card.findViewById(R.id.item_count_label).getTop());
        assertNotNull(BlctTestSupport.findText(card.getWindow().getDecorView(), "活跃第一"));
        TextView manage = page.findViewById(R.id.title_manage);
        assertEquals("加入", manage.getText().toString());

        manage.performClick();
        BlctTestSupport.idle();
        boolean asked = false;
        for (com.google.gson.JsonObject r : server.server().store("blct").filter("tribe_requests", "tribe_id", "2")) {
            asked |= "10003".equals(Store.text(r, "user_id"));
        }
        assertEquals(true, asked);

        TribeDetailsActivity again = open("exampleapp://blct/tribeDetail?tribe_id=2");
        assertEquals("已申请", ((TextView) again.findViewById(R.id.title_manage)).getText().toString());
    }

    private static void tap(View root, String text) {
        View v = BlctTestSupport.findText(root, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        BlctTestSupport.idle();
    }

    private TribeDetailsActivity page(String tribeId) {
        TribeDetailsActivity page = Robolectric.buildActivity(TribeDetailsActivity.class,
                TribeDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), tribeId, null)).setup().get();
        BlctTestSupport.idle();
        return page;
    }

    /** A leader with a request waiting sees a small red dot beside 管理, as on the zone's 成员审核. */
    @Test
    public void leaderWithARequest_dotBesideManage() throws Exception {
        BlctTestSupport.signIn(server.server(), "10001");
        TextView manage = page("1").findViewById(R.id.title_manage);
        assertEquals("管理", manage.getText().toString());
        android.graphics.drawable.Drawable dot = manage.getCompoundDrawables()[2];
        assertTrue(dot != null && dot.getIntrinsicHeight() < manage.getTextSize());
    }

    /** The dynamics list shows the circle posts published to the tribe, less those hidden from it. */
    @Test
    public void dynamics_listTheTribesPosts_andOpenOne() throws Exception {
        // Post 5 of data/moments.json is published to tribe 1; post 6 is put there and hidden.
        server.server().store("moments").find("topics", "id", "6").addProperty("tribe_id", "1");
        server.server().store("moments").find("topics", "id", "6").addProperty("tribe_hidden", "1");
        TribeDetailsActivity page = page("1");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        View row = BlctTestSupport.row(list, "部落招人，每周部落战全勤");
        assertNotNull(row);
        assertNull(BlctTestSupport.row(list, "部落战三星录像"));

        tap(row, "部落招人，每周部落战全勤");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicBLCTActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("topic_id"));
        assertEquals("1", next.getStringExtra("tribe_id"));
    }

    /** The recruit card is drawn with the tribe's template and its image is saved from the share board. */
    @Test
    public void recruitCard_usesTheTribesTemplate_andSavesTheImage() throws Exception {
        server.server().store("blct").find("tribes", "id", "1").addProperty("template_id", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TribeDetailsActivity page = page("1");
        page.findViewById(R.id.tv_tribe_recruit).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        TribeCardActivity card = Robolectric.buildActivity(TribeCardActivity.class, next).setup().get();
        BlctTestSupport.idle();
        Fragment template = card.getSupportFragmentManager().findFragmentById(R.id.template_container);
        assertTrue(template instanceof TemplateTwoFragment);
        assertNotNull(BlctTestSupport.findText(template.getView(), "龙之谷-#2LQ8"));
        // Template two layers the badge's icon over its colour, as template one, and its labels share a line.
        BlctTestSupport.layout(card.getWindow().getDecorView());
        assertTrue(BlctTestSupport.covers(card.findViewById(R.id.tribe_header), card.findViewById(R.id.tribe_header_bg)));
        assertEquals(card.findViewById(R.id.item_type_label).getTop(), card.findViewById(R.id.item_count_label).getTop());

        // The top screen, as the lifecycle callbacks of the app's start keep it.
        com.pelrodex.base.BaseActivity.currentActivity = card;
        card.findViewById(R.id.tv_share).performClick();
        BlctTestSupport.idle();
        Dialog board = ShadowDialog.getLatestDialog();
        tap(board.getWindow().getDecorView(), "保存图片");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
        // So do templates three and four.
        for (String id : new String[] {"3", "4"}) {
            TribeDetailEntity detail = next.getParcelableExtra("tribe_detail");
            detail.setTemplate_id(id);
            TribeCardActivity other = Robolectric.buildActivity(TribeCardActivity.class, new Intent(next).putExtra("tribe_detail", detail)).setup().get();
            BlctTestSupport.idle();
            BlctTestSupport.layout(other.getWindow().getDecorView());
            boolean three = "3".equals(id);
            assertTrue(BlctTestSupport.covers(other.findViewById(three ? R.id.img_head_pic : R.id.tribe_header),
                    other.findViewById(three ? R.id.img_bg_color : R.id.tribe_header_bg)));
        }
    }
}
