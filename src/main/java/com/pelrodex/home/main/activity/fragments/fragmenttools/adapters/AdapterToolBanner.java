/*
 * Shows a swipeable image banner as the single row of an outer RecyclerView, mixing server banners
 * with cached ads, and shows a no-banner view when both are empty. The constructor builds one root
 * view and connects a ViewPager, its BannerPagerAdapter and a horizontal guide list through a
 * BannerHelper. The helper and the pager adapter share one list object, so every edit to the
 * pager's items is also seen by the helper. setBanners refills that list and then runs adLoaded,
 * which is also an EventBus subscriber, to splice cached ads back in.
 */
package com.pelrodex.home.main.activity.fragments.fragmenttools.adapters;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterItem;
import com.evvenix.philer.views.BannerHelper;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.home.R;
import com.pelrodex.news.main.entity.BannerBean;

import java.util.ArrayList;
import java.util.List;

import common.image.loader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdapterToolBanner extends AdapterItem {

    View rootView;
    ViewPager viewPager;
    GuideAdapter guideAdapter;
    BannerPagerAdapter bannerAdapter;
    RecyclerView recyclerView;

    View bannerLayout;
    View noBannerView;
    BannerHelper bannerHelper;
    /**
     * Stays true until adLoaded first finds a non-empty item list; that one time it refreshes this
     * outer item so onBind can swap the empty view for the banner.
     */
    boolean firstLoad = true;

    /**
     * Registers with EventBus at once and stays registered until the given activity is destroyed;
     * the callback compares by identity, so other activities being destroyed are ignored, and it
     * removes itself after unregistering.
     */
    public AdapterToolBanner(final Activity activity, RecyclerView recyclerView) {
        super(activity);
        EventBus.getDefault().register(this);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    EventBus.getDefault().unregister(AdapterToolBanner.this);
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        this.recyclerView = recyclerView;

        // Inflated once with the outer RecyclerView as layout parent but not attached; createView
        // returns this same view every time, matching the item count of one below.
        rootView = LayoutInflater.from(activity).inflate(R.layout.adapter_tools_banner, recyclerView, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vpContent);
        bannerLayout = rootView.findViewById(R.id.rlBanner);
        noBannerView = rootView.findViewById(R.id.noBanner);

        RecyclerView rvGuide = (RecyclerView) rootView.findViewById(R.id.rvBannerGuite);
        rvGuide.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        guideAdapter = new GuideAdapter(activity);
        rvGuide.setAdapter(guideAdapter);

        bannerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(bannerAdapter);

        // setItems makes this list bannerAdapter.items, so BannerHelper and the pager read the
        // same entries; it is declared for strings but is later filled with BannerBean and
        // ADOneBean objects.
        List<String> guideList = new ArrayList<>();
        bannerHelper = new BannerHelper(viewPager, bannerAdapter, guideAdapter, guideList);
        bannerAdapter.setItems(guideList);
    }

    @Override
    public View createView(ViewGroup parent) {
            return rootView;
    }

    /**
     * Edits the shared list in place, so BannerHelper keeps the same object, and clearing it also
     * drops ads inserted earlier; a locally built event with the tools tag then reuses adLoaded to
     * merge the cached ads.
     */
    public void setBanners(List<BannerBean> beanList) {
        bannerAdapter.items.clear();
        bannerAdapter.items.addAll(beanList);

        ADOneBean oneBean = new ADOneBean();
        oneBean.tag = "tools_banner";
        adLoaded(oneBean);
    }

    @Subscribe
    public void adLoaded(ADOneBean bean) {
        if (!("tools_banner".equals(bean.tag))) {
            return;
        }
        if (bannerAdapter != null) {
            List<ADOneBean> adList = (List) AdCacheManager.getInstance()
                    .getAdMap("tools_banner").get(1);
            List<Object> items = bannerAdapter.items;

            // drop the previously inserted ads before inserting the current ones
            List<Object> removes = new ArrayList<>();
            for (Object o : items) {
                if (o instanceof ADOneBean) {
                    removes.add(o);
                }
            }
            for (Object o : removes) {
                items.remove(o);
            }

            if (adList != null) {
                for (ADOneBean oneBean : adList) {
                    // position_banner counts from one and values of zero or less go to the front.
                    // Example: with three banners, 2 inserts at index 1, 4 gives index 3 and
                    // appends, 6 gives index 5 and is skipped.
                    int position = Math.max(0, oneBean.position_banner - 1);
                    if (items.size() >= position) {
                        items.add(position, oneBean);
                    }
                }
            }
            // Runs the override below, which also refreshes the outer row, moves the pager and
            // repopulates the helper.
            bannerAdapter.notifyDataSetChanged();
            if (recyclerView != null) {
                recyclerView.scrollBy(0, 1);
            }
        }

        if (firstLoad && bannerAdapter.items.size() > 0) {
            firstLoad = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBind() {
        if (!hasBanners()) {
            noBannerView.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        } else {
            noBannerView.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the pager holds at least one entry, banner or ad; onBind uses it to choose which
     * of the two views is visible.
     */
    public boolean hasBanners() {
        return bannerAdapter != null && bannerAdapter.items.size() > 0;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    private class BannerPagerAdapter extends PagerAdapter {

        List<Object> items = new ArrayList<>();

        private void setItems(List<String> items) {
            this.items = (List) items;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * With two or more entries the pager reports 1000 pages and instantiateItem maps each page
         * back with a modulo; one entry gives one page and none gives zero pages.
         */
        @Override
        public int getCount() {
            int count = items.size();
            // a large page count lets the banner loop
            return count > 1 ? 1000 : count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Example: with 3 entries, page 31 shows entry 1 and page 30 shows entry 0. getCount
            // is zero for an empty list, so no page is built then.
            int index = position % items.size();
            Object item = items.get(index);
            if (item instanceof BannerBean) {
                ImageView iv = new ImageView(activity);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
                iv.setLayoutParams(layoutParams);
                String url = ((BannerBean) item).getImage_url();

                ImageLoader.getInstance().load(iv, url);

                container.addView(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final BannerBean banner = (BannerBean) item;
                        final String redirectType = banner.getRedirect_type();

                        // The redirect type picks the target: 14 opens the redirect data as a
                        // router URI, 2 opens it as a web page under the url key, and any other
                        // value opens the banner's own uri.
                        if("14".equals(redirectType)){
                            RouterUtil.openUri(activity,banner.getRedirect_data());
                        }else if("2".equals(redirectType)){
                            Bundle bundle = new Bundle();
                            bundle.putString("url", banner.getRedirect_data());
                            RouterUtil.openWebPage(activity, bundle);
                        }else {
                            RouterUtil.openUri(activity,banner.getUri());
                        }
                    }
                });
                return iv;
            } else if (item instanceof ADOneBean) {
                ADOneBean oneBean = (ADOneBean) item;
                ViewGroup adview = (ViewGroup) LayoutInflater.from(container.getContext())
                        .inflate(com.pelrodex.advert.R.layout.advert_adview, container, false);
                // AdLoader fills the inflated advert layout; the view is added to the container
                // and returned, so it also serves as the page key.
                AdLoader.getInstance().showBannerAd(adview, oneBean);
                container.addView(adview);
                return adview;
            } else {
                // Any other entry type gets a blank view that is not added to the container.
                return new View(container.getContext());
            }
        }

        /**
         * Refreshes the outer row too, so onBind rechecks hasBanners. The jump to count*10 always
         * lands on entry 0: with 4 entries, page 40 and 40 % 4 is 0, so every data change shows
         * the first entry again.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            AdapterToolBanner.this.notifyDataSetChanged();
            int count = items.size();
            if(count > 0){
                // start in the middle so the banner can be swiped both ways
                int index = count * 10;
                viewPager.setCurrentItem(index);
            }
            bannerHelper.populate();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the ViewPager destroy and rebuild every page on each refresh, so
         * pages shifted by inserted or removed ads are not shown stale.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    private class GuideAdapter extends AdapterBase<String> {

        public GuideAdapter(Activity activity) {
            super(activity, R.layout.adapter_tools_banneritem);
        }

        @Override
        protected void convert(HolderBaseAdapter holder, String item, int position) {
            View viewGuide = holder.getView(R.id.viewGuide);
            // Entries that AdapterBase reports as selected are fully opaque; the others are dimmed
            // to 0.6.
            viewGuide.setAlpha(isSelected(item)? 1.0f : 0.6f);
        }
    }
}
