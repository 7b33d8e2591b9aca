/*
 * Shows the signed-in user's saved items as swipeable tabs, one fragment per tab, with the set of
 * tabs chosen by which game AppUtil reports. onCreate finds the views, then loadData builds the
 * fragment list and pager and, after a short delay, asks the news and dynamic fragments to reload
 * for the current user id. The page listener and onPause/onResume forward onPageShow and
 * onPageHide to the dynamic fragment, so it is told it is shown only while its tab is selected and
 * the activity is resumed. The fragments list is shared state read by the adapter, the page
 * listener and onResume.
 */
package com.pelrodex.user.mine.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.player.video.VideoPlayManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.fragment.CollectionDynamicFragment;
import com.pelrodex.user.mine.fragment.CollectionMatchFragment;
import com.pelrodex.user.mine.fragment.CollectionNewsFragment;
import com.pelrodex.user.mine.fragment.LSCSCollectionCardsFragment;
import com.pelrodex.user.mine.fragment.LSCSCollectionFactionFragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.tablayout.HelperSlidingTabLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseActivity {

    private CompositeDisposable disposables;

    private ImageView backButton;
    private TextView titleView;
    private LoadStatusView statusView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private CollectionPagerAdapter pagerAdapter;

    /**
     * Titles are read by pager position, so each array must be at least as long as the fragment
     * list built for the same game: four for the LSCS branch, two for a news-only game, and up to
     * three for the rest.
     */
    private final String[] tabTitles = new String[]{"资讯", "圈子", "赛事"};
    private final String[] tabTitlesWithFaction = new String[]{"资讯", "圈子", "卡组", "流派"};
    private final String[] tabTitlesNewsAndGroup = new String[]{"资讯", "圈子"};
    private ArrayList<Fragment> fragments;
    private CollectionNewsFragment newsFragment;
    private CollectionDynamicFragment dynamicFragment;
    private CollectionMatchFragment matchFragment;
    private LSCSCollectionCardsFragment cardsFragment;
    private LSCSCollectionFactionFragment factionFragment;

    /**
     * Read once when the activity object is constructed; setupTabs and refreshFragments both pass
     * this value, so an account change is not seen until the activity is recreated.
     */
    private String userId = AccountManager.getInstance().getUserId();

    private View titleLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_collection);
        // initViews must run first because loadData immediately uses statusView, which is only
        // looked up there.
        initViews();
        loadData();
        ScreenUtil2.setTranslucentStatus(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        VideoPlayManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dynamic fragment is hidden on every pause whatever tab is showing; onResume only
        // shows it again when its tab is the selected page.
        if (dynamicFragment != null) {
            dynamicFragment.onPageHide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fragments is filled by setupTabs during onCreate, so it is never null by the time
        // onResume runs.
        if (dynamicFragment != null && fragments.get(viewPager.getCurrentItem()) == dynamicFragment) {
            dynamicFragment.onPageShow();
        }
    }

    private void loadData() {
        statusView.showLoadingAnimated();
        setupTabs();
        // The loading animation stays up for 100 ms after the pager is attached; then the overlay
        // is cleared and the news and dynamic fragments reload for userId.
        statusView.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusView.clearViews();
                // 刷新
                refreshFragments();
            }
        }, 100);

    }

    private void initViews() {
        disposables = new CompositeDisposable();
        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(backClickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("我的收藏");
        statusView = findViewById(R.id.statusView);
    }

    private View.OnClickListener backClickListener = view -> {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    };

    private void refreshFragments() {
        if (newsFragment != null) {
            newsFragment.resetForGame(userId);
        }
        if (dynamicFragment != null) {
            dynamicFragment.changeGame(userId);
        }
    }

    private void setupTabs() {
        fragments = new ArrayList<>();
        // Every branch puts the news fragment at position 0 and the dynamic fragment at position
        // 1; only the extra tabs after them differ, which is why all three title arrays start with
        // the same two titles.
        if (AppUtil.isMatchGame()) {
            newsFragment = CollectionNewsFragment.newInstance(userId);
            dynamicFragment = CollectionDynamicFragment.newInstanceWithGame(userId);
            matchFragment = CollectionMatchFragment.newInstance();
            fragments.add(newsFragment);
            fragments.add(dynamicFragment);
            fragments.add(matchFragment);
        } else if (AppUtil.isLscsGame()) {
            newsFragment = CollectionNewsFragment.newInstance(userId);
            dynamicFragment = CollectionDynamicFragment.newInstanceWithGame(userId);
            cardsFragment = new LSCSCollectionCardsFragment();
            factionFragment = new LSCSCollectionFactionFragment();
            fragments.add(newsFragment);
            fragments.add(dynamicFragment);
            fragments.add(cardsFragment);
            fragments.add(factionFragment);
        } else {
            newsFragment = CollectionNewsFragment.newInstance(userId);
            dynamicFragment = CollectionDynamicFragment.newInstanceWithGame(userId);
            fragments.add(newsFragment);
            fragments.add(dynamicFragment);
        }

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Only the first tab is made bold here because position 0 is the page selected when the
        // adapter is attached; invalidate redraws it with the changed paint flag.
        tabLayout.getTitleView(0).getPaint().setFakeBoldText(true);
        tabLayout.getTitleView(0).invalidate();
        HelperSlidingTabLayout tabHelper = new HelperSlidingTabLayout(tabLayout, viewPager);
        tabHelper.init();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // dynamicFragment is assigned in every branch above, so these calls never see
                // null; selecting any other tab tells it to hide.
                if (fragments.get(position) instanceof CollectionDynamicFragment) {
                    dynamicFragment.onPageShow();
                } else {
                    dynamicFragment.onPageHide();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Serves the prebuilt fragments list by position, so the pager's page count and contents are
     * exactly that list.
     */
    private class CollectionPagerAdapter extends FragmentPagerAdapter {

        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Example: an LSCS game with four fragments gets the four titles; a news-only game
            // gets the two-title array; any other game reads tabTitles, using the first two
            // entries when only two fragments were built.
            return AppUtil.isLscsGame() ? tabTitlesWithFaction[position] : AppUtil.isNewsOnlyGame() ? tabTitlesNewsAndGroup[position] : tabTitles[position];
        }
    }

}
