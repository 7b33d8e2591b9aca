/*
 * Builds each tab's fragment from the factory at that position and takes the tab count and titles
 * from the same array, so the array order fixes the tab order.
 */
package com.pelrodex.user.personalhome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelrodex.user.personalhome.fragment.PersonalHomeFragmentFactory;

/**
 * One page per tab of the personal home page, in the order of the factories given.
 */
public class PersonalHomePagerAdapter extends FragmentPagerAdapter {
    private final PersonalHomeFragmentFactory[] factories;

    public PersonalHomePagerAdapter(FragmentManager fm, PersonalHomeFragmentFactory[] factories) {
        super(fm);
        this.factories = factories;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager has no fragment yet for
        // this position. The factory's ordinal, not its index in the array, decides what create
        // returns.
        return PersonalHomeFragmentFactory.create(factories[position].ordinal());
    }

    @Override
    public int getCount() {
        return factories.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return factories[position].getTitle();
    }
}
