/*
 * Requests feed ads from KsAdSDK in batches, pairs each returned ad with an ad bean, and later
 * places the ad's feed view into a container. loadAds splits beans into small and big groups by
 * bean.big. loadFeedAds then cuts each group into requests of at most three, with createScene
 * choosing the template id. The load callback reports loads and failures through AdReporter,
 * retries unfilled beans through AdLoader, stores a ToutiaoViews entry per ad in viewsList and
 * marks the bean in AdCacheManager. showAd finds the entry by object identity and bindView
 * attaches the feed view. The singleton's constructor runs initSdk, and loadAds does nothing while
 * loadManager is null.
 */
package com.pelrodex.advertnew.adcontroller.feed;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import lib.logging.core.util.AppLogger;
import lib.core.common.util.DimenUtil;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.pelrodex.advert.R;
import com.pelrodex.advert.config.AdvertGlobal;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.advertnew.dispatch.AdReporter;
import com.pelrodex.advertnew.splash.KuaiShouSplashAdvert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvertXinxiliuKuaishou {

    private static final AdvertXinxiliuKuaishou instance = new AdvertXinxiliuKuaishou();

    /**
     * One entry per ad returned, added in bean order; entries are matched by bean identity in
     * showAd, and those whose activity is destroyed are pruned each time a new ad is stored.
     */
    private List<ToutiaoViews> viewsList = new ArrayList<>();

    /**
     * Only checked by loadAds as a gate; loadFeedAds fetches the load manager from KsAdSDK again
     * on each request.
     */
    KsLoadManager loadManager;

    private AdvertXinxiliuKuaishou() {
        initSdk();
    }


    /**
     * Splits recursively so each request asks for at most three ads. For example, 7 beans become a
     * request for beans 0–2, then the remaining 4 split again into 3 and 1, giving three requests.
     */
    private void loadFeedAds(final Activity activity, final List<ADOneBean> beans, int type){
        if(beans.size() > 3) {
            List<ADOneBean> firstBatch = beans.subList(0, 3);
            List<ADOneBean> rest = beans.subList(3, beans.size());
            loadFeedAds(activity, firstBatch, type);
            loadFeedAds(activity, rest, type);
            return;
        }

        try {

            if (beans == null || beans.size() == 0) {
                return;
            }

            // The first bean of the batch decides the template for the whole batch, and adNum asks
            // for one ad per bean, so 1 to 3.
            KsScene scene = createScene(beans.get(0), type, beans.size());
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

                @Override
                public void onError(int code, String msg) {
                    for (ADOneBean bean : beans) {
                        AdReporter.reportLoadFail(bean, getName(), null);
                        AdLoader.getInstance().retryWithSubType(activity, bean);
                    }
                    AppLogger.error(getName() + "request news list ad error code = " + code + "  message = " + msg);
                }

                @Override
                public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {

                    AppLogger.debug("头条广告请求完成时间:" + System.currentTimeMillis());

                    // A null or empty result reports and retries every bean in the batch.
                    if (adList == null || adList.isEmpty()) {
                        for (ADOneBean bean : beans) {
                            AdReporter.reportLoadFail(bean, getName(), null);
                            AdLoader.getInstance().retryWithSubType(activity, bean);
                        }
                        return;
                    }

                    // Ad i is matched to bean i by position, so the first adList.size() beans are
                    // reported as loaded.
                    for (int i = 0; i < adList.size(); i++) {
                        ADOneBean bean = beans.get(i);
                        AdReporter.reportLoad(bean, getName(), null);
                    }

                    // Fewer ads than beans is logged. The trailing beans get no entry, so they are
                    // reported and retried.
                    if (beans.size() != adList.size()) {
                        AppLogger.warn("头条广告 : small.size() != list.size()");
                        // For example, a batch of 3 that returns 2 ads reports beans 0 and 1 as
                        // loaded, while bean 2 is reported as failed and retried.
                        for (int i = adList.size(); i < beans.size(); i++) {
                            AdReporter.reportLoadFail(beans.get(i), getName(), null);
                            AdLoader.getInstance().retryWithSubType(activity, beans.get(i));
                        }
                    }

                    for (int i = 0; i < adList.size(); i++) {
                        final ADOneBean bean = beans.get(i);

                        AppLogger.debug(getName() + "模板广告 - Ok - tag:" + bean.tag + " - positionList:" + bean.position_list
                                + " - bannerList:" + bean.position_banner);
                        KsFeedAd ttFeedAd = adList.get(i);
                        // Each ad plays video with sound off and with dataFlowAutoStart turned
                        // off.
                        ttFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(false)
                                .dataFlowAutoStart(false)
                                .build());
                        // The listener captures this iteration's bean, so clicks and shows are
                        // credited to the bean paired with this ad; a dislike drops the bean from
                        // the cache and announces the change.
                        ttFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                AdReporter.reportClick(bean, getName(), null);
                            }

                            @Override
                            public void onAdShow() {
                                AdReporter.reportShow(bean, getName(), null);
                            }

                            @Override
                            public void onDislikeClicked() {
                                AdCacheManager.getInstance().removeAd(bean);
                                AdCacheManager.getInstance().notifyChanged(bean);
                            }
                        });

                        // Entries whose loading activity has been destroyed are dropped so that activity is released.
                        for (int j = viewsList.size() - 1; j >= 0; j--) {
                            Activity owner = viewsList.get(j).activity;
                            if (owner != null && owner.isDestroyed()) {
                                viewsList.remove(j);
                            }
                        }
                        ToutiaoViews temp = new ToutiaoViews();
                        temp.advertOneBean = bean;
                        temp.ttNativeExpressAd = ttFeedAd;
                        temp.activity = activity;
                        viewsList.add(temp);

                        AdCacheManager.getInstance().addAd(bean);
                        // The change notice is sent once per stored ad, each time with the batch's
                        // first bean.
                        AdCacheManager.getInstance().notifyChanged(beans.get(0));
                    }
                }


            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * data: 1 selects the big template for list and detail locations, 0 the small one.
     */
    private KsScene createScene(ADOneBean bannerBean,int data, int adNum) {

        DimenUtil.pxToDp((float) DimenUtil.getScreenWidth());
        String muban = AdvertGlobal.KUAISHOU_MUBAN_ID_ZIXUNLIST_SMALL;

        switch (bannerBean.showLocation) {
            case 1:
                if (data == 1) {
                    muban = AdvertGlobal.KUAISHOU_MUBAN_ID_ZIXUNLIST_BIG;
                }
                break;
            case 7:
                muban = AdvertGlobal.KUAISHOU_MUBAN_ID_ZIXUNLIST_BIG;
                break;
            case 2:
                if (data == 1) {
                    muban = AdvertGlobal.KUAISHOU_MUBAN_ID_ZIXUNLIST_BIG;
                }
                DimenUtil.pxToDp((float) DimenUtil.getDimenPx(R.dimen.dp_330));
                break;
            case 5:
                muban = AdvertGlobal.KUAISHOU_MUBAN_ID_ZIXUNLIST_BIG;
                break;

            default:
                //不做处理，
                break;
        }

        return new KsScene.Builder(Long.parseLong(muban))
                .adNum(adNum)
                .build();
    }

    /**
     * The feed view is detached from any earlier parent before the container is cleared and
     * refilled, since a View with a parent can't be added again; the tag stores the shown view
     * under advert_tag.
     */
    private void bindView(ViewGroup viewGroup, ToutiaoViews ttViews) {

        View adView = ttViews.ttNativeExpressAd.getFeedView(viewGroup.getContext());
        if (adView.getParent() != null) {
            ((ViewGroup) (adView.getParent())).removeView(adView);
        }

        viewGroup.removeAllViews();
        viewGroup.addView(adView);
        viewGroup.setTag(R.id.advert_tag, adView);
    }

    public static AdvertXinxiliuKuaishou getInstance() {
        return instance;
    }

    /**
     * Used as the source label in every AdReporter call and log line of this class.
     */
    public String getName() {
        return "KuaiShow";
    }


    /**
     * bannerType:0表示小banner，1表示大banner
     */
    public void loadAds(Activity activity, List<ADOneBean> data) {
        // Without a load manager no request is made and no failure is reported, so the beans are
        // neither loaded nor retried.
        if(loadManager == null) {
            return;
        }

        List<ADOneBean> beansSmall = new ArrayList<>();
        List<ADOneBean> beansBig = new ArrayList<>();
        for (ADOneBean bean : data) {
            if(bean.big == 1) {
                beansBig.add(bean);
            } else {
                beansSmall.add(bean);
            }
        }
        loadFeedAds(activity, beansSmall, 0);
        loadFeedAds(activity, beansBig, 1);

    }

    /**
     * Matching uses ==, so only the same bean object passed to loadAds is found; with no match the
     * container is left as it was, and bind errors are printed, not thrown.
     */
    public void showAd(ViewGroup viewGroup, ADOneBean bean) {

        ToutiaoViews ttViews = null;

        for (ToutiaoViews views : viewsList) {
            if(views.advertOneBean == bean) {
                ttViews = views;
                break;
            }
        }
        if(ttViews == null) {
            return;
        }
        try {
            bindView(viewGroup, ttViews);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initSdk() {
        KuaiShouSplashAdvert.getInstance();
        loadManager = KsAdSDK.getLoadManager();

    }

    /**
     * Per-ad state: the bean it fills, the KsFeedAd returned for it, and the activity that
     * requested it, used for pruning.
     */
    private static class ToutiaoViews implements Serializable {
        ADOneBean advertOneBean;
        KsFeedAd ttNativeExpressAd;
        Activity activity;
    }

}
