/*
 * Pages a given list of fragments and titles the first two pages from a fixed pair; the page count
 * follows the list.
 */
package com.pelrodex.user.loltask.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a task's detail: the task, then the game's introduction.
 */
public class GameFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"任务", "介绍"};
    private final List<Fragment> fragments;

    public GameFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Positions past the title array get an empty title, so a third fragment shows untitled
     * instead of failing.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return position < TITLES.length ? TITLES[position] : "";
    }
}
