// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), which no registry serves.
// Written from the app's calls: shows the pager's page titles in a scrolling row, turns the pager
// when a title is tapped, follows the pager, and reports the choice to the OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView implements TabStrip.Host {
    private final TabStrip strip;
    private ViewPager viewPager;
    private String[] titles;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context, this);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        setViewPager(pager, null);
    }

    /** titles null: the titles come from the pager adapter's getPageTitle. */
    public void setViewPager(ViewPager pager, String[] titles) {
        // The library throws IllegalStateException for a null pager or pager adapter, for null or
        // empty titles, and for a title count that differs from the page count; this stub checks
        // none of these.
        this.viewPager = pager;
        this.titles = titles;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                strip.select(position);
                scrollToCurrent();
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the titles after the pager's pages changed. */
    public void notifyDataSetChanged() {
        List<String> list = new ArrayList<>();
        if (titles != null) {
            list.addAll(Arrays.asList(titles));
        } else if (viewPager != null && viewPager.getAdapter() != null) {
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                CharSequence title = viewPager.getAdapter().getPageTitle(i);
                list.add(title == null ? "" : title.toString());
            }
        }
        strip.current = viewPager == null ? 0 : viewPager.getCurrentItem();
        strip.setTitles(list, false);
    }

    @Override
    public void onTabClicked(int position) {
        if (position == strip.current) {
            if (strip.listener != null) {
                strip.listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (strip.listener != null) {
            strip.listener.onTabSelect(position);
        }
    }

    public void setCurrentTab(int position) {
        strip.select(position);
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        scrollToCurrent();
    }

    public int getTabCount() {
        return strip.getChildCount();
    }

    public TextView getTitleView(int position) {
        return strip.title(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.listener = listener;
    }

    private void scrollToCurrent() {
        final View tab = strip.getChildAt(strip.current);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
