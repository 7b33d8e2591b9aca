// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), which no registry serves.
// Written from the app's calls: shows one tab per CustomTabEntity (title, with its icon when it has
// one), marks the current one and reports the choice to the OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends FrameLayout implements TabStrip.Host {
    private final TabStrip strip;
    private List<CustomTabEntity> tabs = new ArrayList<>();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context, this) {
            @Override
            void update() {
                super.update();
                showIcons();
            }
        };
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null list fails here with a NullPointerException in the loop, and an empty one shows no
     * tabs; the library throws IllegalStateException for either.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        tabs = tabEntities;
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity tab : tabEntities) {
            titles.add(tab.getTabTitle());
        }
        strip.setTitles(titles, true);
    }

    private void showIcons() {
        for (int i = 0; i < strip.getChildCount() && i < tabs.size(); i++) {
            int icon = i == strip.current ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon();
            strip.title(i).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    @Override
    public void onTabClicked(int position) {
        if (position == strip.current) {
            if (strip.listener != null) {
                strip.listener.onTabReselect(position);
            }
            return;
        }
        strip.select(position);
        if (strip.listener != null) {
            strip.listener.onTabSelect(position);
        }
    }

    public void setCurrentTab(int position) {
        strip.select(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.listener = listener;
    }
}
