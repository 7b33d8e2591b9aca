/*
 * Drives an image banner: a ViewPager shows the pages while an AdapterBase of index strings acts
 * as a single-choice indicator that follows the current page. The pager's page-change events map
 * the pager position back to an item index and mark it selected in the adapter, and a Handler
 * advances the pager every 3 seconds. Touching the pager cancels the pending advance and releasing
 * it reschedules one. Call populate() after construction to fill the indicator and start
 * scrolling.
 */
package com.evvenix.philer.views;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.evvenix.philer.adapter.AdapterBase;

import java.util.ArrayList;
import java.util.List;

public class BannerHelper implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    /**
     * Only used to wrap around when advancing; its count can exceed items.size().
     */
    PagerAdapter pagerAdapter;//主要给自动滚动功能使用
    AdapterBase adapter;
    List items;

    public BannerHelper(ViewPager viewPager, PagerAdapter pagerAdapter, AdapterBase adapter, List items) {
        this.viewPager = viewPager;
        this.pagerAdapter = pagerAdapter;
        this.adapter = adapter;
        this.items = items;
        initListeners();
    }

    private void initListeners() {
        // Single-choice mode with cancel disabled keeps exactly one indicator selected.
        adapter.setChooseMode(1);
        adapter.allowCancelChoose = false;
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                        startAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        startAutoScroll();
                        break;
                    default:
                        startAutoScroll();
                        break;
                }
                // Returning false leaves the touch to the ViewPager, so swiping still works.
                return false;
            }
        });
    }

    /**
     * Checked only in startAutoScroll, so setting it does not stop an advance that is already
     * pending.
     */
    public boolean paused;

    public void populate() {
        // The indicator only needs one entry per item, so each item becomes its index, e.g. 3
        // items give "0", "1", "2".
        List ss = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            ss.add(i + "");
        }
        try {
            adapter.setDataList(ss);
            startAutoScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Advances to the next page and schedules the following step every 3 seconds
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (items.size() > 0) {
                // Wraps to the first page, e.g. with a count of 5 page 4 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pagerAdapter.getCount());
                // Clearing first leaves at most one pending advance, even when this races with
                // startAutoScroll.
                scrollHandler.removeCallbacksAndMessages(null);
                scrollHandler.sendEmptyMessageDelayed(222, 3000);
            }
        }
    };

    public void startAutoScroll() {
        if (paused) return;
        scrollHandler.removeCallbacksAndMessages(null);
        scrollHandler.sendEmptyMessageDelayed(222, 3000);
    }

    public void stopAutoScroll() {
        scrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Guards the modulo below against division by zero.
        if (items.size() == 0) return;
        // Folds the pager position back into item range, e.g. position 7 with 3 items selects 1.
        int currentItem = position % (items.size());
        adapter.setSelectedPosition(currentItem);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
