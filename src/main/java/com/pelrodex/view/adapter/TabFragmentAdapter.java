/*
 * Serves a fixed list of fragments to a ViewPager, one per page, and gives each tab the title at
 * the same index.
 */
package com.pelrodex.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of fragments with the tab titles shown above them. */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Both lists are kept by reference; titles may be null or shorter than fragments.
     */
    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public TabFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No title list, or no entry at this position, gives a null title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
