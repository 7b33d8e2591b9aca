/*
 * Fetches the app's own ads for feed slots and draws them into containers that callers supply.
 * loadSelfAds turns each request bean into a slot position and then a slot key, and queries the ad
 * service with that key. Each returned ad is paired with its own clone of the bean in the shared
 * adEntries list and also added to AdCacheManager. Later, showAd or bindAd finds the pair by
 * object identity, inflates the layout for the bean's showLocation, and wires click reporting and
 * the next-page action. Loading must finish for a bean before showing or binding can find anything
 * for it.
 */
package com.pelrodex.advertnew.adcontroller.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lib.logging.core.util.AppLogger;
import common.image.loader.core.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.pelrodex.advert.AdvertNextPageHelper;
import com.pelrodex.advert.ClickLocationParams;
import com.pelrodex.advert.R;
import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.advert.entity.FeedsDetailBean;
import com.pelrodex.advert.entity.ImageDetailBean;
import com.pelrodex.advert.entity.MaterialsDetailBean;
import com.pelrodex.advert.entity.TxtDetailBean;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.advertnew.AdConfigManager;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.advertnew.dispatch.AdReporter;
import com.pelrodex.advertnew.net.NetAD;
import com.pelrodex.base.util.AppUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FeedAdManager {
    /**
     * Created eagerly, so every caller of getInstance shares one adEntries list and one touch
     * listener.
     */
    private static final FeedAdManager instance = new FeedAdManager();
    /**
     * One entry is appended for each ad the server returns, and entries are only ever appended.
     * Lookups compare beans by reference, so the key is the cloned bean, not the bean the caller
     * passed to loadSelfAds.
     */
    List<AdEntry> adEntries = new ArrayList<>();


    private FeedAdManager() {

    }

    public static FeedAdManager getInstance() {
        return instance;
    }

    /**
     * Source tag passed with every load, fail, show and click report made by this class.
     */
    public String getAdSource() {
        return "Self";
    }

    /**
     * Gives the 1-based slot number for a bean. For showLocation 1, 2 and 7 it walks that slot
     * type's configured pos_list and returns the ordinal of the first entry whose index is at
     * least bean.position_list. Example: indexes [3, 8, 15] with position_list 8 gives 2, and
     * position_list 20 gives 4 (size plus one). An empty list gives 1. Locations 5, 9, 3 and 8 use
     * the bean's place in the request list, and any other location gives 0.
     */
    public int computePosition(ADOneBean bean, List<ADOneBean> beans) {
        int temposition = 1;
        int position = 0;
        if (bean.showLocation == 1) {
            List<BeanADConfig.LolBean.AdvInfoBean.FAdvertXinxiliuZixunBean.PosListBean> pos_list = AdConfigManager.getInstance().getAdvInfo().getF_advert_xinxiliu_zixun().getPos_list();
            for (int i = 0; i < pos_list.size(); i++) {
                if (pos_list.get(i).getIndex() >= bean.position_list) {
                    position = temposition;
                    break;
                }
                temposition++;
            }
            // temposition starts at 1, so a match can never leave position at 0. Zero here means
            // no configured index was large enough, and the loop has already advanced temposition
            // to size plus one.
            if (position == 0) position = temposition;
            return position;
        } else if (bean.showLocation == 2) {
            // Same search as above, run against the recommendation list's configured positions.
            List<BeanADConfig.LolBean.AdvInfoBean.FRecommendListBean.PosListBeanXX> pos_list = AdConfigManager.getInstance().getAdvInfo().getF_recommend_list().getPos_list();
            for (int i = 0; i < pos_list.size(); i++) {
                if (pos_list.get(i).getIndex() >= bean.position_list) {
                    position = temposition;
                    break;
                }
                temposition++;
            }
            if (position == 0) position = temposition;
            return position;
        } else if (bean.showLocation == 7) {
            // Same search again, run against the circle list's configured positions.
            List<BeanADConfig.LolBean.AdvInfoBean.FCircleListBean.PosListBeanXXX> pos_list = AdConfigManager.getInstance().getAdvInfo().getF_circle_list().getPos_list();
            for (int i = 0; i < pos_list.size(); i++) {
                if (pos_list.get(i).getIndex() >= bean.position_list) {
                    position = temposition;
                    break;
                }
                temposition++;
            }
            if (position == 0) position = temposition;
            return position;
        } else if (bean.showLocation == 5
                || bean.showLocation == 9
                || bean.showLocation == 3
                || bean.showLocation == 8) {
            // indexOf relies on ADOneBean's equals. A bean not found in the list yields -1 + 1 =
            // 0.
            return beans.indexOf(bean) + 1;
        } else {
            return 0;// 暂不支持
        }
    }

    /**
     * Builds the slot key sent to the ad service: the game alias, a slot-type part, then usually
     * the position. Locations 5, 9 and 3 leave the number off for position 1, so the first slot is
     * "..._zixun" and the second is "..._zixun2". Any location not listed keeps the location-1
     * pattern.
     */
    private String buildPositionKey(ADOneBean bean, int position) {
        // Default, used as is for unlisted locations. For those, computePosition returned 0, so
        // the key ends in "0".
        String position_str = AppUtil.getGameAlias() + "_app_xinxiliu_1_1_tuijian" + position;
        if (bean.showLocation == 1) {
            position_str = AppUtil.getGameAlias() + "_app_xinxiliu_1_1_tuijian" + position;
        } else if (bean.showLocation == 2) {
            position_str = AppUtil.getGameAlias() + "_app_recommend_xinxiliu_1_1_tuijian" + position;
        } else if (bean.showLocation == 7) {
            position_str = AppUtil.getGameAlias() + "_app_xinxiliu_2_4_gc" + position;
        } else if (bean.showLocation == 5) {
            // The first detail-page slot has no numeric suffix. Later slots append the position
            // directly.
            if (position == 1)
                position_str = AppUtil.getGameAlias() + "_app_xiangqing_1_1_zixun";
            else
                position_str = AppUtil.getGameAlias() + "_app_xiangqing_1_1_zixun" + position;
        } else if (bean.showLocation == 9) {
            if (position == 1)
                position_str = AppUtil.getGameAlias() + "_app_flashbox_0_1_tuijian";
            else
                position_str = AppUtil.getGameAlias() + "_app_flashbox_0_1_tuijian" + position;
        } else if (bean.showLocation == 3) {
            if (position == 1)
                position_str = AppUtil.getGameAlias() + "_app_recommend_flashbox_0_1_tuijian";
            else
                position_str = AppUtil.getGameAlias() + "_app_recommend_flashbox_0_1_tuijian" + position;
        } else if (bean.showLocation == 8) {
            // Unlike the other patterns, this key always ends with an underscore before the
            // position, including for position 1.
            position_str = AppUtil.getGameAlias() + "_app_discover_flashbox_0_1_" + position;
        }
        return position_str;
    }

    /**
     * Pairs the cloned request bean with the ad detail the server returned for it. The bean is the
     * lookup key; the detail supplies materials, texts, images and the report payload.
     */
    private static class AdEntry {
        ADOneBean adBean;
        AdvertDetailBean advertDetail;

    }

    /**
     * Fires one request per bean, each on the io scheduler, with results handled on the main
     * thread. adEntries and the cache are therefore only changed on the main thread. A failed or
     * empty response triggers a failure report and a retry through AdLoader for that bean alone;
     * the other beans' requests go on.
     */
    public void loadSelfAds(Activity activity, List<ADOneBean> beans) {
        for (ADOneBean bean : beans) {
            // Slot position and key are both computed from the original bean, before any cloning.
            int position = computePosition(bean, beans);
            String positionStr = buildPositionKey(bean, position);
            AppLogger.info("自有广告：" + positionStr);
            NetAD.INSTANCE
                    .getListAd(positionStr)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(advertDetailBeanResult -> {
                        List<AdvertDetailBean> advertDetailBeans = advertDetailBeanResult.getData();
                        // An empty or null list is thrown as an exception inside the success
                        // callback. RxJava routes an exception thrown in the onNext consumer to
                        // the error consumer, so an empty response follows the same fail-and-retry
                        // path as a network error.
                        if (advertDetailBeans == null || advertDetailBeans.size() == 0) {
                            throw new RuntimeException("自有广告返回空数据");
                        }
                        for (int i = 0; i < advertDetailBeans.size(); i++) {
                            AdvertDetailBean detailBean = advertDetailBeans.get(i);
                            // Each returned ad gets its own clone. Several ads from one request
                            // then become separate cache items, each with a distinct identity that
                            // showAd and bindAd can match.
                            ADOneBean clone = bean.clone();// clone 上报
                            AdEntry entry = new AdEntry();
                            entry.adBean = clone;
                            entry.advertDetail = detailBean;
                            // The entry must be stored before the clone goes into the cache.
                            // Otherwise a consumer of the cache could call bindAd before the entry
                            // exists and get nothing.
                            adEntries.add(entry);

                            AdReporter.reportLoad(clone, getAdSource(), detailBean);
                            AdCacheManager.getInstance().addAd(clone);
                        }

                        // Notified once with the original bean, only after every clone has been
                        // stored and cached.
                        AdCacheManager.getInstance().notifyChanged(bean);

                    }, throwable -> {
                        // 报个点
                        // 补充子广告
                        AdReporter.reportLoadFail(bean, getAdSource(), null);
                        // Asks AdLoader to fill the slot with another ad type, using the original
                        // bean.
                        AdLoader.getInstance().retryWithSubType(activity, bean);
                        AppLogger.error("自有广告请求失败");
                    });
        }

    }

    /**
     * Renders single-image ads for showLocation 8, 3 and 9, each with a different corner radius.
     * Unlike bindAd, it does not attach the touch listener. If no entry matches, it returns
     * without reporting or drawing.
     */
    public void showAd(ViewGroup container, ADOneBean adCacheBean) {
        AdEntry adEntry = null;
        for (AdEntry entry : adEntries) {
            // Identity comparison: the argument must be the exact clone stored by loadSelfAds. An
            // equal but separate bean will not match.
            if (entry.adBean == adCacheBean) {
                adEntry = entry;
                break;
            }
        }
        if (adEntry == null) {

            return;
        }
        // The show is reported before any drawing. An ad whose binding then throws, or whose
        // location has no branch below, is still counted as shown.
        AdReporter.reportShow(adCacheBean, getAdSource(), adEntry.advertDetail);
        try {
            // 单图样式
            if (adCacheBean.showLocation == 8) {
                // The third argument is passed to ImageLoader as the radius: 0 here, a dimension
                // resource ID for locations 3 and 9.
                bindSingleImageAd(container, adEntry, 0);
            } else if (adCacheBean.showLocation == 3) {
                bindSingleImageAd(container, adEntry, R.dimen.dp_10);
            } else if (adCacheBean.showLocation == 9) {
                bindSingleImageAd(container, adEntry, R.dimen.dp_5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders feed-style ads. Lookup and show reporting work as in showAd. Locations 1, 2, 7 and 5
     * get their own layouts, and every other location, including 3, 8 and 9, falls back to the
     * news-feed layout.
     */
    public void bindAd(ViewGroup container, ADOneBean oneBean) {
        AdEntry adEntry = null;
        for (AdEntry entry : adEntries) {
            if (entry.adBean == oneBean) {
                adEntry = entry;
                break;
            }
        }
        if (adEntry == null) {
            return;
        }
        AdReporter.reportShow(oneBean, getAdSource(), adEntry.advertDetail);
        try {
            // Attached before binding so that touch coordinates are written before the click
            // listener set by the bind method reports the click.
            container.setOnTouchListener(touchListener);
            if (oneBean.showLocation == 1) {
                bindZixunAd(container, adEntry);
            } else if (oneBean.showLocation == 2) {
                bindRecommendAd(container, adEntry);
            } else if (oneBean.showLocation == 7) {
                bindCircleAd(container, adEntry);
            } else if (oneBean.showLocation == 5) {
                bindDetailBottomAd(container, adEntry);
            } else {
                bindZixunAd(container, adEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the detail-page layout using only the first material and its first feed. An empty
     * materials or feeds list throws inside the try and is printed. By then the view has already
     * been added, so the container shows an unfilled layout with no click handler.
     */
    private void bindDetailBottomAd(ViewGroup container, final AdEntry entry) {
        try {
            int layoutId = R.layout.adapter_detailbottom_onead_big;
            View convertView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            // Clears the container before adding, so a reused container always holds exactly one
            // ad view.
            container.removeAllViews();
            container.addView(convertView);

            final TextView titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            final TextView adWhatView = (TextView) convertView.findViewById(R.id.tvAdWhat);
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
            final ImageView logoView = (ImageView) convertView.findViewById(R.id.ivLogo);
            final View bottomLogo = convertView.findViewById(R.id.tvSelftAdLogo);


            adWhatView.setVisibility(View.GONE);
            List<MaterialsDetailBean> materiallist = entry.advertDetail.getMaterials();
            MaterialsDetailBean materialsDetailBean = materiallist.get(0);
            List<FeedsDetailBean> feeds = materialsDetailBean.getFeeds();
            List<TxtDetailBean> txts = feeds.get(0).getTxts();
            List<ImageDetailBean> imgs = feeds.get(0).getImgs();


            // Large style prefers the second image and falls back to the first. Small style uses
            // the first. An empty URL leaves the icon untouched.
            if (entry.adBean.big == 1) {
                if (imgs.size() >= 2) {
                    String url = imgs.get(1).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().load(iconView, url);
                    }
                } else if (imgs.size() >= 1) {
                    String url = imgs.get(0).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().load(iconView, url);
                    }
                }
            } else {
                if (imgs.size() >= 1) {
                    String url = imgs.get(0).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().load(iconView, url);
                    }
                }
            }
            // The name text is set on a view hidden above, so only the title is visible. With no
            // text entries, the title keeps its layout default.
            if (txts.size() > 0) {
                TxtDetailBean txtDetailBean = txts.get(0);
                titleView.setText(txtDetailBean.getContent());
                adWhatView.setText(txtDetailBean.getName());
            }

            // Shows the layout's own ad tag and hides the logo image.
            logoView.setVisibility(View.GONE);
            bottomLogo.setVisibility(View.VISIBLE);

            // Replaces any click listener left on the container by an earlier bind. A click
            // reports first, then opens the ad's target.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdReporter.reportClick(entry.adBean, getAdSource(), entry.advertDetail);//点击上报
                    AdvertNextPageHelper.getmInstance().advertNextPage(entry.advertDetail);//下一步操作
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the container with one centre-cropped image and makes the whole container clickable.
     * The URL is first taken from the material's own image list, then replaced by the first feed's
     * images where they exist.
     */
    private void bindSingleImageAd(ViewGroup containerView, final AdEntry entry, int radius) {
        try {
            ImageView imageView = new ImageView(containerView.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerView.removeAllViews();
            containerView.addView(imageView, params);

            List<MaterialsDetailBean> materialsDetailBeans = entry.advertDetail.getMaterials();
            MaterialsDetailBean materialsDetailBean = materialsDetailBeans.get(0);

            // Starts empty, so when neither list yields a URL the image is never requested and the
            // view stays blank.
            String url = "";
            List<ImageDetailBean> imgs = materialsDetailBean.getImg();
            // Material-level choice: second image if there are two or more, else the first. Unlike
            // feedImgs, this list is not null-checked.
            if (imgs.size() >= 2) {
                url = imgs.get(1).getUrl();
            } else if (imgs.size() >= 1) {
                url = imgs.get(0).getUrl();
            }
            // feeds.get(0) runs unconditionally. An empty feeds list throws here and is caught,
            // before any image load or click listener, leaving a blank image view.
            List<FeedsDetailBean> feeds = materialsDetailBean.getFeeds();
            List<ImageDetailBean> feedImgs = feeds.get(0).getImgs();
            // Both branches take the first feed image. A non-empty feed image list therefore
            // always overrides the material-level URL, whatever the big flag says.
            if (feedImgs != null && entry.adBean.big == 1 && feedImgs.size() >= 2) {
                url = feedImgs.get(0).getUrl();
            } else if (feedImgs != null && feedImgs.size() >= 1) {
                url = feedImgs.get(0).getUrl();
            }


            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().load(imageView, url, radius);
            }

            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdReporter.reportClick(entry.adBean, getAdSource(), entry.advertDetail);//点击上报
                    AdvertNextPageHelper.getmInstance().advertNextPage(entry.advertDetail);//下一步操作
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the recommendation-list layout, or the large news-feed layout when big is 1. It shows
     * the text tag "广告", hides the logo and name views, loads only the first feed image and the
     * first text's content, and sets the same click behaviour as the other binders.
     */
    private void bindRecommendAd(final ViewGroup container, final AdEntry adEntry) {
        try {
            int layoutId = R.layout.adapter_recommen_onead;
            if (adEntry.adBean.big == 1) {
                layoutId = R.layout.adapter_zixun_onead_big;
            }
            View convertView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            container.removeAllViews();
            container.addView(convertView);
            TextView title = convertView.findViewById(R.id.tvTitle);
            TextView adWhat = convertView.findViewById(R.id.tvAdWhat);
            ImageView img = convertView.findViewById(R.id.ivIcon);
            ImageView logo = convertView.findViewById(R.id.ivLogo);
            TextView selfAdTag = convertView.findViewById(R.id.tvSelftAdLogo);
            logo.setVisibility(View.GONE);
            selfAdTag.setVisibility(View.VISIBLE);
            selfAdTag.setText("广告");
            adWhat.setVisibility(View.GONE);
            List<MaterialsDetailBean> materialsDetailBeans = adEntry.advertDetail.getMaterials();
            MaterialsDetailBean materialsDetailBean = materialsDetailBeans.get(0);
            List<FeedsDetailBean> feeds = materialsDetailBean.getFeeds();

            List<TxtDetailBean> txts = feeds.get(0).getTxts();
            List<ImageDetailBean> imgs = feeds.get(0).getImgs();
            // The first feed image is used in every case that has one. An empty list leaves imgUrl
            // empty and skips the load.
            String imgUrl = "";
            if (adEntry.adBean.big == 1) {
                if (imgs.size() >= 2) {
                    imgUrl = imgs.get(0).getUrl();
                } else if (imgs.size() >= 1) {
                    imgUrl = imgs.get(0).getUrl();
                }
            } else {
                if (imgs.size() >= 1) {
                    imgUrl = imgs.get(0).getUrl();
                }
            }

            if (!TextUtils.isEmpty(imgUrl)) {
                // Loads through Glide directly rather than ImageLoader, so this image gets no
                // corner radius.
                Glide.with(container.getContext()).load(imgUrl).into(img);
            }
            if (txts.size() > 0) {
                title.setText(txts.get(0).getContent());
            }
            // The icon is set on a logo view that was hidden above, so it does not appear.
            logo.setImageResource(R.drawable.selfad_icon);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdReporter.reportClick(adEntry.adBean, getAdSource(), adEntry.advertDetail);//点击上报
                    AdvertNextPageHelper.getmInstance().advertNextPage(adEntry.advertDetail);//下一步操作
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same data path as bindDetailBottomAd: first material, first feed, and the big flag picks the
     * layout and image. The differences are rounded corners on the icon and a hidden bottom tag,
     * so this layout carries no ad label.
     */
    private void bindZixunAd(final ViewGroup container, final AdEntry adEntry) {
        try {
            int layoutId = R.layout.adapter_zixun_onead;
            if (adEntry.adBean.big == 1) {
                layoutId = R.layout.adapter_zixun_onead_big;
            }
            View convertView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
            container.removeAllViews();
            container.addView(convertView);
            final TextView titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            final TextView adWhatView = (TextView) convertView.findViewById(R.id.tvAdWhat);
            final ImageView iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
            final ImageView logoView = (ImageView) convertView.findViewById(R.id.ivLogo);
            final View bottomLogo = convertView.findViewById(R.id.tvSelftAdLogo);

            adWhatView.setVisibility(View.GONE);
            List<MaterialsDetailBean> materiallist = adEntry.advertDetail.getMaterials();
            MaterialsDetailBean materialsDetailBean = materiallist.get(0);
            List<FeedsDetailBean> feeds = materialsDetailBean.getFeeds();

            List<TxtDetailBean> txts = feeds.get(0).getTxts();
            List<ImageDetailBean> imgs = feeds.get(0).getImgs();


            // Large style prefers the second image and falls back to the first, loading it with
            // the dp_5 dimension resource as the radius.
            if (adEntry.adBean.big == 1) {
                if (imgs.size() >= 2) {
                    String url = imgs.get(1).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().load(iconView, url, R.dimen.dp_5);
                    }
                } else if (imgs.size() >= 1) {
                    String url = imgs.get(0).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().load(iconView, url, R.dimen.dp_5);
                    }
                }
            } else {
                if (imgs.size() >= 1) {
                    String url = imgs.get(0).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().load(iconView, url, R.dimen.dp_5);
                    }
                }
            }
            if (txts.size() > 0) {
                TxtDetailBean txtDetailBean = txts.get(0);
                titleView.setText(txtDetailBean.getContent());
                adWhatView.setText(txtDetailBean.getName());
            }

            // Both the logo image and the bottom tag are hidden.
            logoView.setVisibility(View.GONE);
            bottomLogo.setVisibility(View.GONE);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdReporter.reportClick(adEntry.adBean, getAdSource(), adEntry.advertDetail);//点击上报
                    AdvertNextPageHelper.getmInstance().advertNextPage(adEntry.advertDetail);//下一步操作
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the circle-list layout, which has a round avatar, a title, a text line, and either one
     * large image or a grid of up to three. Image count picks the arrangement, and the first two
     * text entries fill the text line and the title.
     */
    private void bindCircleAd(final ViewGroup container, final AdEntry adEntry) {
        try {
            int layoutId = R.layout.adapter_circle_onead_big;
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            View convertView = layoutInflater.inflate(layoutId, container, false);
            container.removeAllViews();
            container.addView(convertView);

            ImageView ivIconTitle = convertView.findViewById(R.id.ivIconTitle);
            TextView title = convertView.findViewById(R.id.tvTitle);
            TextView adWhat = convertView.findViewById(R.id.tvAdWhat);
            ImageView ivLogo = convertView.findViewById(R.id.ivLogo);
            View rlAdTagBottomLeft = convertView.findViewById(R.id.rlAdTagBottomLeft);
            // INVISIBLE rather than GONE, so the tag area still takes its space in the layout.
            rlAdTagBottomLeft.setVisibility(View.INVISIBLE);
            ImageView ivIcon1 = convertView.findViewById(R.id.ivIcon1);
            ImageView ivIcon2 = convertView.findViewById(R.id.ivIcon2);
            ImageView ivIcon3 = convertView.findViewById(R.id.ivIcon3);

            View rlMoreImg = convertView.findViewById(R.id.rlMoreImg);
            ImageView ivOnlyOneImg = convertView.findViewById(R.id.ivOnlyOneImg);
            View selftAdLogo = convertView.findViewById(R.id.tvSelftAdLogo);

            List<MaterialsDetailBean> materiallist = adEntry.advertDetail.getMaterials();
            MaterialsDetailBean materialsDetailBean = materiallist.get(0);
            // Hidden up front and shown again below only if a text entry exists.
            adWhat.setVisibility(View.GONE);


            List<TxtDetailBean> txts = materialsDetailBean.getFeeds().get(0).getTxts();
            List<ImageDetailBean> imgs = materialsDetailBean.getFeeds().get(0).getImgs();
            // Zero images hides both image areas and leaves the avatar unset. Exactly one image
            // fills both the single image and the avatar.
            if (imgs.size() == 0) {
                rlMoreImg.setVisibility(View.GONE);
                ivOnlyOneImg.setVisibility(View.GONE);
            } else if (imgs.size() <= 1) {
                rlMoreImg.setVisibility(View.GONE);
                ivOnlyOneImg.setVisibility(View.VISIBLE);
                String url = imgs.get(0).getUrl();
                ImageLoader.getInstance().load(ivOnlyOneImg, url, R.dimen.dp_5);
                // Avatar is the same image, circle-cropped, with a grey placeholder.
                ImageLoader.getInstance().load(ivIconTitle, url, 0, R.drawable.user_avator_gray, new CircleCrop());

            } else {
                rlMoreImg.setVisibility(View.VISIBLE);
                ivOnlyOneImg.setVisibility(View.GONE);
                // Grid case: images 1, 2 and 3 go to ivIcon1, ivIcon2 and ivIcon3, and image 0
                // becomes the avatar. With three images, ivIcon3 is left unset. Images after the
                // fourth are ignored.
                if (imgs.size() >= 4) {
                    String url = imgs.get(3).getUrl();
                    ImageLoader.getInstance().load(ivIcon3, url, R.dimen.dp_5);
                }
                if (imgs.size() >= 3) {
                    String url = imgs.get(2).getUrl();
                    ImageLoader.getInstance().load(ivIcon2, url, R.dimen.dp_5);
                }
                if (imgs.size() >= 2) {
                    String url = imgs.get(1).getUrl();
                    ImageLoader.getInstance().load(ivIcon1, url, R.dimen.dp_5);
                }
                if (imgs.size() >= 1) {
                    String url = imgs.get(0).getUrl();
                    ImageLoader.getInstance().load(ivIconTitle, url, 0, R.drawable.user_avator_gray, new CircleCrop());
                }
            }


            // First text entry goes to the smaller text line. The second becomes the title, which
            // is hidden when there is only one entry.
            if (txts.size() > 0) {
                TxtDetailBean txtDetailBean = txts.get(0);
                adWhat.setVisibility(View.VISIBLE);
                adWhat.setText(txtDetailBean.getContent());
            } else {
                adWhat.setVisibility(View.GONE);
            }
            if (txts.size() > 1) {
                TxtDetailBean txtDetailBean = txts.get(1);
                title.setVisibility(View.VISIBLE);
                title.setText(txtDetailBean.getContent());
            } else {
                title.setVisibility(View.GONE);
            }
            ivLogo.setImageResource(R.drawable.selfad_icon);
            ivLogo.setVisibility(View.GONE);
            // INVISIBLE keeps the tag's space while hiding it, matching the bottom-left tag above.
            selftAdLogo.setVisibility(View.INVISIBLE);


            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdReporter.reportClick(adEntry.adBean, getAdSource(), adEntry.advertDetail);//点击上报
                    AdvertNextPageHelper.getmInstance().advertNextPage(adEntry.advertDetail);//下一步操作
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 记录按下与抬起时的触摸坐标
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Writes into the shared ClickLocationParams map, so each new touch on any bound ad
        // overwrites the previous values.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        // Raw values are screen coordinates and the ad_ values are relative to the
                        // touched view. Both are floored and stored as strings.
                        ClickLocationParams.getmInstance().siteParams.put("down_x", "" + (int) Math.floor(motionEvent.getRawX()));
                        ClickLocationParams.getmInstance().siteParams.put("down_y", "" + (int) Math.floor(motionEvent.getRawY()));
                        ClickLocationParams.getmInstance().siteParams.put("ad_down_x", "" + (int) Math.floor(motionEvent.getX()));
                        ClickLocationParams.getmInstance().siteParams.put("ad_down_y", "" + (int) Math.floor(motionEvent.getY()));
                    } catch (Exception e) {
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        ClickLocationParams.getmInstance().siteParams.put("up_x", "" + (int) Math.floor(motionEvent.getRawX()));
                        ClickLocationParams.getmInstance().siteParams.put("up_y", "" + (int) Math.floor(motionEvent.getRawY()));
                        ClickLocationParams.getmInstance().siteParams.put("ad_up_x", "" + (int) Math.floor(motionEvent.getX()));
                        ClickLocationParams.getmInstance().siteParams.put("ad_up_y", "" + (int) Math.floor(motionEvent.getY()));
                    } catch (Exception e) {
                    }
                    break;
            }
            // Returning false leaves the event to the view's normal handling, so the clickable
            // container still gets its click. Because this listener runs first, the up coordinates
            // are stored before the click report.
            return false;
        }
    };
}
