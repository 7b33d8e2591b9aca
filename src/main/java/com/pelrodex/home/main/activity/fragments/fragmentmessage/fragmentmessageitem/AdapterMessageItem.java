/*
 * Feeds one message tab's news list into a multi-type adapter. Article rows are kept in `items`,
 * apart from `dataList`, which is what is displayed. `setData` and `addData` update both lists,
 * then look up read states in the background and merge them into the shared
 * `NewsListBaseHolder.readRecords`. `onBindViewHolder` applies those states to each holder.
 * `onLoadFinished` rebuilds `dataList` from `items`, with the ad groups cached for `adKey`
 * inserted at their 1-based positions.
 */
package com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem;

import android.app.Activity;
import android.text.TextUtils;

import app.base.util.collection.ListMap;
import lib.logging.core.util.AppLogger;

import com.evvenix.philer.adapter.AdapterBase;
import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.common.helper.ReadStateHelper;
import com.pelrodex.news.main.adapter.NewsListBaseHolder;
import com.pelrodex.news.main.entity.BeanAd;
import com.pelrodex.news.main.entity.NewsListBean;
import com.pelrodex.news.main.entity.NewsTypeBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterMessageItem extends AdapterMultyType<NewsTypeBean> {

    private String channel;
    /**
     * Chooses which ad map `AdCacheManager` returns for this list.
     */
    String adKey;
    /** Set once this list's ads have arrived. */
    public boolean adReady;

    public AdapterMessageItem(Activity context, String channel, String adKey) {
        super(context);
        this.channel = channel;
        this.adKey = adKey;
    }

    /**
     * Articles only, with no ad rows. Since `insertAdBeans` always starts from this list, ads are
     * never inserted twice across loads.
     */
    public List<NewsTypeBean> items = new ArrayList<>();

    /**
     * Looks up the article id in the shared map; a missing article, an unknown id, or an exception
     * all give false.
     */
    private boolean isRead(NewsTypeBean data) {
        try {
            if (data.getArticle() == null) return false;
            if (NewsListBaseHolder.readRecords.containsKey(data.getArticle().getId())) {
                String id = data.getArticle().getId();
                AppLogger.debug("artical : " + id + " is read : " + NewsListBaseHolder.readRecords.get(id));
                return NewsListBaseHolder.readRecords.get(data.getArticle().getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gathers the non-empty article ids on the io thread, asks `ReadStateHelper` for their states
     * on this channel, and emits once. Its own `CompositeDisposable` is disposed in whichever
     * callback runs.
     */
    private void loadReadStates(final List<NewsTypeBean> beans) {
        final CompositeDisposable disposables = new CompositeDisposable();
        final HashMap<String, Boolean> loaded = new HashMap<>();

        disposables.add(Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                List<String> ids = new ArrayList<>();

                for (NewsTypeBean bean : beans) {
                    if (bean == null) continue;
                    NewsListBean article = bean.getArticle();
                    if (article == null) continue;
                    String id = article.getId();
                    if (TextUtils.isEmpty(id)) continue;

                    ids.add(id);
                }

                // `loaded` is filled on the io thread and read only after `observeOn` has moved to
                // the main thread.
                loaded.putAll(ReadStateHelper.getReadStates(activity, ids, channel));
                e.onNext(true);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        disposables.dispose();
                        // Merged here on the main thread, which reads readRecords in bind. Redraws
                        // when readRecords holds any entry at all, not only entries for these ids.
                        NewsListBaseHolder.readRecords.putAll(loaded);
                        if (!NewsListBaseHolder.readRecords.isEmpty()) notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        disposables.dispose();
                    }
                }));
    }

    /**
     * 将广告集合插入列表
     */
    private void insertAdBeans() {
        // The keys are 1-based row positions for the ad groups.
        ListMap<Integer, List<ADOneBean>> beans = AdCacheManager.getInstance().getAdMap(adKey);
        List<Integer> aIndexs = beans.keys();

        List<NewsTypeBean> list = new ArrayList<>();
        list.addAll(items);

        for (Integer integer : aIndexs) {
            List<ADOneBean> adOneList = beans.get(integer);
            if (adOneList == null || adOneList.size() == 0) continue;

            NewsTypeBean bean = new NewsTypeBean();
            BeanAd beanAd = new BeanAd();
            beanAd.advertOneBeans = adOneList;
            bean.setBeanAd(beanAd);

            // Each insertion counts rows already added, ads included. For example, with 5 articles
            // and keys 1 and 3: key 1 inserts at index 0, giving 6 rows, and key 3 inserts at
            // index 2. A key of size+1 appends. A larger key ends the loop, skipping every key
            // after it.
            int index = integer - 1;
            if (list.size() > index) {
                list.add(index, bean);
            } else if (list.size() == index) {
                list.add(bean);
            } else {
                break;
            }
        }
        // The displayed rows are replaced wholesale, so ads from an earlier load disappear unless
        // the map still holds them.
        dataList.clear();
        dataList.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AdapterBase.HolderBaseAdapter holderInit, int position) {
        super.onBindViewHolder(holderInit, position);
        // The position indexes `dataList`, so ad rows are included; they have no article and
        // always read as unread.
        boolean isReaded = isRead(dataList.get(position));
        if (holderInit instanceof NewsListBaseHolder) {
            ((NewsListBaseHolder)holderInit).setReadState(isReaded);
        }
    }

    @Override
    public void addData(List<NewsTypeBean> newsTypeBeen) {
        // The articles are recorded before the base adapter sees the page, so a later
        // `insertAdBeans` includes them.
        this.items.addAll(newsTypeBeen);
        super.addData(newsTypeBeen);
        loadReadStates(newsTypeBeen);
    }


    @Override
    public void setData(List<NewsTypeBean> netList) {
        items.clear();
        items.addAll(netList);
        super.setData(netList);
        loadReadStates(netList);
    }

    @Override
    public void onLoadFinished() {
        // Ads are merged only when a load finishes, before the base adapter handles the finish.
        insertAdBeans();
        super.onLoadFinished();
    }
}
