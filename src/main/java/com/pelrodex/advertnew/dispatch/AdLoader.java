/*
 * Turns the server's ad configuration into load requests for each ad network, and routes ready ads
 * to the network that renders them. Each public load method first checks UCM switches, and for
 * some of them VIP status. It then records its tag with AdCacheManager, reads one section of the
 * AdConfigManager settings, and builds ADOneBean requests grouped by network type code in a
 * ListMap. dispatchXinxiliuList or dispatchToponList then hands each group to its controller and
 * ignores keys it does not handle. Splash loading tries the configured source and falls back once
 * to a substitute; the singleton also takes BeanCircle events from EventBus to fill community feed
 * slots.
 */
package com.pelrodex.advertnew.dispatch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.util.collection.ListMap;
import lib.logging.core.util.AppLogger;

import app.ucm.config.UcmConfigManager;

import com.pelrodex.advert.R;
import com.pelrodex.advert.factory.SplashAdvertListener;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.AdConfigManager;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.advertnew.adcontroller.banner.AdvertBannerTopon;
import com.pelrodex.advertnew.adcontroller.view.Adview;
import com.pelrodex.advertnew.adcontroller.feed.AdvertXinxiliuKuaishou;
import com.pelrodex.advertnew.adcontroller.feed.AdvertXinxiliuTopon;
import com.pelrodex.advertnew.adcontroller.feed.AdvertXinxiliuToutiao;
import com.pelrodex.advertnew.adcontroller.feed.MobAdController;
import com.pelrodex.advertnew.adcontroller.feed.FeedAdManager;
import com.pelrodex.advertnew.adcontroller.feed.LedouAdController;
import com.pelrodex.advertnew.splash.LedouSplashAdvert;
import com.pelrodex.advertnew.splash.MobSplashAdvert;
import com.pelrodex.advertnew.splash.SplashAdPresenter;
import com.pelrodex.advertnew.splash.TopOnSplash;
import com.pelrodex.advertnew.splash.TouTiaoSplash;
import com.pelrodex.advertnew.splash.KuaiShouSplashAdvert;
import com.pelrodex.base.AccountManager;
import com.pelrodex.eventbus.BeanCircle;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class AdLoader {
    /**
     * Created eagerly when the class initializes, so the constructor, and with it the EventBus
     * registration, runs exactly once per process.
     */
    private static final AdLoader instance = new AdLoader();

    /**
     * Registers the singleton as a subscriber for circleEventCalc; it is never unregistered, so it
     * receives BeanCircle events for the life of the process.
     */
    private AdLoader() {
        EventBus.getDefault().register(this);
    }

    public static AdLoader getInstance() {
        return instance;
    }

    /**
     * Builds the single feed ad for an item detail page, with one request per configured source
     * type, all at list position 1 and showLocation 5.
     */
    public void loadDetailAd(Activity activity) {
        AppLogger.debug("getDetailAd");

        // VIP users and a disabled switch both return before anything is recorded or requested.
        if (!UcmConfigManager.getInstance().isEnabled("f_switch_advert_zixun_xiangqing_new")) return;

        if (AccountManager.getInstance().isVip()) return;
        AdCacheManager.getInstance().record("TAG_ITEM_DETAIL");

        BeanADConfig.LolBean.AdvInfoBean.FAdvertZixunXiangqingBean f_advert_zixun_xiangqing = null;
        // Any missing link in the settings chain throws, leaves the bean null, and the method
        // returns quietly.
        try {
            f_advert_zixun_xiangqing = AdConfigManager.getSettings().getAdvInfo().getF_advert_zixun_xiangqing();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (f_advert_zixun_xiangqing == null)
            return;

        ListMap<Integer, List<ADOneBean>> xinxiliuListMap = new ListMap<>();   // 信息流列表<广告类型, 每种类型下广告数>

        List<Integer> source_type = f_advert_zixun_xiangqing.getSource_type();

        // Detail-page source codes differ from the dispatch type codes, so each one is translated
        // before grouping. The if-else chain applies exactly one mapping: for example, [7, 12]
        // becomes types 12 and 15, not 15 twice. 4, 5 and 10 all become 7 with the big-image flag
        // set. Codes outside the chain pass through unchanged.
        for (int i : source_type) {
            int type = i;
            int big = 0;

            if (type == 11) {
                type = 7;
            } else if (type == 4 || type == 5 || type == 10) {
                type = 7;
                big = 1;
            } else if (type == 9) {
                type = 14;
            } else if (type == 7) {
                type = 12;
            } else if (type == 12) {
                type = 15;
            } else if (type == 13) {
                type = 16;
            }

            // Groups requests by translated type, so two sources that both map to 7 (for example
            // 11 and 4) share one list and reach the same controller in one call.
            if (!xinxiliuListMap.containsKey(type)) {
                xinxiliuListMap.put(type, new ArrayList<>());
            }

            List<ADOneBean> adOneBeanList = xinxiliuListMap.get(type);

            ADOneBean adOneBean = new ADOneBean();
            // Uses the first occurrence of the original code, so a duplicated source code gives
            // both requests the same banner position. The empty-list branch cannot be reached
            // inside this loop.
            adOneBean.position_banner = source_type.size() == 0 ? -1 : source_type.indexOf(i);
            adOneBean.position_list = 1;    //详情页只能有一个
            adOneBean.type = type;
            adOneBean.tag = "TAG_ITEM_DETAIL";
            adOneBean.big = big;
            adOneBean.showLocation = 5;

            adOneBeanList.add(adOneBean);
        }

        dispatchXinxiliuList(activity, xinxiliuListMap, "");
    }

    /**
     * Loads recommend-list feed ads. A position of 1 requests the first page; any other value
     * requests the rest.
     */
    public void loadRecommendAd(Activity activity, int position) {
        if (!UcmConfigManager.getInstance().isEnabled("f_switch_advert_recommend_zixun")) return;

        // Only the first page resets the record for this tag, so later pages add to the same tag.
        if (position == 1) {
            AdCacheManager.getInstance().record("recommen");
        }

        List<BeanADConfig.LolBean.AdvInfoBean.FRecommendListBean.PosListBeanXX> pos_list = null;
        try {
            pos_list = AdConfigManager.getSettings().getAdvInfo().getF_recommend_list().getPos_list();
            // With three or more entries, page 1 takes entries 0 and 1 and any other page takes
            // entries 2 onward. With fewer than three, both pages get the whole list, so the same
            // slots can be requested twice.
            if (pos_list.size() >= 3) {
                if (position == 1) {
                    pos_list = pos_list.subList(0, 2);
                } else {
                    pos_list = pos_list.subList(2, pos_list.size());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pos_list == null) return;

        ListMap<Integer, List<ADOneBean>> xinxiliuListMap = new ListMap<>();   // 信息流列表<广告类型, 每种类型下广告数>

        for (BeanADConfig.LolBean.AdvInfoBean.FRecommendListBean.PosListBeanXX posListBean : pos_list) {
            int index = posListBean.getIndex();
            List<Integer> source_type = posListBean.getSource_type();

            for (int i : source_type) {
                int type = i;

                // Only code 13 is remapped here, to 7. All other codes are grouped as they arrive.
                if (type == 13) {
                    type = 7;
                }

                if (!xinxiliuListMap.containsKey(type)) {
                    xinxiliuListMap.put(type, new ArrayList<>());
                }

                List<ADOneBean> adOneBeanList = xinxiliuListMap.get(type);

                ADOneBean adOneBean = new ADOneBean();
                // The index is looked up by the mapped type. For a source 13 it is the position of
                // a 7 in the list, or -1 when the list has no 7.
                adOneBean.position_banner = source_type.size() == 0 ? -1 : source_type.indexOf(type);
                adOneBean.position_list = index;
                adOneBean.type = type;
                adOneBean.tag = "recommen";
                adOneBean.showLocation = 2;
                // A fixed substitute type of 2 is stored for retryWithSubType.
                adOneBean.subType = 2;

                if (posListBean.getShow_type() == 1) { //大图
                    adOneBean.big = 1;
                }


                adOneBeanList.add(adOneBean);
            }
        }

        dispatchXinxiliuList(activity, xinxiliuListMap, "");
    }

    /**
     * Loads feed ads for the news list in a window of positions that starts near fromPos and spans
     * count slots; tag keys both the cache record and the log.
     */
    public void loadZixunAd(Activity activity, int fromPos, int count, String tag) {
        if (!UcmConfigManager.getInstance().isEnabled("f_switch_advert_zixun")) return;

        // VIP users still get their tag recorded before returning, unlike in loadDetailAd, where
        // VIP returns before recording.
        if (AccountManager.getInstance().isVip()) {
            /**
             * 1. 记录下位置
             * 2. 是vip直接退出
             */
            AdCacheManager.getInstance().record(tag);
            return;
        }

        if (fromPos == 0) {
            AdCacheManager.getInstance().record(tag);
        }

        List<BeanADConfig.LolBean.AdvInfoBean.FAdvertXinxiliuZixunBean.PosListBean> pos_list = null;

        // Stays 0 when the config read fails, and 0 later makes retryWithSubType do nothing.
        int subtitude_source_type = 0;

        try {
            BeanADConfig.LolBean.AdvInfoBean advInfoBean = AdConfigManager.getSettings().getAdvInfo();
            pos_list = advInfoBean.getF_advert_xinxiliu_zixun().getPos_list();
            subtitude_source_type = advInfoBean.getF_advert_xinxiliu_zixun().getSubtitude_source_type();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pos_list == null) return;

        ListMap<Integer, List<ADOneBean>> xinxiliuListMap = new ListMap<>();   // 信息流列表<广告类型, 每种类型下广告数>

        for (BeanADConfig.LolBean.AdvInfoBean.FAdvertXinxiliuZixunBean.PosListBean posListBean : pos_list) {
            int index = posListBean.getIndex();

            // Accepts indexes from fromPos - 1 to fromPos + count - 1. The break assumes pos_list
            // is sorted by ascending index.
            if (index < fromPos - 1) continue;
            if (index > fromPos + count - 1) break;

            // Each accepted entry raises the upper bound by one. With fromPos 0 and count 10,
            // entries at 3 and 8 are taken and the bound moves from 9 to 11, so an entry at 12
            // stops the loop.
            count++;

            List<Integer> source_type = posListBean.getSource_type();

            for (int i : source_type) {
                int type = i;
                if (type == 13) {
                    type = 7;
                }

                if (!xinxiliuListMap.containsKey(type)) {
                    xinxiliuListMap.put(type, new ArrayList<>());
                }

                List<ADOneBean> adOneBeanList = xinxiliuListMap.get(type);

                ADOneBean adOneBean = new ADOneBean();
                adOneBean.position_banner = source_type.size() == 0 ? -1 : source_type.indexOf(type);
                if (posListBean.getShow_type() == 1) { //大图
                    adOneBean.big = 1;
                }
                adOneBean.position_list = index;
                adOneBean.type = type;
                adOneBean.tag = tag;
                // The substitute source from the config goes on every request so that a failed
                // load can be retried with it.
                adOneBean.subType = subtitude_source_type;
                adOneBean.showLocation = 1;

                adOneBeanList.add(adOneBean);
            }
        }

        // Concatenation turns a null tag into the text "null" for logging.
        dispatchXinxiliuList(activity, xinxiliuListMap, "" + tag);
    }

    /**
     * Fallback splash for when the primary source of the given type failed. It reports onAdError
     * when no substitute is configured (0) or the substitute is the same source, so at most one
     * fallback attempt is made.
     */
    public void loadSubstituteSplash(Activity activity, int type, SplashAdvertListener listener) {
        // This read is not wrapped in try/catch, so an exception from the settings chain reaches
        // the caller.
        int substitute_source_type = AdConfigManager.getSettings().getAdvInfo().getF_advert_splash().getSubstitute_source_type();

        if (substitute_source_type == 0) {
            if (listener != null) {
                listener.onAdError();
            }
            return;
        }

        if (substitute_source_type == type) {
            if (listener != null) {
                listener.onAdError();
            }
            return;
        }

        loadSplashByType(substitute_source_type, activity, listener);
    }

    public void loadSplash(Activity activity, SplashAdvertListener listener) {
        // Channels on the closed-channel list get no splash, and the listener is never called.
        if (!UcmConfigManager.getInstance().isChannelNotListed("f_advert_closed_channels"))
            return;

        if (!UcmConfigManager.getInstance().isEnabled("f_switch_advert_splash"))
            return;

        int type;

        try {
            // -1 marks an unreadable config and ends the method silently, again without calling
            // the listener.
            type = AdConfigManager.getSettings().getAdvInfo().getF_advert_splash().getSource_type();
        } catch (Exception e) {
            e.printStackTrace();
            type = -1;
        }

        if (type == -1) return;

        AppLogger.debug("开屏广告配置 : " + type);

        // Copied into an effectively final local so the anonymous listener can pass the failed
        // type to loadSubstituteSplash.
        int finalType = type;
        loadSplashByType(type, activity, new SplashAdvertListener() {
            @Override
            public void onAdSuccess() {
                if (listener != null) {
                    listener.onAdSuccess();
                }
            }

            // The substitute gets the caller's listener directly, not this wrapper, so a second
            // failure reaches the caller's onAdError and triggers no further fallback.
            @Override
            public void onAdError() {
                //原广告如果加载失败，根据备用配置加载广告
                loadSubstituteSplash(activity, finalType, listener);
            }

            @Override
            public void onSplashClick() {
                if (listener != null) {
                    listener.onSplashClick();
                }
            }

            @Override
            public void onSplashEnd() {
                if (listener != null) {
                    listener.onSplashEnd();
                }
            }

            @Override
            public void onSplashSkip() {
                if (listener != null) {
                    listener.onSplashSkip();
                }
            }
        });
    }

    /**
     * Maps a splash source code to its network and starts it. Unknown codes fail at once through
     * onAdError, which, when called from loadSplash, leads to the substitute.
     */
    private void loadSplashByType(int type, Activity activity, SplashAdvertListener listener) {
        AppLogger.debug("请求开屏广告 : " + type);

        if (type == 5) {
            TouTiaoSplash.getInstance().loadAd(activity, listener);
        } else if (type == 1) {
            SplashAdPresenter.newInstance()
                    .loadAd(activity, listener);
        } else if (type == 13) {
            MobSplashAdvert.create().showSplash(activity, listener);
        } else if (type == 11) {
            LedouSplashAdvert.getInstance().showSplash(activity, listener);
        } else if (type == 14) {
            KuaiShouSplashAdvert.getInstance().loadSplash(activity, listener);
        } else if (type == 15) {
            TopOnSplash.getInstance().loadAd(activity, listener);
        } else if (listener != null) {
            listener.onAdError();
        }
    }

    /**
     * Global switch for the feed retry path; it starts false, and while it stays false,
     * retryWithSubType only logs.
     */
    public static boolean enabled = false;//监听重试机制是否开启

    /**
     * Retries one failed feed request with its substitute type. The same bean is reused, so its
     * tag and positions stay the same and only its type changes.
     */
    public void retryWithSubType(Activity activity, ADOneBean adOneBean) {

        AppLogger.debug("oneListAdLoadFail : " + adOneBean.tag);

        if (!enabled) return;

        // No retry when there is no substitute or the substitute is the network that already
        // failed, so a bean cannot loop back to the same type.
        if (adOneBean.subType == 0) {
            return;
        }

        if (adOneBean.subType == adOneBean.type) {
            return;
        }

        // Overwrites the type on the shared bean, so later showXinxiliuAd calls route it to the
        // substitute's controller.
        adOneBean.type = adOneBean.subType;

        ListMap<Integer, List<ADOneBean>> xinxiliuListMap = new ListMap<>();   // 信息流列表<广告类型, 每种类型下广告数>
        List<ADOneBean> list = new ArrayList<>();
        list.add(adOneBean);
        // The substitute code is used as given, without the 13 to 7 mapping. A code that
        // dispatchXinxiliuList does not handle is stamped but never loaded.
        xinxiliuListMap.put(adOneBean.subType, list);

        dispatchXinxiliuList(activity, xinxiliuListMap, "");
    }


    /**
     * Loads flash-box banners. Both the mode switch and the advert switch must be on.
     */
    public void loadFlashBox(Activity activity, String flashboxTag) {
        if (!UcmConfigManager.getInstance().isEnabled("FLASH_BOX_MODE")) {
            return;
        }

        if (!UcmConfigManager.getInstance().isEnabled("f_switch_advert_zixun_flashbox")) {
            return;
        }

        AdCacheManager.getInstance().record(flashboxTag);

        List<Integer> flashboxList = new ArrayList<>();

        // Parses a comma-separated list of positions. Integer.parseInt does not trim, and a bad
        // item ends parsing: "1,3,x,5" yields [1, 3].
        try {
            String f_advert_flashbox = AdConfigManager.getSettings().getAdvInfo().getF_advert_flashbox();
            String[] split = f_advert_flashbox.split(",");

            for (String pos : split) {
                int index = Integer.parseInt(pos);
                flashboxList.add(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (flashboxList.size() == 0) {
            return;
        }

        ListMap<Integer, List<ADOneBean>> xinxiliuListMap = new ListMap<>();   // 信息流列表<广告类型, 每种类型下广告数>

        for (Integer i : flashboxList) {
            // Position 1 is never given a self-run banner here; the fixed TopOn banner below takes
            // slot 2.
            if (i == 1) continue;

            if (!xinxiliuListMap.containsKey(1)) {
                xinxiliuListMap.put(1, new ArrayList<>());
            }

            List<ADOneBean> adOneBeanList = xinxiliuListMap.get(1);

            ADOneBean adOneBean = new ADOneBean();
            adOneBean.position_banner = i;
            adOneBean.position_list = 1;
            adOneBean.type = 1;
            adOneBean.tag = flashboxTag;
            adOneBean.showLocation = 9;

            adOneBeanList.add(adOneBean);
        }

        //topon
        ADOneBean adOneBean = new ADOneBean();
        adOneBean.position_banner = 2;
        adOneBean.position_list = 1;
        adOneBean.type = 16;
        adOneBean.tag = flashboxTag;
        adOneBean.showLocation = 9;

        List<ADOneBean> list = new ArrayList<>();
        list.add(adOneBean);
        // put replaces any earlier type 16 list, so only this single TopOn request is made.
        xinxiliuListMap.put(16, list);

        dispatchToponList(activity, xinxiliuListMap, "");
    }

    /**
     * Loads community-list feed ads from fromPos onward. The tag is prefixed so that it stays
     * apart from other lists' records.
     */
    public void loadCircleAd(Activity activity, String tag, int fromPos) {
        if (!UcmConfigManager.getInstance().isEnabled("f_switch_advert_guangchang_new")) {
            return;
        }

        tag = "circle_list" + tag;

        if (fromPos == 0) {
            AdCacheManager.getInstance().record(tag);
        }

        List<BeanADConfig.LolBean.AdvInfoBean.FCircleListBean.PosListBeanXXX> pos_list = null;

        try {
            pos_list = AdConfigManager.getSettings().getAdvInfo().getF_circle_list().getPos_list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pos_list == null) return;

        // Initial window width; like count in loadZixunAd, it grows by one with each accepted
        // entry.
        int showNumbers = 20;

        ListMap<Integer, List<ADOneBean>> xinxiliuListMap = new ListMap<>();   // 信息流列表<广告类型, 每种类型下广告数>

        for (BeanADConfig.LolBean.AdvInfoBean.FCircleListBean.PosListBeanXXX posListBean : pos_list) {
            int index = posListBean.getIndex();

            // Accepts indexes from fromPos to fromPos + 20 inclusive, one wider and one later than
            // the window in loadZixunAd. The break assumes ascending indexes.
            if (index < fromPos) continue;
            if (index > fromPos + showNumbers) break;

            showNumbers++;

            List<Integer> source_type = posListBean.getSource_type();

            for (int i : source_type) {
                int type = i;
                if (type == 13) {
                    type = 7;
                }

                if (!xinxiliuListMap.containsKey(type)) {
                    xinxiliuListMap.put(type, new ArrayList<>());
                }

                List<ADOneBean> adOneBeanList = xinxiliuListMap.get(type);

                ADOneBean adOneBean = new ADOneBean();
                adOneBean.position_banner = source_type.size() == 0 ? -1 : source_type.indexOf(type);
                adOneBean.position_list = index;
                adOneBean.type = type;
                adOneBean.tag = tag;
                adOneBean.showLocation = 7;

                if (posListBean.getShow_type() == 1) { //大图
                    adOneBean.big = 1;
                }

                adOneBeanList.add(adOneBean);
            }
        }

        dispatchXinxiliuList(activity, xinxiliuListMap, "");
    }


    /**
     * Renders a loaded banner into the container. Only types 1 and 16 are handled; any other type
     * leaves the container untouched.
     */
    public void showBannerAd(ViewGroup viewbinding, ADOneBean adOneBean) {
        int type = adOneBean.type;

        if (type == 1) {
            FeedAdManager.getInstance().showAd(viewbinding, adOneBean);
        } else if (type == 16) {
            AdvertBannerTopon.getInstance().showBanner(viewbinding, adOneBean);
        }
    }


    /**
     * Loads recommend-page banners as self-run ads only (type 1, showLocation 3).
     */
    public void loadRecommendBanner(Activity activity) {
        if (!UcmConfigManager.getInstance().isEnabled("f_switch_advert_tuijian_zixun_flashbox")) return;

        AdCacheManager.getInstance().record("recommen_banner");

        List<Integer> banners = new ArrayList<>();
        try {
            String f_advert_recommend_flashbox = AdConfigManager.getSettings().getAdvInfo().getF_advert_recommend_flashbox();
            String[] split = f_advert_recommend_flashbox.split(",");
            for (String pos : split) {
                int index = Integer.parseInt(pos);
                banners.add(index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (banners.size() == 0) {
            return;
        }

        ListMap<Integer, List<ADOneBean>> xinxiliuListMap = new ListMap<>();   // 信息流列表<广告类型, 每种类型下广告数>

        // Unlike loadFlashBox, position 1 is kept, and no TopOn banner is added.
        for (Integer i : banners) {

            if (!xinxiliuListMap.containsKey(1)) {
                xinxiliuListMap.put(1, new ArrayList<>());
            }

            List<ADOneBean> adOneBeanList = xinxiliuListMap.get(1);

            ADOneBean adOneBean = new ADOneBean();
            adOneBean.position_banner = i;
            adOneBean.position_list = 1;
            adOneBean.type = 1;
            adOneBean.tag = "recommen_banner";
            adOneBean.showLocation = 3;

            adOneBeanList.add(adOneBean);
        }

        // Only the type 1 list exists here, so only FeedAdManager.loadSelfAds is called.
        dispatchToponList(activity, xinxiliuListMap, "");
    }

    /**
     * Renders one loaded feed ad using the same type codes dispatchXinxiliuList loads with. Any
     * other type shows nothing.
     */
    public void showXinxiliuAd(ViewGroup viewbinding, ADOneBean adOneBean) {
        int type = adOneBean.type;

        AppLogger.debug("显示信息流中一个广告  type:" + type);

        if (type == 7) {
            AdvertXinxiliuToutiao.getInstance().showAd(viewbinding, adOneBean);
        } else if (type == 16) {
            AdvertXinxiliuTopon.getInstance().showAd(viewbinding, adOneBean);
        } else if (type == 1) {
            FeedAdManager.getInstance().bindAd(viewbinding, adOneBean);
        } else if (type == 14) {
            MobAdController.getInstance().showAd(viewbinding, adOneBean);
        } else if (type == 12) {
            LedouAdController.getInstance().showAd(viewbinding, adOneBean);
        } else if (type == 15) {
            AdvertXinxiliuKuaishou.getInstance().showAd(viewbinding, adOneBean);
        }
    }

    /**
     * Same flow as loadRecommendBanner, but it reads the discover flash-box positions, records
     * "tools_banner" and marks showLocation 8.
     */
    public void loadFaxianBanner(Activity activity){
        if (!UcmConfigManager.getInstance().isEnabled("f_switch_advert_faxian_banner")) return;

        AdCacheManager.getInstance().record("tools_banner");

        List<Integer> banners = new ArrayList<>();
        try {
            String f_advert_recommend_flashbox = AdConfigManager.getSettings().getAdvInfo().getF_discover_flashbox();
            String[] split = f_advert_recommend_flashbox.split(",");
            for (String pos : split) {
                int index = Integer.parseInt(pos);
                banners.add(index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (banners.size() == 0) {
            return;
        }

        ListMap<Integer, List<ADOneBean>> xinxiliuListMap = new ListMap<>();   // 信息流列表<广告类型, 每种类型下广告数>

        for (Integer i : banners) {

            if (!xinxiliuListMap.containsKey(1)) {
                xinxiliuListMap.put(1, new ArrayList<>());
            }

            List<ADOneBean> adOneBeanList = xinxiliuListMap.get(1);

            ADOneBean adOneBean = new ADOneBean();
            adOneBean.position_banner = i;
            adOneBean.position_list = 1;
            adOneBean.type = 1;
            adOneBean.tag = "tools_banner";
            adOneBean.showLocation = 8;

            adOneBeanList.add(adOneBean);
        }

        dispatchToponList(activity, xinxiliuListMap, "");
    }


    /**
     * Starts banner loads for types 16 and 1 only. Unlike dispatchXinxiliuList, it does not stamp
     * loadTime.
     */
    private void dispatchToponList(Activity activity, ListMap<Integer, List<ADOneBean>> xinxiliuListMap, String tag) {
        AppLogger.debug("transGetList : " + tag);
        // Closed channels stop here, after the caller has already recorded its tag.
        if (!UcmConfigManager.getInstance().isChannelNotListed("f_advert_closed_channels"))
            return;

        List<ADOneBean> toponList = xinxiliuListMap.get(16);

        if (toponList != null && toponList.size() > 0) {
            AppLogger.debug(tag + " - topon : " + toponList.size());

            AdvertBannerTopon.getInstance().loadBanners(activity, toponList);
        }


        List<ADOneBean> selfList = xinxiliuListMap.get(1);

        if (selfList != null && selfList.size() > 0) {
            AppLogger.debug(tag + "" + selfList.size());
            FeedAdManager.getInstance().loadSelfAds(activity, selfList);
        }

    }


    /**
     * Starts feed loads for types 16, 7, 1, 14, 12 and 15, in that order.
     */
    private void dispatchXinxiliuList(Activity activity, ListMap<Integer, List<ADOneBean>> xinxiliuListMap, String tag) {

        AppLogger.debug("transGetList : " + tag);

        if (!UcmConfigManager.getInstance().isChannelNotListed("f_advert_closed_channels"))
            return;


        // Every request gets the same dispatch time, including any under a key that is not handled
        // below.
        Set<Integer> keys = xinxiliuListMap.keySet();

        for (Integer key : keys) {
            List<ADOneBean> list = xinxiliuListMap.get(key);

            for (ADOneBean adOneBean : list) {
                adOneBean.loadTime = System.currentTimeMillis();
            }
        }


        List<ADOneBean> toponList = xinxiliuListMap.get(16);

        if (toponList != null && toponList.size() > 0) {
            AppLogger.debug(tag + " - topon : " + toponList.size());

            AdvertXinxiliuTopon.getInstance().loadAds(activity, toponList);
        }

        List<ADOneBean> toutiaoList = xinxiliuListMap.get(7);

        if (toutiaoList != null && toutiaoList.size() > 0) {
            AppLogger.debug(tag + "" + toutiaoList.size());

            AdvertXinxiliuToutiao.getInstance().loadAds(activity, toutiaoList);
        }

        List<ADOneBean> selfList = xinxiliuListMap.get(1);

        if (selfList != null && selfList.size() > 0) {
            AppLogger.debug(tag + "" + selfList.size());
            FeedAdManager.getInstance().loadSelfAds(activity, selfList);
        }

        List<ADOneBean> mobList = xinxiliuListMap.get(14);

        if (mobList != null && mobList.size() > 0) {
            AppLogger.debug("" + mobList.size());

            MobAdController.getInstance().loadAds(activity, mobList);
        }

        List<ADOneBean> ledouList = xinxiliuListMap.get(12);

        if (ledouList != null && ledouList.size() > 0) {
            AppLogger.debug("" + ledouList.size());

            LedouAdController.getInstance().loadAds(activity, ledouList);
        }

        List<ADOneBean> kuaishouList = xinxiliuListMap.get(15);

        if (kuaishouList != null && kuaishouList.size() > 0) {
            AppLogger.debug("" + kuaishouList.size());

            AdvertXinxiliuKuaishou.getInstance().loadAds(activity, kuaishouList);
        }
    }

    /**
     * 社区feed广告展示
     *
     * @param beanCircle
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void circleEventCalc(BeanCircle beanCircle) {
        // Fills a community slot on the main thread. Any failure, such as a null viewGroup or
        // adBeans that are not a list, is caught and printed; if it happens before removeAllViews,
        // the old content stays.
        try {
            final ViewGroup viewGroup = beanCircle.viewGroup;
            // Inflating against the parent without attaching gives the correct layout params; the
            // view is attached only after its data is set.
            View container_layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.include_circlead_container, viewGroup, false);
            final List<ADOneBean> list = (List<ADOneBean>) beanCircle.adBeans;
            Adview mAdview = (Adview) container_layout.findViewById(R.id.adView);
            //给广告View设置数据
            mAdview.setDatas(list);
            // Clears the slot first so that repeated events replace the ad instead of stacking
            // containers.
            beanCircle.viewGroup.removeAllViews();
            beanCircle.viewGroup.addView(container_layout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
