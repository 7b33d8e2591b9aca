package com.evvenix.philer.views;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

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

/** A banner turns a page every 3 seconds, back to the first after the last, and its dots follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BannerHelperTest {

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
        BannerHelper helper = new BannerHelper(pager, pages, dots, banners);
        helper.populate();
        assertEquals(3, dots.getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("1"), dots.selectedItems);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6200));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Arrays.asList("0"), dots.selectedItems);

        helper.stopAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
    }
}
