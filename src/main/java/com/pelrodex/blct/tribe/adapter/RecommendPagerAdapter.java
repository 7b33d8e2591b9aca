/*
 * Supplies a fixed three-page pager whose pages are inflated from blct_item_pager_tribe.
 * Backgrounds alternate by even or odd position. Each page view is itself the key object, added to
 * the container on creation and removed on destroy.
 */
package com.pelrodex.blct.tribe.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.blct.R;

public class RecommendPagerAdapter extends PagerAdapter {
    private Context context;

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
            .inflate(R.layout.blct_item_pager_tribe, container, false);
        View bgView = view.findViewById(R.id.bg_view);
        // Positions 0 and 2 get pager3, and position 1 gets pager1.
        int back = position % 2 == 0 ? R.drawable.blct_bg_tribe_pager3 : R.drawable.blct_bg_tribe_pager1;
        bgView.setBackgroundResource(back);
        container.addView(view);
        return view;
    }
}
