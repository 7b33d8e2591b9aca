/*
 * Wires a ViewPager with three plain pages to BannerHelper and a Dots adapter, then advances the
 * main looper's clock to follow the auto-scroll. After 3 s the pager is on page 1 with dot "1";
 * after 6.2 s more it has wrapped to page 0; after stopAutoScroll another 3 s changes nothing. The
 * second test lays out a ViewLoadingAnim, draws it into a bitmap and counts its onDraw calls.
 */
package com.evvenix.philer.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvenix.philer.adapter.AdapterBase;
import com.pelrodex.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A banner turns a page every 3 seconds, back to the first after the last, and its dots follow;
 * the loading shimmer paints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BannerHelperTest {

    /**
     * An adapter that binds nothing, since only its item count and selectedItems are read.
     */
    private static class Dots extends AdapterBase<String> {
        Dots(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(HolderBaseAdapter holder, String item, int position) {
        }
    }

    @Test
    public void pagesTurnEveryThreeSecondsAndWrapWhileTheDotFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> banners = Arrays.asList("a", "b", "c");
        ViewPager pager = new ViewPager(activity);
        // A minimal PagerAdapter: each page is an empty View added to the container, and the view
        // is also its own key object.
        PagerAdapter pages = new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(pages);
        activity.setContentView(pager);
        Dots dots = new Dots(activity);
        // populate fills the dots with one entry per banner, which gives 3.
        BannerHelper helper = new BannerHelper(pager, pages, dots, banners);
        helper.populate();
        assertEquals(3, dots.getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        // The selected dot is the page index written as a string.
        assertEquals(Arrays.asList("1"), dots.selectedItems);

        // 6.2 s is two more 3 s turns, 1 → 2 → 0, plus 200 ms of margin, so the wrap back to the
        // first page is seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6200));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList("0"), dots.selectedItems);

        // Once auto-scroll stops, a full interval passes with no page change.
        helper.stopAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
    }

    /** The loading shimmer paints its stripe when its parent draws it. */
    @Test
    public void theLoadingShimmerPaintsItsStripe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] painted = {0};
        // An anonymous subclass counts onDraw calls while still running the real painting.
        ViewLoadingAnim shimmer = new ViewLoadingAnim(activity, null) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                painted[0]++;
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        // Exact 200 × 100 sizes give the view a non-empty area, so one draw pass calls onDraw
        // exactly once.
        parent.addView(shimmer, 200, 100);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 100);
        parent.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(1, painted[0]);
    }
}
