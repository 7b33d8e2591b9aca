/*
 * Drives a news screen: it requests banners, a card feed and a paged article list through
 * NewsNetModel on the IO scheduler, keeps the results in its fields and reports to a NewsView on
 * the main thread. Two list modes share this state: topic "0" uses the card feed, paged by a
 * timeline cursor, and other topics use the article list, paged by the last article id. Each
 * first-page load resets its cursor before the load-more methods reuse it. Banner responses feed
 * rebuildBannerLists, which derives the URL and color lists read through getters. Advert slots
 * kept in SparseArrays are merged into the banners or into the list built by buildNewsItems, and
 * enter-tool configs and hot searches are cached in GameDataStore under keys built from the api,
 * version, channel and topic.
 */
package com.pelrodex.news.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evvenix.net.Result;
import com.google.gson.reflect.TypeToken;
import com.pelrodex.advert.config.AdvertConstant;
import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.advert.entity.ImageDetailBean;
import com.pelrodex.advert.entity.MaterialsDetailBean;
import com.pelrodex.base.util.JsonAssetUtil;
import com.pelrodex.eventbus.AdvertEvent;
import com.pelrodex.news.base.BasePresenter;
import com.pelrodex.news.main.entity.BannerBean;
import com.pelrodex.news.main.entity.EnterConfigBaseBean;
import com.pelrodex.news.main.entity.EnterConfigBean;
import com.pelrodex.news.main.entity.NewsCardBean;
import com.pelrodex.news.main.entity.NewsListBean;
import com.pelrodex.news.main.entity.NewsTypeBean;
import com.pelrodex.news.net.NewsNetModel;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.search.HotSearchBean;

import app.ucm.config.GameDataStore;
import app.ucm.config.ThumbnailLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each request is added to compositeDisposable and delivers its results on the Android main
 * thread, where the fields below are read and written.
 */
public class NewsPresenter extends BasePresenter {
    // 服务器时间
    private long serverTime;
    // 顶部topic
    private String topicId;
    // 顶部CHANNEL
    private String channelId;
    // 最后一条新闻资讯timeline
    private String lastTimeline;
    // 最后一条新闻资讯id
    private String lastArticleId;
    // banner列表
    private List<BannerBean> bannerList;
    // banner背景色列表
    private List<Integer> bannerColors;
    // banner路径列表
    private List<String> bannerImageUrls;
    // 动态列表
    private List<NewsCardBean> cardList;
    // 新闻资讯列表
    private List<NewsTypeBean> typeList;

    // APP配置
    private List<EnterConfigBean> enterConfigs;

    /**
     * Only checked for null, in checkCardTemplates, where it decides whether that method walks the
     * cards.
     */
    private SparseArray<List<AdvertDetailBean>> advertLists;

    /**
     * banner广告位
     */
    private SparseArray<AdvertDetailBean> advertBannerMap;

    /**
     * 信息流广告位
     */
    private SparseArray<List<AdvertDetailBean>> advertListMap = new SparseArray<>();

    /**
     * When true, dispatchDelayed holds each view update for AdvertConstant.NEWS_DELAY_TIME
     * milliseconds instead of applying it at once.
     */
    private boolean delayRequest;


    /**
     * Receives load results and is set through setView. It may be null, so the request callbacks
     * test it before calling onEmpty, onNoMoreData, onInitResult or onBannerLoaded.
     */
    private NewsView view;


    /**
     * Only ever set to true, when a loadBanner response ends with a non-empty banner list.
     */
    private boolean bannerReady;

    /**
     * Guards loadHotSearch, so a second call while a request is in flight returns at once; both
     * the success and error callbacks clear it.
     */
    private boolean hotSearchLoading;

    /**
     * Held for the view through setReachedEnd and isReachedEnd; no load method here reads or
     * writes it.
     */
    private boolean reachedEnd;

    /**
     * Creates the banner advert map; advertListMap is created at its declaration, while the list
     * fields stay null until a load fills them.
     */
    public NewsPresenter() {
        advertBannerMap = new SparseArray<>();
    }

