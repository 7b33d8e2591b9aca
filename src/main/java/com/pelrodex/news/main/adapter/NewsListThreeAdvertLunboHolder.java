/*
 * Shows advert pages in a ViewPager that moves forward by itself every two seconds while the row
 * is attached to a window. bindData creates the pager adapter once per holder, gives it the advert
 * count and starts the cycle. Attaching restarts the cycle and detaching clears every pending
 * message. The handler keeps the cycle going by queuing message 233 again after each step, and
 * each step first drops any other queued message.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.news.R;
import com.pelrodex.news.main.entity.NewsTypeBean;

/**
 * 三图广告,show模式
 */
public class NewsListThreeAdvertLunboHolder extends NewsListBaseHolder {
    ViewPager viewPager;
    AdvertPagerAdapter adapter;

    public NewsListThreeAdvertLunboHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        viewPager = itemView.findViewById(R.id.vpContent);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The cycle restarts only when an adapter exists, that is, after a first bindData;
                // before that the pager has no pages.
                if (adapter != null) {
                    handler.sendEmptyMessage(233);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clears every queued step so the cycle stops while the row is off screen.
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    @Override
    public void bindData(int position, NewsTypeBean bean) {
        // The adapter is created once per holder and reused on rebinds; only its count changes.
        if (adapter == null) {
            adapter = new AdvertPagerAdapter();
            viewPager.setAdapter(adapter);
        }
        adapter.bindAds(position, bean);
        handler.sendEmptyMessage(233);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dropping pending messages first stops rebinds and reattachments from stacking extra
            // timers.
            handler.removeCallbacksAndMessages(null);
            if (adapter != null) {
                try {
                    int current = viewPager.getCurrentItem();
                    // Wraps to page 0 after the last page: with 3 adverts the count is 1003, so
                    // page 1002 moves to 0. With a count of 0 the modulo throws, the catch logs
                    // it, and no new message is queued.
                    int next = (current + 1) % adapter.getCount();
                    viewPager.setCurrentItem(next);
                    handler.sendEmptyMessageDelayed(233, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    private class AdvertPagerAdapter extends PagerAdapter {

        int listSize;

        private void bindAds(int position, NewsTypeBean bean) {
            // Takes only the advert count from the entry's list ad event, then asks the pager to
            // refresh.
            listSize = bean.getListAdEvent().adCount;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Adds 1000 pages so the pager can keep moving forward through many positions that map
            // back onto the real adverts. Zero adverts means zero pages.
            return listSize == 0 ? 0 : listSize + 1000;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
            @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Position modulo listSize gives the advert slot, so position 4 with 3 adverts is slot
            // 1. Each call inflates a new advert item view and adds it to the container, and
            // destroyItem removes it again.
            int currentPos = position % listSize;
            View itemView = LayoutInflater.from(activity).inflate(com.pelrodex.advert.R.layout.advert_list_item,
                container, false);
            ViewGroup rlContent = itemView.findViewById(R.id.rl_content);

            container.addView(itemView);
            return itemView;
        }
    }
}
