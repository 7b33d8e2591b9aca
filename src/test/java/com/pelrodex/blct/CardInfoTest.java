package com.pelrodex.blct;

import android.content.Intent;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.card.activity.CardInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Viewing a game card (route "/blzzCardInfo?user_id="): with the script path off the card the
 * user filled in is shown, its role by name, and shared as a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CardInfoTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    private static String text(CardInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static android.graphics.Rect box(CardInfoActivity a, int id) {
        android.graphics.Rect r = new android.graphics.Rect();
        a.findViewById(id).getGlobalVisibleRect(r);
        return r;
    }

    @Test
    public void ownCard_isShown() throws Exception {
        BlctTestSupport.ucm("{\"g_coc_scrapy_data\":\"0\"}");
        CardInfoActivity host = Robolectric.buildActivity(CardInfoActivity.class).get();
        RouterUtil.openUri(host, "exampleapp://blct/blzzCardInfo?user_id=10001");
        Intent next = shadowOf(host).getNextStartedActivity();
        CardInfoActivity card = Robolectric.buildActivity(CardInfoActivity.class, next).setup().get();
        BlctTestSupport.idle();
        assertEquals("阿强", text(card, R.id.tv_nick_name));
        assertEquals("#P2Y9LC", text(card, R.id.tv_label));
        assertEquals("首领", text(card, R.id.tv_role));
        assertEquals("大本营等级  13", text(card, R.id.tv_level));

        // 分享 draws the card into a picture and offers it in the share sheet.
        shadowOf(card.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        BlctTestSupport.layout(card.getWindow().getDecorView());
        // 编辑 and 分享 sit in the bar beside 返回.
        assertTrue(card.findViewById(R.id.tv_share).getTop() < card.findViewById(R.id.iv_back).getBottom());
        // The card: the name beside its tag, over the clan beside the role; the two levels side by side.
        android.graphics.Rect name = box(card, R.id.tv_nick_name), tag = box(card, R.id.tv_label), clan = box(card, R.id.tv_tribe_name),
                role = box(card, R.id.tv_role), th = box(card, R.id.tv_level), bh = box(card, R.id.tv_night_level);
        assertTrue(tag.left >= name.right && tag.top < name.bottom && clan.top >= name.bottom && role.left >= clan.right && role.top < clan.bottom);
        assertTrue(bh.left >= th.right && bh.top == th.top && th.top >= clan.bottom);
        card.findViewById(R.id.tv_share).performClick();
        for (int i = 0; i < 50 && BlctTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片") == null; i++) {
            Thread.sleep(100);
            BlctTestSupport.idle();
        }
        assertNotNull(BlctTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片"));
    }
}
