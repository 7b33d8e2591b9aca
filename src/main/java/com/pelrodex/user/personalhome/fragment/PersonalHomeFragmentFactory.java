package com.pelrodex.user.personalhome.fragment;

import android.util.SparseArray;

import com.pelrodex.user.mine.fragment.UserCenterMyPostListFragment;

/**
 * Tabs of the personal home page. create(position) hands out one fragment per tab position and
 * keeps it until remove is called for that position.
 */
public enum PersonalHomeFragmentFactory {
    POST("帖子"),
    COLLECT("收藏");

    private static final SparseArray<UserCenterMyPostListFragment> FRAGMENTS = new SparseArray<>();

    private final String title;

    PersonalHomeFragmentFactory(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static UserCenterMyPostListFragment create(int position) {
        UserCenterMyPostListFragment fragment = FRAGMENTS.get(position);
        if (fragment == null) {
            fragment = new UserCenterMyPostListFragment();
            FRAGMENTS.put(position, fragment);
        }
        return fragment;
    }

    public static void remove(int position) {
        FRAGMENTS.remove(position);
    }
}