    /**
     * Turns an advert into a banner only when its first material has type "img" and that
     * material's first image has a non-empty URL; any other shape returns null, so the caller can
     * skip the ad. Only index 0 is examined, so an advert whose image is its second material still
     * yields null. On success the bean carries the URL, the advert flag and the advert itself.
     */
    private BannerBean buildBannerFromAdvert(AdvertDetailBean advert) {
        BannerBean bannerBean = new BannerBean();

        List<MaterialsDetailBean> materialsDetailBeans = advert.getMaterials();
        String image_url = null;
        if (materialsDetailBeans != null && !materialsDetailBeans.isEmpty()) {
            MaterialsDetailBean materialsDetailBean = materialsDetailBeans.get(0);
            String type = materialsDetailBean.getType();
            if ("img".equals(type)) {
                List<ImageDetailBean> imgs = materialsDetailBean.getImg();
                if (imgs != null && !imgs.isEmpty()) {
                    ImageDetailBean imageDetailBean = imgs.get(0);
                    if (imageDetailBean != null) {
                        image_url = imageDetailBean.getUrl();
                    }
                }
            }
        }
        // TextUtils.isEmpty covers both a URL that was never found and an empty string taken from
        // the image.
        if (TextUtils.isEmpty(image_url)) {
            return null;
        } else {
            bannerBean.setImage_url(image_url);
            bannerBean.setAdvert(true);
            bannerBean.setAdvertDetailBean(advert);
            return bannerBean;
        }
    }

    /**
     * Has an empty body; dispatchViewState calls it with state 1 just before onRefreshSuccess.
     */
    private void notifyLoadState(int state) {
    }

