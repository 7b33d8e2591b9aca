package com.pelrodex.blct;

import android.content.Intent;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.tribe.activity.TribePlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A player's profile by deep link (route "/cocTagInfo?player_tag=", the tag without its '#'):
 * the name and tag from the game data.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerProfileTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void deepLink_showsPlayer() {
        TribePlayerActivity host = Robolectric.buildActivity(TribePlayerActivity.class).get();
        RouterUtil.openUri(host, "exampleapp://blct/cocTagInfo?player_tag=Q8RJ0V");
        Intent next = shadowOf(host).getNextStartedActivity();
        TribePlayerActivity page = Robolectric.buildActivity(TribePlayerActivity.class, next).setup().get();
        BlctTestSupport.idle();
        assertEquals("小美", ((TextView) page.findViewById(R.id.card_nick_name)).getText().toString());
        assertEquals("#Q8RJ0V", ((TextView) page.findViewById(R.id.card_tag)).getText().toString());
    }
}
