// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: one tab of a CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    /** Drawable resource shown when selected (0 for none). */
    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