    /**
     * Returns false on every path. When advertLists is non-null, it first walks the given cards
     * and reads the size of each card's template data without keeping it; the refresh flag is not
     * read.
     */
    private boolean checkCardTemplates(List<NewsCardBean> cardList, boolean refresh) {
        if (advertLists == null) {
            return false;
        }
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).getTemplate_data().size();
        }
        return false;
    }

    /**
     * Maps a result code to a view call: 1 runs notifyLoadState and then onRefreshSuccess, 11 runs
     * only onRefreshSuccess, 2 runs onFailed(false), 4 runs onFailed(true) and 3 runs showLoading,
     * while any other code does nothing. The article loads send 1, the card loads send 11,
     * first-page failures send 2, and paging or refresh failures send 4. The view must be set
     * before this runs.
     */
    private void dispatchViewState(int dest) {
        switch (dest) {
            case 1:
                notifyLoadState(1);
                view.onRefreshSuccess();
                break;
            case 2:
                view.onFailed(false);
                break;
            case 3:
                view.showLoading();
                break;
            case 4:
                view.onFailed(true);
                break;
            case 11:
                view.onRefreshSuccess();
                break;
        }
    }

    /**
     * With delayRequest set, a one-shot Observable.timer fires after NEWS_DELAY_TIME ms on the
     * main thread and then dispatches. The timer sits in compositeDisposable, so disposing the
     * container drops the pending update. Without the delay, the dispatch runs on the calling
     * thread, which for every caller here is the main thread.
     */
    private void dispatchDelayed(final int dest) {
        if (delayRequest) {
            compositeDisposable.add(Observable.timer(AdvertConstant.NEWS_DELAY_TIME, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            dispatchViewState(dest);
                        }
                    })
            );
        } else {
            dispatchViewState(dest);
        }
    }

    /**
     * Stores the JSON in the "search_history" store under "hot_search_" + channelId + "_" +
     * topicId, so channel "c1" with topic "5" uses key "hot_search_c1_5". A null channel or topic
     * becomes the text "null" in the key.
     */
    private void saveHotSearchCache(String json) {
        GameDataStore.putString("search_history", "hot_search_" + channelId + "_" + topicId, json);
    }

    /**
     * Walks typeList from the end toward the start and takes the id of the first item that has an
     * article, so for [article A, item without article, null] the cursor becomes A's id. Items
     * without an article are skipped because they carry no id to page from. typeList must be
     * non-null.
     */
    private void updateLastArticleId() {
        NewsListBean newsListBean = null;
        for (int i = typeList.size() - 1; i >= 0; i--) {
            NewsTypeBean newsTypeBean = typeList.get(i);
            if (newsTypeBean != null) {
                newsListBean = newsTypeBean.getArticle();
                if (newsListBean != null) {
                    lastArticleId = newsListBean.getId();
                    return;
                }
            }
        }
        // 如果「普通」新闻资讯均未找到，则依然沿用此前的lastArticleId
    }

    /**
     * Initial load for the home feed: resets the card cursor, makes sure topicId is not null, then
     * zips the cached topic banner with the first cached card page. The zip waits for one item
     * from each source and passes a single success flag to onInitResult.
     */
    private void loadCachedHomeData() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Cursor "0" requests the first page; the zip below moves it to the last card's timeline.
        lastTimeline = "0";
        // The banner request is keyed by topicId, so a null is replaced with an empty string
        // before it is used.
        if (topicId == null) {
            topicId = "";
        }
        // 组装banner&card请求
        io.reactivex.Flowable<Result<List<NewsCardBean>>> cardSource = NewsNetModel.INSTANCE.getNewsCardListCache(lastTimeline);
        cardSource = cardSource.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        io.reactivex.Flowable<Result<List<BannerBean>>> bannerSource = NewsNetModel.INSTANCE.getNewsBannerCache("topic_top", topicId);
        bannerSource = bannerSource.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // Both sources are observed on the main thread, so this function, which writes bannerList,
        // cardList, serverTime and lastTimeline, runs there too. It returns false when the banner
        // list is missing or the cards come back empty; any exception thrown here reaches the
        // error consumer, which also reports false.
        compositeDisposable.add(io.reactivex.Flowable.zip(bannerSource, cardSource, new BiFunction<Result<List<BannerBean>>, Result<List<NewsCardBean>>, Boolean>() {
                    @Override
                    public Boolean apply(Result<List<BannerBean>> bannerListResult, Result<List<NewsCardBean>> listResult) throws Exception {
                        if (bannerListResult == null && listResult == null) {
                            return false;
                        }
                        bannerList = bannerListResult.getData();
                        cardList = listResult.getData();
                        // Example: 2 banners with 0 cards returns false, while 0 banners with 5
                        // cards passes and goes on to build the derived lists.
                        if (bannerList == null || (bannerList.isEmpty() && cardList == null) ||
                                cardList.isEmpty()) {
                            return false;
                        }

                        // Must follow the bannerList assignment, since the URL and color lists are
                        // derived from it.
                        rebuildBannerLists();
                        serverTime = listResult.getServer_time();
                        int len = cardList.size();
                        // The last card's timeline becomes the cursor that loadMoreCards sends
                        // next; if that card is null, the cursor stays "0".
                        NewsCardBean newsCardBean = cardList.get(len - 1);
                        if (newsCardBean != null) {
                            lastTimeline = String.valueOf(newsCardBean.getTimeline());
                        }
                        return true;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isSuccess) throws Exception {
                                if (view != null) {
                                    view.onInitResult(isSuccess);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (view != null) {
                                    view.onInitResult(false);
                                }
                            }
                        })
        );
    }


    /**
     * Initial load for a topic. Like loadCachedHomeData, but it zips the cached banner with the
     * first cached article page instead of the cards. An empty or null topicId ends at once with
     * onInitResult(false).
     */
    private void loadTopicList() {
        if (TextUtils.isEmpty(topicId)) {
            // 置topic错误状态
            if (view != null) {
                view.onInitResult(false);
            }
            return;
        }
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Clearing the list and using an empty lastArticleId make the request ask for the first
        // page, rather than continue the paging of an earlier topic.
        typeList = null;
        // 最后一条新闻资讯id为空字符串
        lastArticleId = "";

        io.reactivex.Flowable<Result<List<BannerBean>>> bannerSource = NewsNetModel.INSTANCE.getNewsBannerCache("topic_top", topicId);
        bannerSource = bannerSource.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        io.reactivex.Flowable<Result<List<NewsTypeBean>>> typeSource = NewsNetModel.INSTANCE.getNewsListCache(topicId, lastArticleId);
        typeSource = typeSource.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // The zip function runs on the main thread because both sources deliver there. It returns
        // false when the banner list is missing or the article list is empty; otherwise it
        // rebuilds the banner lists and moves the article cursor to the last article id.
        compositeDisposable.add(io.reactivex.Flowable.zip(bannerSource, typeSource, new BiFunction<Result<List<BannerBean>>, Result<List<NewsTypeBean>>, Boolean>() {
                    @Override
                    public Boolean apply(Result<List<BannerBean>> bannerListResult, Result<List<NewsTypeBean>> listResult) throws Exception {
                        if (bannerListResult == null && listResult == null) {
                            return false;
                        }

                        bannerList = bannerListResult.getData();
                        typeList = listResult.getData();

                        if (bannerList == null ||
                                (bannerList.isEmpty() && typeList == null) || typeList.isEmpty()) {
                            return false;
                        }

                        rebuildBannerLists();
                        updateLastArticleId();
                        return true;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean b) throws Exception {
                                if (view != null) {
                                    view.onInitResult(b);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (view != null) {
                                    view.onInitResult(false);
                                }
                            }
                        })
        );
    }

    /**
     * Rebuilds the URL and color lists from bannerList, clearing existing lists in place so that
     * references returned earlier by the getters see the new contents. Null banners are skipped.
     * The two lists are filled independently, so a banner with an unreadable color but a valid URL
     * adds only a URL, and their indexes need not line up. bannerList must be non-null.
     */
    private void rebuildBannerLists() {
        if (bannerImageUrls == null) {
            bannerImageUrls = new ArrayList<>();
        } else {
            bannerImageUrls.clear();
        }
        if (bannerColors == null) {
            bannerColors = new ArrayList<>();
        } else {
            bannerColors.clear();
        }
        for (BannerBean banner : bannerList) {
            if (banner == null) {
                continue;
            }
            String backgroundColorCode = banner.getBackground_color_code();
            if (!TextUtils.isEmpty(backgroundColorCode)) {
                try {
                    // Color.parseColor throws IllegalArgumentException for text it cannot read,
                    // such as "12ab34" without the leading #; the catch drops only that color.
                    int backgroundColor = Color.parseColor(backgroundColorCode);
                    bannerColors.add(backgroundColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String imageUrl = banner.getImage_url();
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            bannerImageUrls.add(imageUrl);
        }
    }

    /**
     * Returns the enter-tool configs from the first of three sources: the list already in memory
     * when non-empty, JSON saved by cacheEnterConfig under api + "_" + version, or a bundled asset
     * at "news/json/" + api. When the "tool_config_" flag for that api and version is set, the
     * asset is skipped and null is returned, because a response for that version was already
     * handled and left no saved JSON. For api "a" and version "3", the JSON key is "a_3" and the
     * flag key is "tool_config_a_3".
     */
    public List<EnterConfigBean> getEnterConfig(Context context, String api, String version) {
        if (enterConfigs != null && !enterConfigs.isEmpty()) {
            return enterConfigs;
        }
        String enterToolConfigJson = GameDataStore.getString("news_enter_tool_config", api + "_" + version);
        if (TextUtils.isEmpty(enterToolConfigJson)) {
            // 看看是不是该版本的没有
            if (GameDataStore.getBoolean("tool_config_" + api + "_" + version, false)) {
                return null;
            }
            EnterConfigBaseBean bean = JsonAssetUtil.parseAsset(context, "news/json/" + api, EnterConfigBaseBean.class);
            if (bean == null) {
                return null;
            }
            enterConfigs = bean.getData();
        } else {
            // TypeToken keeps the generic List<EnterConfigBean> type, which Gson needs in order to
            // build the element objects instead of plain maps.
            Type listType = new TypeToken<List<EnterConfigBean>>() {
            }.getType();
            enterConfigs = ThumbnailLoader.getGson().fromJson(enterToolConfigJson, listType);
        }
        return enterConfigs;
    }

    /**
     * Has an empty body, so page changes leave the presenter's state as it is.
     */
    public void onPageSelected(int position, String title) {

    }

    /**
     * Delegates to setLoadingState with force false; setLoadingState has an empty body, so neither
     * call changes anything here.
     */
    public void updateLoading(int state, boolean delayRequest) {
        setLoadingState(state, delayRequest, false);
    }

    public void setLoadingState(int state, boolean delayRequest, boolean force) {
    }

    /**
     * For each advert position key in event.advertCounts, replaces the entry in advertListMap with
     * that many placeholder adverts tagged "three". For {3: 2}, it stores two placeholders at key
     * 3, and buildNewsItems later turns them into one row carrying count 2 at position 3. Keys
     * absent from the event keep their earlier lists.
     */
    public void onAdvertEvent(AdvertEvent event) {
        Map<Integer, Integer> map = event.advertCounts;
        for (Integer key : map.keySet()) {
            Integer value = map.get(key);
            List<AdvertDetailBean> beans = new ArrayList<>();
            for (int i = 0; i < value; i++) {
                AdvertDetailBean bean = new AdvertDetailBean();
                bean.setAd_position("three");
                beans.add(bean);
            }
            advertListMap.put(key, beans);
        }
    }

    public void setView(NewsView view) {
        this.view = view;
    }

    /**
     * 加载顶部banner
     */
    public void loadBanner(String topicId) {
        // Requests the topic banner through getNewsBanner, where the init loads use
        // getNewsBannerCache. If advertBannerMap holds a slot, it inserts one advert banner before
        // rebuilding the derived lists. The view gets onBannerLoaded on every outcome, including
        // errors. The disposable container is created lazily because this may be the first
        // request.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        io.reactivex.Flowable<Result<List<BannerBean>>> source = NewsNetModel.INSTANCE.getNewsBanner("topic_top", topicId);
        source = source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        compositeDisposable.add(source.subscribe(new Consumer<Result<List<BannerBean>>>() {
                    @Override
                    public void accept(Result<List<BannerBean>> listResult) throws Exception {
                        if (listResult == null) {
                            if (view != null) {
                                view.onBannerLoaded();
                            }
                            return;
                        }
                        bannerList = listResult.getData();
                        // A missing list becomes empty, so rebuildBannerLists below can iterate
                        // it.
                        if (bannerList == null) {
                            bannerList = new ArrayList<>();
                        }
                        if (bannerList != null && !bannerList.isEmpty() && advertBannerMap != null && advertBannerMap.size() > 0) {
                            // Only the smallest key is used, because SparseArray keys are sorted
                            // ascending; the key is the target index. With 3 banners, key 1
                            // inserts at index 1, key 3 or -1 appends, and key 5 fails the check,
                            // which leaves the slot in the map for a later response.
                            int index = advertBannerMap.keyAt(0);
                            if (index == bannerList.size() - 1 || bannerList.size() >= index) {
                                BannerBean bean = buildBannerFromAdvert(advertBannerMap.get(index));
                                // The slot is cleared once consumed, even when the advert had no
                                // usable image, so a later banner load does not insert it again.
                                advertBannerMap.clear();
                                if (bean == null) {
                                    // The ad is not inserted; the banners of this response are
                                    // still applied.
                                } else if (index == bannerList.size() || index == -1) {
                                    bannerList.add(bean);
                                } else {
                                    if (bannerList.size() > index) {
                                        bannerList.add(index, bean);
                                    }
                                }
                            }
                        }
                        if (!bannerList.isEmpty()) {
                            bannerReady = true;
                        }

                        rebuildBannerLists();
                        if (view != null) {
                            view.onBannerLoaded();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view != null) {
                            view.onBannerLoaded();
                        }
                    }
                })
        );
    }

    public void onVoteUpdated(String articleId, String optionId) {

    }

    /**
     * Sends the vote through commitNewsVote. Both result callbacks have empty bodies, so local
     * vote counts change only through applyVoteLocally. compositeDisposable must already exist.
     */
    public void commitVote(String newsId, String gameAlias, String voteId, String voteOptionId) {
        compositeDisposable.add(NewsNetModel.INSTANCE.commitNewsVote(newsId, gameAlias, voteId, voteOptionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> listResult) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                })
        );
    }

    /**
     * Has an empty body; loadCardList and loadMoreCards call it with each non-empty page.
     */
    public void onCardsLoaded(List<NewsCardBean> list) {

    }

    /**
     * Loads the first card page, replaces cardList and sets lastTimeline from the last card, so
     * loadMoreCards continues from there. The refresh flag is only passed to onEmpty. Success
     * dispatches code 11 and failure dispatches code 2 through dispatchDelayed.
     */
    public void loadCardList(final boolean refresh) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        lastTimeline = "0";
        compositeDisposable.add(NewsNetModel.INSTANCE.getNewsCardList(lastTimeline)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<NewsCardBean>>>() {
                    @Override
                    public void accept(Result<List<NewsCardBean>> listResult) throws Exception {
                        if (listResult == null) {
                            if (view == null) {
                                return;
                            }
                            view.onEmpty(refresh);
                            return;
                        }
                        // serverTime is taken before the empty check, so an empty page still
                        // updates it.
                        serverTime = listResult.getServer_time();
                        List<NewsCardBean> newsCardBeans = listResult.getData();
                        if (newsCardBeans == null || newsCardBeans.isEmpty()) {
                            if (view == null) {
                                return;
                            }
                            view.onEmpty(refresh);
                        } else {
                            checkCardTemplates(newsCardBeans, false);
                            cardList = newsCardBeans;
                            int len = cardList.size();
                            NewsCardBean newsCardBean = cardList.get(len - 1);
                            // If the last card is null, the cursor stays "0".
                            if (newsCardBean != null) {
                                lastTimeline = String.valueOf(newsCardBean.getTimeline());
                            }
                            dispatchDelayed(11);
                            onCardsLoaded(newsCardBeans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        dispatchDelayed(2);
                    }
                }));
    }

    /**
     * Returns the list object kept by rebuildBannerLists, or null before any banner has been
     * processed.
     */
    public List<Integer> getBannerColors() {
        return bannerColors;
    }

    /**
     * 根据board_id加载新闻资讯分区列表、或者信息流列表
     */
    public void switchTopic(String board_id) {
        // Topic "0" selects the home card feed. Any other id, including null or empty, goes to
        // loadTopicList, which rejects empty ids with onInitResult(false).
        topicId = board_id;
        if ("0".equals(topicId)) {
            loadCachedHomeData();
        } else {
            loadTopicList();
        }
    }

    /**
     * Fetches the configs for the version and records them for getEnterConfig. A non-empty list is
     * saved as JSON; a null result, an empty list or empty JSON removes the saved entry. An error
     * leaves the entry and the flag as they were. The in-memory enterConfigs is not touched, so a
     * presenter that already holds a list keeps returning it.
     */
    public void cacheEnterConfig(final String api, final String version) {
        compositeDisposable.add(NewsNetModel.INSTANCE.getEnterConfig(version).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<EnterConfigBean>>>() {
                    @Override
                    public void accept(Result<List<EnterConfigBean>> listResult) throws Exception {
                        if (listResult == null) {
                            GameDataStore.remove("news_enter_tool_config", api + "_" + version);
                        } else {
                            List<EnterConfigBean> list = listResult.getData();
                            if (list == null || list.isEmpty()) {
                                // 本版没有
                                GameDataStore.remove("news_enter_tool_config", api + "_" + version);
                            } else {
                                String json = ThumbnailLoader.getGson().toJson(list);
                                if (TextUtils.isEmpty(json)) {
                                    // 没有数据
                                    GameDataStore.remove("news_enter_tool_config", api + "_" + version);
                                } else {
                                    GameDataStore.putString("news_enter_tool_config", api + "_" + version, json);
                                }
                            }
                        }
                        // Set on all three paths above to mark that a response arrived for this
                        // api and version; getEnterConfig then stops falling back to the bundled
                        // asset.
                        GameDataStore.putBoolean("tool_config_" + api + "_" + version, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                })
        );
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

    /**
     * 应用该vote带来的更改
     */
    public int applyVoteLocally(String voteId, String optionId) {
        // Finds the first article whose vote id matches, records the chosen option, adds one vote
        // to the blue or red side whose option id equals it, and returns that article's index in
        // typeList. It returns -1 for blank ids, no list or no match. Example: red option "r" with
        // 10 votes and optionId "r" leaves red at 11 and blue unchanged. Both sides must be
        // non-null for a matching vote.
        if (!TextUtils.isEmpty(voteId) && !TextUtils.isEmpty(optionId) &&
                typeList != null && !typeList.isEmpty()) {
            for (int i = 0; i < typeList.size(); i++) {
                NewsTypeBean newsTypeBean = typeList.get(i);
                if (newsTypeBean != null) {
                    NewsListBean newsListBean = newsTypeBean.getArticle();
                    if (newsListBean != null) {
                        NewsListBean.NewsListBothVoteBean bothVote = newsListBean.getVote();
                        if (bothVote != null && voteId.equals(bothVote.getVote_id())) {
                            bothVote.setUser_option_id(optionId);
                            NewsListBean.NewsListVoteBean newsVote = bothVote.getBlue();
                            if (optionId.equals(newsVote.getVote_option_id())) {
                                newsVote.setVotes(newsVote.getVotes() + 1);
                            }
                            newsVote = bothVote.getRed();
                            if (optionId.equals(newsVote.getVote_option_id())) {
                                newsVote.setVotes(newsVote.getVotes() + 1);
                            }
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the list from the last banner load, possibly with an advert banner inserted; null
     * before any load.
     */
    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    /**
     * 加载新闻资讯分区列表
     */
    public void loadNewsList(String topicId) {
        // Starts a topic's article list from the first page: typeList is cleared and lastArticleId
        // set to "" before the request, so no paging cursor carries over. A missing or empty
        // result calls onEmpty(false), data moves the cursor and dispatches code 1, and errors
        // dispatch code 2.
        typeList = null;
        this.topicId = topicId;
        // 最后一条新闻资讯id为空字符串
        lastArticleId = "";
        compositeDisposable.add(NewsNetModel.INSTANCE.getNewsList(topicId, lastArticleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<NewsTypeBean>>>() {
                    @Override
                    public void accept(Result<List<NewsTypeBean>> listResult) throws Exception {
                        if (listResult == null) {
                            if (view == null) {
                                return;
                            }
                            view.onEmpty(false);
                            return;
                        }

                        serverTime = listResult.getServer_time();
                        // typeList takes the response data even when it is null or empty, so an
                        // empty page also drops the previous items.
                        typeList = listResult.getData();
                        if (typeList == null || typeList.size() == 0) {
                            if (view == null) {
                                return;
                            }
                            view.onEmpty(false);
                        } else {
                            updateLastArticleId();
                            if (view == null) {
                                return;
                            }
                            dispatchDelayed(1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        dispatchDelayed(2);
                    }
                }));
    }

    public List<String> getBannerImageUrls() {
        return bannerImageUrls;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Changes only the topic id used by later requests; unlike switchTopic, it starts no load.
     */
    public void setTopic(String boardId) {
        topicId = boardId;
    }

    public String getTopicId() {
        return topicId;
    }

    /**
     * Fetches hot searches for the current topic and writes them as JSON under the key built by
     * saveHotSearchCache. A null result stores null there, while an error leaves the cache as it
     * was.
     */
    public void loadHotSearch() {
        if (hotSearchLoading) {
            return;
        }
        hotSearchLoading = true;
        compositeDisposable.add(NewsNetModel.INSTANCE.getHotSearchData(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<HotSearchBean>>>() {
                    @Override
                    public void accept(Result<List<HotSearchBean>> listResult) throws Exception {
                        hotSearchLoading = false;
                        if (listResult == null) {
                            saveHotSearchCache(null);
                            return;
                        }
                        List<HotSearchBean> item = listResult.getData();
                        saveHotSearchCache(ThumbnailLoader.getGson().toJson(item));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hotSearchLoading = false;
                    }
                }));
    }

    /**
     * Requests the card page after lastTimeline and appends it to cardList, which must already
     * hold a list from loadCardList or the home init load. A missing or empty page calls
     * onNoMoreData, and errors dispatch code 4.
     */
    public void loadMoreCards() {
        compositeDisposable.add(NewsNetModel.INSTANCE.getNewsCardList(lastTimeline)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<NewsCardBean>>>() {
                    @Override
                    public void accept(Result<List<NewsCardBean>> listResult) throws Exception {
                        if (listResult == null) {
                            if (view != null) {
                                view.onNoMoreData();
                            }
                            return;
                        }
                        serverTime = listResult.getServer_time();
                        List<NewsCardBean> newsCardBeans = listResult.getData();
                        if (newsCardBeans == null || newsCardBeans.isEmpty()) {
                            if (view != null) {
                                view.onNoMoreData();
                            }
                        } else {
                            checkCardTemplates(newsCardBeans, false);
                            // onCardsLoaded receives the new page before it is appended.
                            onCardsLoaded(newsCardBeans);
                            cardList.addAll(newsCardBeans);
                            int len = cardList.size();
                            NewsCardBean newsCardBean = cardList.get(len - 1);
                            // If the new last card is null, the method returns without moving the
                            // cursor or notifying the view.
                            if (newsCardBean == null) {
                                return;
                            }
                            lastTimeline = String.valueOf(newsCardBean.getTimeline());
                            dispatchDelayed(11);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        dispatchDelayed(4);
                    }
                }));
    }


    /**
     * Requests the article page after lastArticleId and appends it to typeList, which must already
     * be non-null from a first-page load; updateLastArticleId then moves the cursor to the new
     * last article. A missing or empty page calls onNoMoreData, and errors dispatch code 4.
     */
    public void loadMoreNews() {
        compositeDisposable.add(NewsNetModel.INSTANCE.getNewsList(topicId, lastArticleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<NewsTypeBean>>>() {
                    @Override
                    public void accept(Result<List<NewsTypeBean>> listResult) throws Exception {
                        if (listResult == null) {
                            if (view != null) {
                                view.onNoMoreData();
                            }
                            return;
                        }
                        serverTime = listResult.getServer_time();
                        List<NewsTypeBean> newsTypeBeans = listResult.getData();
                        if (newsTypeBeans == null || newsTypeBeans.size() == 0) {
                            if (view != null) {
                                view.onNoMoreData();
                            }
                        } else {
                            typeList.addAll(newsTypeBeans);
                            updateLastArticleId();
                            if (view == null) {
                                return;
                            }
                            dispatchDelayed(1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        dispatchDelayed(4);
                    }
                }));
    }

    /**
     * Returns the card list object that loadMoreCards appends to, so callers see later pages
     * without calling again, until loadCardList or the home init load replaces it.
     */
    public List<NewsCardBean> getCards() {
        return cardList;
    }

    /**
     * Builds the display list: a copy of typeList with advert rows from advertListMap inserted at
     * their keys. Keys are visited in ascending order and each insert shifts later items, so a key
     * is an index into the list as built so far. Example: 5 articles with keys 2 and 7 put a row
     * at index 2, making 6 items; then 7 exceeds 6 and that row is dropped. A key equal to the
     * current size appends.
     */
    public List<NewsTypeBean> buildNewsItems() {
        List<NewsTypeBean> itemList = new ArrayList<>();
        if (typeList == null) {
            return itemList;
        }
        for (NewsTypeBean typeBean : typeList) {
            itemList.add(typeBean);
        }
        // 插入列表广告
        for (int i = 0; i < advertListMap.size(); i++) {
            int position = advertListMap.keyAt(i);
            List<AdvertDetailBean> advertList = advertListMap.get(position);
            // Lists tagged "three", as made by onAdvertEvent, become one row that carries only the
            // advert count. Any other list, including an empty or null one, becomes an article row
            // flagged as an advert that holds the list itself.
            if (advertList != null && advertList.size() >= 1 && "three".equals(advertList.get(0).getAd_position())) {
                NewsTypeBean typeBean = new NewsTypeBean();
                AdvertEvent event = new AdvertEvent();
                event.adCount = advertList.size();
                typeBean.setListAdEvent(event);
                if (itemList.size() == position) {
                    itemList.add(typeBean);
                } else if (itemList.size() > position) {
                    itemList.add(position, typeBean);
                }
            } else {
                NewsTypeBean typeBean = new NewsTypeBean();
                NewsListBean listBean = new NewsListBean();
                typeBean.setArticle(listBean);
                listBean.setAdvertListBean(advertList);
                listBean.setAdvert(true);
                if (itemList.size() == position) {
                    itemList.add(typeBean);
                } else if (itemList.size() > position) {
                    itemList.add(position, typeBean);
                }
            }
        }
        return itemList;
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    /**
     * Reloads the current topic's first page: the cursor is reset to "", and typeList is replaced
     * only when the page has items, so an empty answer keeps the old list and calls onEmpty(true).
     * Success dispatches code 1, and errors dispatch code 4.
     */
    public void refreshNewsList() {
        lastArticleId = "";
        compositeDisposable.add(NewsNetModel.INSTANCE.getNewsList(topicId, lastArticleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<NewsTypeBean>>>() {
                    @Override
                    public void accept(Result<List<NewsTypeBean>> listResult) throws Exception {
                        if (listResult == null) {
                            if (view == null) {
                                return;
                            }
                            view.onEmpty(true);
                            return;
                        }
                        serverTime = listResult.getServer_time();
                        List<NewsTypeBean> newsTypeBeans = listResult.getData();
                        if (newsTypeBeans == null || newsTypeBeans.size() == 0) {
                            if (view == null) {
                                return;
                            }
                            view.onEmpty(true);
                        } else {
                            typeList = newsTypeBeans;
                            updateLastArticleId();

                            if (view == null) {
                                return;
                            }
                            dispatchDelayed(1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view == null) {
                            return;
                        }
                        dispatchDelayed(4);
                    }
                }));
    }

    /**
     * Has an empty body, so attaching an activity changes no state here.
     */
    public void onActivityAttached(Activity activity) {

    }
}
