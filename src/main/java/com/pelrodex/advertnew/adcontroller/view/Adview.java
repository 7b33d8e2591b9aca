/*
 * A FrameLayout that keeps a copy of a bean list and shows the first bean in itself through
 * AdLoader.showXinxiliuAd. Its handler advances the pager one page per message, wrapping at the
 * end, and schedules the next message 3000 ms later, so it keeps going until it is stopped.
 * Pending messages are dropped when a child view is detached, and the loop stops by itself when
 * pager or datas is null.
 */
package com.pelrodex.advertnew.adcontroller.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.dispatch.AdLoader;

import java.util.ArrayList;
import java.util.List;

public class Adview extends FrameLayout {
    List<ADOneBean> datas = new ArrayList<>();
    ViewPager pager;
    AdPagerAdapter adapter;
    /**
     * With 3 pages and the current item at 2, the next page is (2 + 1) % 3 = 0, so the rotation
     * wraps to the start.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pager == null || datas == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            int page = (pager.getCurrentItem() + 1) % adapter.getCount();
            pager.setCurrentItem(page);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 3000);

        }
    };

    /**
     * Clearing the handler here removes the queued 3000 ms message, so the rotation doesn't keep
     * running against detached views.
     */
    @Override
    protected void detachViewFromParent(int index) {
        super.detachViewFromParent(index);
        handler.removeCallbacksAndMessages(null);
    }

    public Adview(@NonNull Context context) {
        super(context);
    }

    public Adview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Adview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty list is ignored and keeps the current content. Otherwise the list is copied,
     * all children and the pager are cleared, and only the first bean is shown.
     */
    public void setDatas(List<ADOneBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        datas.clear();
        datas.addAll(list);
        removeAllViews();
        pager = null;
        showAd(this, list.get(0));
    }

    /**
     * The page count follows datas, and a page matches its object only when both are the same
     * View.
     */
    private class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object instanceof View && view == object;
        }
    }

    private void showAd(ViewGroup container, ADOneBean bean) {
        AdLoader.getInstance().showXinxiliuAd(container, bean);
    }

}
