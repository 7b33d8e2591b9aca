/*
 * Feeds a RecyclerView of news rows built by the NewsPresenter, choosing a holder class per row
 * from the shape of each NewsTypeBean. refresh pulls a fresh list from the presenter and redraws.
 * It then loads read states on an io thread through ReadStateHelper and swaps them into
 * readStatusMap on the main thread. onBindViewHolder binds each row and applies its read flag from
 * that map. Until setDataProvider is called, items is null and the list stays empty.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrodex.advert.adview.AdvertMultiView;
import com.pelrodex.common.helper.ReadStateHelper;
import com.pelrodex.news.R;
import com.pelrodex.news.main.entity.NewsListBean;
import com.pelrodex.news.main.entity.NewsTypeBean;
import com.pelrodex.news.main.presenter.NewsPresenter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListBaseHolder> {

    /**
     * Values returned by getItemViewType. They must differ from each other and from the literals
     * 10010, 10011 and 10012 used below.
     */
    private static final int Type_Small_News = 1001;
    private static final int Type_Big_News = 1002;
    private static final int Type_Multi_News = 1003;
    private static final int Type_Album = 1004;
    private static final int Type_Vote = 1005;

    private Activity activity;
    private NewsPresenter dataProvider;
    private List<NewsTypeBean> items;
    private String channel;

    /**
     * Maps article id to a read flag. It is written only on the main thread in loadReadStatus's
     * success callback and read during binding.
     */
    private HashMap<String, Boolean> readStatusMap;

    public NewsListAdapter(Activity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
        readStatusMap = new HashMap<>();
    }

    /**
     * Any missing piece, including an id with no entry, counts as unread. For example, the map
     * {"a1"=true} with article id "a2" gives false.
     */
    private boolean isArticleRead(NewsTypeBean model) {
        if (readStatusMap.isEmpty()) {
            return false;
        }
        if (model == null) {
            return false;
        }
        NewsListBean newsListBean = model.getArticle();
        if (newsListBean == null) {
            return false;
        }
        String id = newsListBean.getId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // This check is needed because unboxing a missing entry would throw a
        // NullPointerException.
        if (readStatusMap.get(id) == null) {
            return false;
        }
        return readStatusMap.get(id);
    }

    private void checkRecommendTime(NewsTypeBean model) {
        if (model == null) {
            return;
        }
        NewsListBean newsListBean = model.getArticle();
        if (newsListBean == null) {
            return;
        }
        newsListBean.getRecommend_time();
    }

    /**
     * The presenter also becomes the vote callback of vote holders created after this call.
     */
    public void setDataProvider(NewsPresenter dataProvider) {
        this.dataProvider = dataProvider;
        refresh();
    }

    /**
     * Without a provider nothing happens. Otherwise the list is replaced, redrawn once with the
     * old read map, and redrawn again if read states load.
     */
    public void refresh() {
        if (dataProvider == null) {
            return;
        }
        items = dataProvider.buildNewsItems();
        notifyDataSetChanged();
        loadReadStatus();
    }

    /**
     * Collects the article ids from items on an io thread, fetches their read states into a local
     * map and emits whether any were found. The main thread then replaces readStatusMap. Each call
     * has its own CompositeDisposable, so overlapping refreshes run separately and the last one to
     * finish sets the map.
     */
    private void loadReadStatus() {
        CompositeDisposable disposable = new CompositeDisposable();
        final HashMap<String, Boolean> loaded = new HashMap<>();
        disposable.add(Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                List<String> idList = new ArrayList<>();
                for (NewsTypeBean model : items) {
                    if (model == null) {
                        continue;
                    }
                    NewsListBean newsListBean = model.getArticle();
                    if (newsListBean == null) {
                        continue;
                    }
                    String id = newsListBean.getId();
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    idList.add(id);
                }
                loaded.putAll(ReadStateHelper.getReadStates(activity, idList, channel));
                e.onNext(!loaded.isEmpty());
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // Disposing after the single value ends this load's subscription. The
                        // error path disposes too.
                        disposable.dispose();
                        // The map is cleared even when nothing loaded, but the list is redrawn
                        // only when entries were found.
                        readStatusMap.clear();
                        readStatusMap.putAll(loaded);
                        if (result) {
                            notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        disposable.dispose();
                    }
                }));
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Checks run in priority order: collection group gives an album row, then for an article a
     * vote, then type 10, then banner covers, then advert. With no article, a list ad event is
     * checked, and everything else is a small row. For example, an article with both a vote and
     * banner covers becomes a vote row. An empty list or null bean returns the base value 0, which
     * onCreateViewHolder handles in its default case.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null || items.size() == 0) {
            return super.getItemViewType(position);
        }
        NewsTypeBean typeBean = items.get(position);
        if (typeBean == null) {
            return super.getItemViewType(position);
        }
        NewsListBean newsListBean = typeBean.getArticle();
        if (typeBean.getCollection_group() != null) {
            return Type_Album;
        }
        if (newsListBean != null) {
            if (newsListBean.getVote() != null) {
                return Type_Vote;
            }
            if (10 == newsListBean.getType()) {
                return Type_Multi_News;
            }
            List<String> imagesList = newsListBean.getRecommend_banner_covers();
            if (imagesList != null && imagesList.size() != 0) {
                return Type_Big_News;
            }
            if (newsListBean.isAdvert()) {
                return 10010;
            }
        } else {
            if (typeBean.getListAdEvent() != null) {
                return 10011;
            }
        }
        return Type_Small_News;
    }

    @NonNull
    @Override
    public NewsListBaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        NewsListBaseHolder holder = null;
        switch (type) {
            case Type_Small_News:
                holder = new NewsListSmallHolder(
                        LayoutInflater
                                .from(activity)
                                .inflate(R.layout.news_item_news_small, viewGroup, false),
                        activity
                );
                break;
            case Type_Big_News:
                holder = new NewsListBigHolder(
                        LayoutInflater
                                .from(activity)
                                .inflate(R.layout.news_item_news_big, viewGroup, false),
                        activity
                );
                break;
            case Type_Multi_News:
                holder = new NewsListMultiHolder(
                        LayoutInflater
                                .from(activity)
                                .inflate(R.layout.news_item_news_multi, viewGroup, false),
                        activity
                );
                break;
            case Type_Album:
                holder = new NewsListAlbumHolder(
                        LayoutInflater
                                .from(activity)
                                .inflate(R.layout.news_item_news_album, viewGroup, false),
                        activity
                );
                break;
            case Type_Vote:
                NewsListVoteHolder voteHolder = new NewsListVoteHolder(
                        LayoutInflater
                                .from(activity)
                                .inflate(R.layout.news_item_news_vote, viewGroup, false),
                        activity
                );
                // The presenter current at creation time is handed to the holder as its vote
                // callback.
                voteHolder.setVoteCallback(dataProvider);
                holder = voteHolder;
                break;
            case 10010:
                // The ad row is built in code. RecyclerView layout params make it span the full
                // width with its own height.
                FrameLayout ll = new AdvertMultiView(activity);
                ll.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                holder = new NewsListAdvertHolder(ll, activity);
                break;
            case 10011:
                View view = LayoutInflater.from(activity).inflate(com.pelrodex.advert.R.layout.advert_list_item, viewGroup, false);
                holder = new NewsListThreeAdvertHolder(view, activity);
                break;
            case 10012:
                view = LayoutInflater.from(activity).inflate(com.pelrodex.advert.R.layout.advert_list_lunbo, viewGroup, false);
                holder = new NewsListThreeAdvertLunboHolder(view, activity);
                break;
            // Covers any other value, including the base type 0, with a small news row.
            default:
                holder = new NewsListSmallHolder(
                        LayoutInflater
                                .from(activity)
                                .inflate(R.layout.news_item_news_small, viewGroup, false),
                        activity
                );
                break;
        }
        return holder;
    }

    /**
     * items is non-null here, because RecyclerView binds only positions below getItemCount, which
     * is 0 while items is null.
     */
    @Override
    public void onBindViewHolder(@NonNull NewsListBaseHolder holder, int pos) {
        NewsTypeBean info = items.get(pos);
        boolean read = isArticleRead(info);
        holder.bindData(pos, info);
        holder.setReadState(read);
        checkRecommendTime(info);
    }

}
