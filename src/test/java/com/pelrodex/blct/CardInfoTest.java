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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Viewing a game card (route "/blzzCardInfo?user_id="): with the script path off the card the
 * user filled in is shown, its role by name.
 */
@RunWith(RobolectricTestRunner.class)
public class CardInfoTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    private static String text(CardInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ownCard_isShown() {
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
    }
}
