/*
 * A single list row that shows a looping banner carousel and a horizontal row of indicator dots.
 * The carousel mixes server banners with ad entries read from AdCacheManager. The constructor
 * inflates one root view, wires the ViewPager to BannerPagerAdapter and the RecyclerView to
 * GuideAdapter, and gives both, with the shared item list, to BannerHelper. Ad updates arrive as
 * EventBus ADOneBean events. adLoaded strips old ad entries, reinserts the cached ones at their
 * configured slots, then notifyDataSetChanged recentres the pager and repopulates the helper. The
 * row counts as one item only while the carousel list is non-empty.
 */
package com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.adapters;

import android.app.Activity;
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

import app.base.util.collection.ListMap;
import lib.logging.core.util.AppLogger;
import common.image.loader.core.ImageLoader;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdapterZixunFixedTitle extends AdapterItem {


    private final String adTag;
    BannerPagerAdapter bannerAdapter;
    GuideAdapter guideAdapter;
    View rootView;
    ViewPager bannerPager;
    BannerHelper bannerHelper;


    public AdapterZixunFixedTitle(String adTag, Activity activity, RecyclerView rv) {
        super(activity);
        this.adTag = adTag;
        // Registered once here. The attach listener re-registers only after a detach has
        // unregistered, so the registration is never doubled.
        EventBus.getDefault().register(this);
        rootView = LayoutInflater.from(activity).inflate(R.layout.adapter_recommen_fixedtitle, rv, false);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On reattach, replay adLoaded with an event that carries only the tag, since
                // adLoaded reads the ads from the cache rather than from the event. This picks up
                // ads cached while the view was detached.
                if (!EventBus.getDefault().isRegistered(AdapterZixunFixedTitle.this)) {
                    EventBus.getDefault().register(AdapterZixunFixedTitle.this);
                    // Re-apply cached ads that may have arrived while detached.
                    ADOneBean adOneBean = new ADOneBean();
                    adOneBean.tag = adTag;
                    adLoaded(adOneBean);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(AdapterZixunFixedTitle.this);
            }
        });
        bannerPager = (ViewPager) rootView.findViewById(R.id.vpContent);
        bannerPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // The centred page stays at full size and neighbours shrink to a 0.95 floor. For
                // example, position 0 gives 1.0, 0.05 gives 0.975, and 0.1 or beyond gives 0.95.
                float scale = (float) Math.max(0.95, 1 - Math.abs(position) / 2f);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
        RecyclerView rvDivider = (RecyclerView) rootView.findViewById(R.id.rvDivider);
        rvDivider.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        guideAdapter = new GuideAdapter(activity);
        rvDivider.setAdapter(guideAdapter);
        bannerAdapter = new BannerPagerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        List<BannerBean> banners = new ArrayList<>();
        // BannerHelper holds the same items list object, which loadItems refills in place. It must
        // be built before loadItems runs, because loadItems reaches notifyDataSetChanged, which
        // calls bannerHelper.populate().
        bannerHelper = new BannerHelper(bannerPager, bannerAdapter, guideAdapter, bannerAdapter.items);
        bannerAdapter.loadItems(banners);
    }

    @Override
    public View createView(ViewGroup parent) {
        // The same inflated rootView is returned on every call.
        AppLogger.debug("currentItem : " + bannerPager.getCurrentItem());
        return rootView;
    }

    public void setBanners(List<BannerBean> banners) {
        bannerAdapter.loadItems(banners);
    }


    @Subscribe
    public void adLoaded(ADOneBean oneBean) {
        // Each subscriber sees every ADOneBean event, so events for other tags are ignored here.
        if (!adTag.equals(oneBean.tag)) {
            return;
        }
        AppLogger.debug("TAG_ZIXUN_BANNER adLoaded");
        if (bannerAdapter != null) {

            // Only the ads under key 1 of this tag's cached map are used. The rest of the incoming
            // event is ignored.
            ListMap<Integer, List<ADOneBean>> beans = AdCacheManager.getInstance().getAdMap(adTag);
            List<ADOneBean> adOneBeans = beans.get(1);
            //移除已有的广告位
            List items = bannerAdapter.items;
            // Ad entries are collected first and removed afterwards, because removing while
            // iterating items with for-each would throw ConcurrentModificationException.
            List<ADOneBean> existsAd = new ArrayList();
            for (Object o : items) {
                if (o instanceof ADOneBean) {
                    existsAd.add((ADOneBean) o);
                }
            }
            for (ADOneBean oneBeanq : existsAd) {
                items.remove(oneBeanq);
            }

            // 添加第一个广告位
            if (adOneBeans != null) {
                for (ADOneBean oneBeanq : adOneBeans) {
                    // position_banner is 1-based, and values of 0 or less go to the front. For
                    // example, position_banner 3 with 5 items inserts at index 2, making it the
                    // third page. With only 1 item it is appended instead.
                    int position = Math.max(0, oneBeanq.position_banner - 1);
                    if (items.size() > position) {
                        items.add(position, oneBeanq);
                    } else {
                        items.add(oneBeanq);
                    }
                }
            }
            //刷新
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The whole carousel is a single row, or it is hidden when there is nothing to show.
        return bannerAdapter.items.size() > 0 ? 1 : 0;
    }


    private class BannerPagerAdapter extends PagerAdapter {

        List items = new ArrayList();

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            int bannerItems = items.size();
            // a large fixed count lets the pager loop over the banners
            return bannerItems > 1 ? 1000 : bannerItems;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (items.size() > 0) {
                // startItem is a multiple of the size, so it maps to the first real entry and
                // leaves room to swipe backwards. For example, 4 items give page 40, and 40 % 4 =
                // 0.
                final int startItem = items.size() * 10;
                final int current = bannerPager.getCurrentItem();
                if (current == 0) {
                    bannerPager.setCurrentItem(startItem);
                } else {
                    // Posted so the jump happens after the pager has processed the data change. It
                    // moves forward one full cycle of the current list size.
                    bannerPager.post(new Runnable() {
                        @Override
                        public void run() {
                            bannerPager.setCurrentItem(current + items.size());
                        }
                    });
                }
            }
            // Runs even when the list is empty, so the indicator is cleared too.
            bannerHelper.populate();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // getCount returns 0 for an empty list, so this modulo is only reached when items has
            // entries.
            int realPosition = position % items.size();
            Object item = items.get(realPosition);
            if (item instanceof BannerBean) {
                ImageView imageView = new ImageView(activity);
                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                params.height = ViewPager.LayoutParams.MATCH_PARENT;
                params.width = ViewPager.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(params);
                String url = ((BannerBean) item).getImage_url();
                ImageLoader.getInstance().load(imageView, url, R.dimen.dp_5);
                container.addView(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerBean bean = (BannerBean) item;
                        String type = bean.getRedirect_type();
                        // A redirect type of "14" opens redirect_data as a router URI, and "2"
                        // opens it as a web page with the "url" bundle key. Any other type falls
                        // back to the bean's own URI.
                        if ("14".equals(type)) {
                            RouterUtil.openUri(activity, bean.getRedirect_data());
                        } else if ("2".equals(type)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", bean.getRedirect_data());
                            RouterUtil.openWebPage(activity, bundle);
                        } else {
                            RouterUtil.openUri(activity, bean.getUri());
                        }
                    }
                });
                return imageView;
            } else if (item instanceof ADOneBean) {
                AppLogger.debug("AdapterZixunFixedTitle : ADOneBean");
                // Ad entries inflate the list-banner ad layout, and AdLoader fills it.
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(com.pelrodex.advert.R.layout.advert_adview_listbanner, container, false);
                AdLoader.getInstance().showBannerAd(viewGroup, (ADOneBean) item);
                container.addView(viewGroup);
                return viewGroup;
            }

            return new View(container.getContext());
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page's key object is its view, as returned by instantiateItem.
            return view == o;
        }

        private void loadItems(List Beans) {
            // The list is cleared and refilled in place rather than replaced, so BannerHelper's
            // reference stays valid. The tag-only adLoaded call then merges the cached ads back in
            // and triggers notifyDataSetChanged.
            items.clear();
            items.addAll(Beans);
            //添加广告位
            ADOneBean adOneBean = new ADOneBean();
            adOneBean.tag = adTag;
            adLoaded(adOneBean);
        }
    }

    private class GuideAdapter extends AdapterBase<String> {


        public GuideAdapter(Activity context) {
            super(context, R.layout.adapter_tools_banneritem);
        }

        @Override
        protected void convert(HolderBaseAdapter holder, String data, int position) {
            // The selected dot is fully opaque and the others are drawn at 0.6 alpha.
            holder.getView(R.id.viewGuide).setAlpha(isSelected(data) ? 1.0f : 0.6f);
        }
    }


}
