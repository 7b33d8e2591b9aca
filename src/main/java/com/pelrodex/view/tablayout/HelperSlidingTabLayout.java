package com.pelrodex.view.tablayout;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

/** Shows the current tab of a SlidingTabLayout larger and bold, following its ViewPager. */
public class HelperSlidingTabLayout {
    private static final float SELECTED_SP = 17f;
    private static final float NORMAL_SP = 15f;
    private final SlidingTabLayout tabLayout;
    private final ViewPager viewPager;
    private boolean listening;

    public HelperSlidingTabLayout(SlidingTabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    /** Styles the tabs as they are now; later page changes restyle them. Safe to call again after the tabs change. */
    public void init() {
        if (!listening) {
            listening = true;
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    update(position);
                }
            });
        }
        update(viewPager.getCurrentItem());
    }

    private void update(int selected) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView title = tabLayout.getTitleView(i);
            if (title == null) continue;
            boolean isSelected = i == selected;
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? SELECTED_SP : NORMAL_SP);
            title.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
