package com.pelrodex.moments.main.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lzy.widget.HeaderViewPager;

/**
 * The circle screen's collapsing header: as the header scrolls away the title bar (rl_title_view
 * of the activity) fades in and its game head (ll_title) shows; init() wires that up once the
 * pages and margins are set.
 */
public class HeaderViewPagerP extends HeaderViewPager {

    public HeaderViewPagerP(Context context) {
        super(context);
    }

    public HeaderViewPagerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        final View root = getRootView();
        final View titleBar = root.findViewById(com.pelrodex.moments.R.id.rl_title_view);
        final View titleHead = root.findViewById(com.pelrodex.moments.R.id.ll_title);
        setOnScrollListener((currentY, maxY) -> {
            float alpha = maxY <= 0 ? 1f : Math.min(1f, (float) currentY / maxY);
            if (titleBar != null && titleBar.getBackground() != null) {
                titleBar.getBackground().mutate().setAlpha((int) (alpha * 255));
            }
            if (titleHead != null) {
                titleHead.setAlpha(alpha);
            }
        });
    }
}
