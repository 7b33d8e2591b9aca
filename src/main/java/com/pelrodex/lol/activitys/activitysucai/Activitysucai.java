/*
 * Shows a two-tab screen with a back button: a sliding tab strip bound to a ViewPager whose page 0
 * is an image grid fragment and page 1 an audio list fragment. onCreate inflates the layout, looks
 * up the views, then builds the pager. Switching pages adds or removes a lock view provided by the
 * base activity.
 */
package com.pelrodex.lol.activitys.activitysucai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvenix.philer.activity.ActivityBase;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelrodex.home.R;
import com.pelrodex.view.tablayout.HelperSlidingTabLayout;

public class Activitysucai extends ActivityBase implements View.OnClickListener {
	SlidingTabLayout tabLayout;
	ViewPager viewPager;

	/**
	 * Both fragments are created once in initPager and handed out by the adapter for their fixed
	 * positions.
	 */
	FragmentBizhi bizhiFragment;
	FragmentLinshen linshenFragment;

	private void initPager() {
		bizhiFragment = new FragmentBizhi();
		linshenFragment = new FragmentLinshen();

		viewPager.setAdapter(new SucaiPagerAdapter());
		tabLayout.setViewPager(viewPager);

		HelperSlidingTabLayout helperSlidingTabLayout = new HelperSlidingTabLayout(tabLayout, viewPager);
		helperSlidingTabLayout.init();
	}

	private void initViews() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.vpContent);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The lock view is removed only on the first page and added on every other page.
				if (position == 0) {
					removeLockView(viewPager);
				} else {
					addLockView(viewPager);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivBack) {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitysucai);
		// initViews must run first, since initPager uses the tabLayout and viewPager fields it
		// assigns.
		initViews();
		initPager();
	}

	private class SucaiPagerAdapter extends FragmentPagerAdapter {

		public SucaiPagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			// Fixed at two; positions 0 and 1 map to the two fragments and the two titles below.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? bizhiFragment : linshenFragment;
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0 ? "壁纸" : "铃声";
		}

	}
}
