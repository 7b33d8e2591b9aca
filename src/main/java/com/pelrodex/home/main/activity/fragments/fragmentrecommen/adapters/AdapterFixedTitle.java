/*
 * Builds the banner header item of the recommendation list and keeps the page's title bar coloured
 * to match it. A ViewPager shows a mixed list of BannerBean entries and cached ADOneBean ads. Both
 * setData and the ad event rebuild that list through adLoaded, which ends in notifyDataSetChanged;
 * that jumps the pager to a middle page and repopulates the BannerHelper. Scrolling the content
 * RecyclerView, and each rebind of the indicator list, calls updateTitleStyle. It fades the title
 * bar from the current banner's background colour to white as the first row scrolls up by dp_44.
 * The item counts as one row only while the banner list is non-empty.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.graphics.Color;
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
import android.widget.TextView;

import lib.logging.core.util.AppLogger;
import lib.core.common.util.DimenUtil;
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

public class AdapterFixedTitle extends AdapterItem {
    BannerIndicatorAdapter indicatorAdapter;
    BannerPagerAdapter bannerPagerAdapter;
    ViewPager bannerViewPager;

    /**
     * Inflated once in the constructor and returned by every createView call, so the pager and
     * indicator are kept when this item is rebound.
     */
    View bannerView;
    /**
     * Page layout passed in by the caller; the title bar views and the content list read in
     * initViews all come from it, not from the banner item.
     */
    private View headerView;

    private View titleBarTop;
    private View viewBack;
    private View headBackLayout;
    private LinearLayoutManager contentLayoutManager;
    private RecyclerView contentRecycler;
    private TextView titleText;
    private TextView userGameMessageText;
    private View titleBackLayout;
    private ImageView searchIcon;
    BannerHelper bannerHelper;

    public AdapterFixedTitle(Activity context, RecyclerView recyclerView, View headerView) {
        super(context);
        this.headerView = headerView;
        // Registered so that adLoaded receives ADOneBean events posted on the default bus;
        // FragmentRecommen unregisters it when it is destroyed.
        EventBus.getDefault().register(this);
        // Needs headerView, assigned just above, since every lookup in initViews goes through it.
        initViews();

        bannerView = LayoutInflater.from(context).inflate(R.layout.adapter_recommen_fixedtitle, recyclerView, false);
        bannerViewPager = bannerView.findViewById(R.id.vpContent);
        DimenUtil.getDimenPx(R.dimen.dp_10);
        bannerViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Adjacent pages shrink to no less than 95%: position 0 gives 1.0, position 0.06
                // gives 0.97, and any absolute position of 0.1 or more is held at 0.95.
                float factor = (float) Math.max(0.95, 1 - Math.abs(position) / 2f);
                page.setScaleX(factor);
                page.setScaleY(factor);
            }
        });
        RecyclerView rvIndicator = bannerView.findViewById(R.id.rvDivider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvIndicator.setLayoutManager(layoutManager);
        indicatorAdapter = new BannerIndicatorAdapter(context);
        rvIndicator.setAdapter(indicatorAdapter);
        bannerPagerAdapter = new BannerPagerAdapter();
        bannerViewPager.setAdapter(bannerPagerAdapter);

        List<BannerBean> testList = new ArrayList<>();
        // Created before the first setData because setData ends in notifyDataSetChanged, which
        // calls bannerHelper.populate(); the helper is handed the same banners list that the pager
        // adapter mutates.
        bannerHelper = new BannerHelper(bannerViewPager,bannerPagerAdapter,indicatorAdapter,bannerPagerAdapter.banners);
        // Starts with an empty banner list, but setData still runs the ad merge, so cached banner
        // ads can fill the pager before any BannerBean arrives.
        bannerPagerAdapter.setData(testList);
    }

    private void initViews() {
        titleBarTop = headerView.findViewById(R.id.routTop);
        viewBack = headerView.findViewById(R.id.viewBack);
        headBackLayout = headerView.findViewById(R.id.llHeadBack);
        contentRecycler = headerView.findViewById(R.id.rvContent);
        contentLayoutManager = (LinearLayoutManager) contentRecycler.getLayoutManager();
        titleText = headerView.findViewById(R.id.tvTitle);
        userGameMessageText = headerView.findViewById(R.id.tvUserGameMessage);
        titleBackLayout = headerView.findViewById(R.id.titleLLBack);
        searchIcon = headerView.findViewById(R.id.ivSearchBlack);
        // Recomputes the title bar colours on every scroll step of the content list.
        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleStyle();

            }
        });


    }


    @Override
    public View createView(ViewGroup parent) {
        // Returns the shared bannerView rather than inflating a new one; parent is not used.
        AppLogger.debug("currentItem : " + bannerViewPager.getCurrentItem());

        return bannerView;
    }

    /**
     * Replaces the BannerBean entries and, through setData, re-inserts the cached ads at their
     * slots.
     */
    public void setBanners(List<BannerBean> banners) {
        bannerPagerAdapter.setData(banners);

    }

    @Subscribe
    public void adLoaded(ADOneBean adOneBean) {
        // Ignores ad events for other tags; setData also calls this directly with a bare ADOneBean
        // tagged recommen_banner to force a merge.
        if (!"recommen_banner".equals(adOneBean.tag)) {
            return;
        }
        if (bannerPagerAdapter != null) {
            // The ads for this slot are read from AdCacheManager, not from the event, so the event
            // only signals that the cache may have changed.
            List<ADOneBean> boardADs = AdCacheManager.getInstance().getAdMap("recommen_banner").get(1);
            List<Object> oldAdOneBeans = bannerPagerAdapter.banners;
            List<ADOneBean> activityAdOneBeans = new ArrayList<>();
            // Collects the ads from the previous merge so they can be removed before re-inserting;
            // without this, each event would add duplicate ad pages.
            for (Object oldADOneBean : new ArrayList<>(oldAdOneBeans)) {
                if (oldADOneBean instanceof ADOneBean) {
                    activityAdOneBeans.add((ADOneBean) oldADOneBean);
                }
            }
            //移除广告
            for (ADOneBean adOneBean1 : activityAdOneBeans) {
                oldAdOneBeans.remove(adOneBean1);
            }

            //添加广告
            if (boardADs != null) {
                //插入广告
                for (ADOneBean adOneBeanTemp : boardADs) {
                    // position_banner is 1-based: a value of 3 goes to index 2, and 0 or 1 both go
                    // to index 0.
                    int position_banner = Math.max(0, adOneBeanTemp.position_banner - 1); //第几位;
                    // Inserts only where the index is within the list: with 2 entries, index 2
                    // appends but index 4 (position_banner 5) is dropped. Ads are inserted in
                    // cache order, so an earlier insertion shifts the indexes of later ones.
                    if (oldAdOneBeans.size() >= position_banner) {
                        oldAdOneBeans.add(position_banner, adOneBeanTemp);
                    }
                }
            }


            // Runs the overridden notifyDataSetChanged, which also recentres the pager and
            // repopulates the indicator helper.
            bannerPagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Picks one of four looks for the title bar from the banner list and the content list's scroll
     * position; any exception is printed and leaves the views as they were.
     */
    public void updateTitleStyle() {
        try {
            // With no banners there is no coloured header to blend from, so the solid white look
            // is applied at once.
            if (bannerPagerAdapter.banners.size() == 0) {
                headBackLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                viewBack.setBackgroundColor(Color.parseColor("#F7F8F9"));
                titleText.setTextColor(Color.parseColor("#222222"));
                titleBackLayout.setBackgroundResource(R.drawable.solid_circle_f7f8f9);
                userGameMessageText.setTextColor(Color.parseColor("#888888"));
                searchIcon.setAlpha(0);
                viewBack.setVisibility(View.GONE);
                return;
            }
            if (contentRecycler.getAdapter().getItemCount() <= 2) {
                return;
            }
            titleBarTop.setVisibility(View.VISIBLE);

            // Default header colour, used when the current page is an ad, when its colour code
            // fails to parse, or when the code is #FEFFFE.
            int startColor = Color.parseColor("#121c2f");

            if (bannerPagerAdapter.banners.size() <= 0) {

            } else {
                int currentItem = bannerViewPager.getCurrentItem();
                // getCurrentItem can reach 999 because of the looping page count, so it is reduced
                // modulo the list size: item 31 with 3 banners is entry 1.
                currentItem = currentItem % bannerPagerAdapter.banners.size();
                Object currentBanner = bannerPagerAdapter.banners.get(currentItem);
                if (currentBanner instanceof BannerBean) {
                    try {
                        String color = ((BannerBean) currentBanner).getBackground_color_code();
                        // Parsing first validates the code: a bad string throws here, before
                        // startColor is changed.
                        Color.parseColor(color);
                        color = ((BannerBean) currentBanner).getBackground_color_code();
                        if (!"#FEFFFE".equals(color)) {
                            startColor = Color.parseColor(color);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            int firstPosition = contentLayoutManager.findFirstVisibleItemPosition();
            // The offset is how far the first visible row has scrolled above the top; if that row
            // has no view, the lookup fails and the outer catch ends the update.
            int offset = -contentLayoutManager.findViewByPosition(firstPosition).getTop();
            // Fraction of dp_44 scrolled, clamped to 0..1: if dp_44 resolves to 88 px and the
            // first row's top is -22, the fraction is 0.25.
            float afFraction = offset * 1f / DimenUtil.getDimenPx(R.dimen.dp_44);
            afFraction = Math.min(afFraction, 1f);
            afFraction = Math.max(afFraction, 0f);


            // Once the first row is off screen, the bar is fully opaque whatever the offset.
            if (firstPosition >= 1) {
                afFraction = 1f;
            }
            // Not scrolled: the bar takes the banner colour with white text and a hidden search
            // icon.
            if (afFraction == 0) {
                //透明
                headBackLayout.setBackgroundColor(startColor);
                viewBack.setBackgroundColor(startColor);
                titleText.setTextColor(Color.WHITE);
                titleBackLayout.setBackgroundResource(R.drawable.solid_circle_1effffff);
                userGameMessageText.setTextColor(Color.WHITE);
                searchIcon.setAlpha(0);
                viewBack.setVisibility(View.VISIBLE);
            } else if (afFraction < 1) {
                //渐变
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                Object titleColor = argbEvaluator.evaluate(afFraction, Color.WHITE, Color.parseColor("#888888"));
                Object headBackColor = argbEvaluator.evaluate(afFraction, startColor, Color.parseColor("#ffffff"));
                Object viewBackColor = argbEvaluator.evaluate(afFraction, startColor, Color.parseColor("#F7F8F9"));
                headBackLayout.setBackgroundColor((Integer) headBackColor);
                viewBack.setBackgroundColor((Integer) viewBackColor);
                titleText.setTextColor((Integer) titleColor);
                titleBackLayout.setBackgroundResource(R.drawable.solid_circle_1effffff);
                userGameMessageText.setTextColor((Integer) titleColor);
                searchIcon.setAlpha(afFraction);
                viewBack.setVisibility(View.VISIBLE);
            } else {
                // Fully scrolled: solid white bar, dark text, search icon fully shown and viewBack
                // hidden.
                headBackLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                viewBack.setBackgroundColor(Color.parseColor("#F7F8F9"));
                titleText.setTextColor(Color.parseColor("#222222"));
                titleBackLayout.setBackgroundResource(R.drawable.solid_circle_f7f8f9);
                userGameMessageText.setTextColor(Color.parseColor("#888888"));
                searchIcon.setAlpha(1.0f);
                viewBack.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * banners is a raw list holding both BannerBean and ADOneBean entries, and the same list
     * object is shared with BannerHelper.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        List banners = new ArrayList();

        /**
         * Clears and refills the list from the caller's entries, then merges cached ads through
         * adLoaded, which triggers the refresh.
         */
        private void setData(List<BannerBean> datas) {
            banners.clear();
            banners.addAll(datas);
            ADOneBean adOneBean = new ADOneBean();
            adOneBean.tag = "recommen_banner";
            adLoaded(adOneBean);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // With more than one entry the adapter reports 1000 pages so the pager can keep
            // swiping; instantiateItem maps positions back with modulo.
            int bannerNum = banners.size();

            //多于一张时用大数实现循环轮播
            return bannerNum > 1 ? 1000 : bannerNum;

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on each
            // notifyDataSetChanged, so reinserted ads are picked up.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps the virtual page back to an entry: page 31 with 3 entries shows entry 1.
            // getCount is 0 for an empty list, so no page is requested then.
            position = position % banners.size();
            Object cityAdBannerBean = banners.get(position);
            //判断是自栏目还是广告
            if (cityAdBannerBean instanceof BannerBean) {
                ImageView view = new ImageView(activity);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);
                String url = ((BannerBean) cityAdBannerBean).getImage_url();
                ImageLoader.getInstance().load(view, url, R.dimen.dp_10);
                container.addView(view);
                // Routes by redirect type: 14 opens the redirect data as a URI, 2 opens it as a
                // web page under the url key, and anything else opens the bean's own uri.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerBean bannerBean = (BannerBean) cityAdBannerBean;
                        String redirectType = bannerBean.getRedirect_type();
                        if ("14".equals(redirectType)) {
                            RouterUtil.openUri(activity, bannerBean.getRedirect_data());
                        } else if ("2".equals(redirectType)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", bannerBean.getRedirect_data());
                            RouterUtil.openWebPage(activity, bundle);
                        } else {
                            RouterUtil.openUri(activity, bannerBean.getUri());
                        }
                    }
                });
                return view;
            } else if (cityAdBannerBean instanceof ADOneBean) {
                LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
                // Ad pages inflate the ad layout from the advert module and hand it to AdLoader to
                // fill.
                ViewGroup adconView = (ViewGroup) layoutInflater.inflate(com.pelrodex.advert.R.layout.advert_adview, container, false);
                AdLoader.getInstance().showBannerAd(adconView, (ADOneBean) cityAdBannerBean);
                container.addView(adconView);
                return adconView;
            }
            // Entries of any other type get a blank View.
            return new View(container.getContext());


        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            AppLogger.debug("banner imagesize : " + banners.size());
            //设置数据
            if (banners.size() > 0) {
                //轮播模式
                int middleItem = banners.size() * 10;
                bannerViewPager.setCurrentItem(middleItem);
            }
            // Rebuilds the indicator from the updated list.
            bannerHelper.populate();
        }
    }

    private class BannerIndicatorAdapter extends AdapterBase<String> {

        public BannerIndicatorAdapter(Activity context) {
            super(context, R.layout.adapter_tools_banneritem);
        }

        @Override
        protected void convert(HolderBaseAdapter holder, String bean, int position) {
            // Each indicator bind recomputes the title bar, so the bar colour follows the banner
            // shown whenever the indicator is rebound.
            AdapterFixedTitle.this.updateTitleStyle();
            final float ALPHA_ON = 1F;
            final float ALPHA_OFF = 0.6F;
            // The selected indicator is fully opaque, the others are at 60%.
            float alpha = isSelected(bean) ? ALPHA_ON : ALPHA_OFF;
            holder.getView(R.id.viewGuide).setAlpha(alpha);

        }
    }

    /**
     * Shows the header row only while the banner list, including merged ads, has entries.
     */
    @Override
    public int getItemCount() {
        AppLogger.debug("getItemCount : " + bannerPagerAdapter.banners.size());
        if (bannerPagerAdapter.banners.size() > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
