package com.pelrodex.zzq;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.lol.activitys.activitysucai.Activitysucai;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallpapers and ringtones (the tools tab's "壁纸铃声"): the wallpaper grid shows a page and the
 * next page is added when the list is scrolled to its end; a wallpaper opens the image viewer; a
 * ringtone's play button plays its sound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SucaiTest {
    @Rule
    public ServerTestSupport server = new ServerTestSupport();

    @Test
    public void wallpaperPages() {
        Activitysucai sucai = Robolectric.buildActivity(Activitysucai.class).setup().get();
        ZzqTestSupport.idle();
        // The back is inset in its bar, as on the other screens, and says what it does.
        View back = sucai.findViewById(R.id.ivBack);
        assertEquals("返回", back.getContentDescription());
        // The page draws its own bar, with no action bar over it.
        assertNull(sucai.getSupportActionBar());
        assertTrue(back.getPaddingLeft() > 0);
        RecyclerView grid = sucai.findViewById(R.id.rvContent);
        assertEquals(12, grid.getAdapter().getItemCount());
        // Scrolling the grid to its end loads the next page.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 400);
        grid.scrollBy(0, 100000);
        ZzqTestSupport.idle();
        assertEquals(24, grid.getAdapter().getItemCount());

        // A wallpaper opens the image viewer over all loaded wallpapers.
        grid.scrollToPosition(0);
        ZzqTestSupport.layout(grid);
        grid.getChildAt(0).performClick();
        Intent toViewer = shadowOf(sucai).getNextStartedActivity();
        assertEquals("com.pelrodex.news.detail.view.ImageDetailActivity", toViewer.getComponent().getClassName());
    }

    @Test
    public void ringtonePlays() {
        // The host plays no sound: every source counts as a 20-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Activitysucai sucai = Robolectric.buildActivity(Activitysucai.class).setup().get();
        ZzqTestSupport.idle();
        ((ViewPager) sucai.findViewById(R.id.vpContent)).setCurrentItem(1);
        ZzqTestSupport.idle();
        View ringtones = sucai.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView list = ringtones.findViewById(R.id.rvContent);
        View row = ZzqTestSupport.row(list, "铃声1");
        row.findViewById(R.id.play_btn).performClick();
        ZzqTestSupport.idle();
        ZzqTestSupport.layout(list);
        row = ZzqTestSupport.row(list, "铃声1");
        // Playing: the button turns to its stop state.
        assertTrue(row.findViewById(R.id.play_btn).isSelected());
    }
}
