/*
 * Drives a search screen: it loads filter options, runs paged keyword searches, sends up/down
 * votes and keeps a short keyword history, publishing every result and status through public
 * LiveData fields that the view observes. Network calls subscribe on the io scheduler, and all but
 * the vote deliver on the main thread, where they set LiveData values. Each subscription is added
 * to one lazily created CompositeDisposable, which onCleared disposes. search and searchLoadMore
 * share the page counter, so a load-more continues from wherever the last search or load-more left
 * it. First-page outcomes go to statusLiveData, load-more outcomes to moreStatusLiveData, and
 * history outcomes to historyStatusLiveData.
 */
package com.pelrodex.news.search.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.exception.PageStatus;
import com.pelrodex.news.detail.entity.FavoriteResultBean;
import com.pelrodex.news.net.NewsNetModel;
import com.pelrodex.news.search.HistoryKeyCache;
import com.pelrodex.news.search.entity.SearchFilterBean;
import com.pelrodex.news.search.entity.SearchResultBean;
import com.pelrodex.news.search.view.NewsSearchActivity;
import com.pelrodex.view.dynamic.entity.DynamicBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchViewModel extends ViewModel implements Serializable {
    /**
     * Created on the first getDisposable call and holds every network subscription this model
     * starts, so that onCleared can cancel any that are still pending.
     */
    private CompositeDisposable mCompositeDisposable;

    public MutableLiveData<List<String>> HistoryLiveData = new MutableLiveData<>();
    public MutableLiveData<List<SearchFilterBean>> filterLiveData = new MutableLiveData<>();
    /**
     * A search response fills articleResultLiveData when it has articles, and otherwise fills
     * dynamicResultLiveData when it has circle items; one response never sets both.
     */
    public MutableLiveData<List<SearchResultBean.ArticleBean>> articleResultLiveData = new MutableLiveData<>();
    public MutableLiveData<List<DynamicBean>> dynamicResultLiveData = new MutableLiveData<>();

    /**
     * Zero-based page index sent as params[page]. It advances only after a response with non-null
     * data, so a failed or empty-body request retries the same page. search resets it to 0, so a
     * new search starts from the first page.
     */
    private int page;

    /**
     * Reports the state of filter loading and first-page search; both use this same field.
     */
    public MutableLiveData<PageStatus> statusLiveData = new MutableLiveData<>();
    /**
     * Reports load-more outcomes separately, so the view can show paging state without replacing
     * the first-page state.
     */
    public MutableLiveData<PageStatus> moreStatusLiveData = new MutableLiveData<>();
    public MutableLiveData<PageStatus> historyStatusLiveData = new MutableLiveData<>();

    /**
     * True until the current search gets a response with non-null data.
     */
    private boolean isFirstPage() {
        return page == 0;
    }

    private HistoryKeyCache historyKeyCache;

    @Override
    protected void onCleared() {
        super.onCleared();
        // Skips the dispose call when no request was ever started or the composite holds nothing.
        if (mCompositeDisposable != null && mCompositeDisposable.size() > 0) {
            mCompositeDisposable.dispose();
        }
    }

    private CompositeDisposable getDisposable() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    /**
     * Fire-and-forget vote: success and failure are both ignored, and there is no observeOn
     * because nothing on screen is updated. Both callbacks run on an io thread.
     */
    public void commentUpAction(String id, String upDownType) {
        Disposable disposable = NewsNetModel.INSTANCE.doUpDownAction(id, "0", "0", upDownType)
                .subscribeOn(Schedulers.io()).subscribe(new Consumer<Result<FavoriteResultBean>>() {
                    @Override
                    public void accept(Result<FavoriteResultBean> result) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                });
        getDisposable().add(disposable);
    }

    public void searchFilter(String game_aliases) {
        // setValue must run on the main thread, so this method must be called from the main
        // thread.
        statusLiveData.setValue(PageStatus.LOADING);
        Disposable disposable = NewsNetModel.INSTANCE.searchFilter(game_aliases).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<SearchFilterBean>>>() {
            @Override
            public void accept(Result<List<SearchFilterBean>> listResult) throws Exception {
                // A null result or null data gives NO_DATA, while an empty list still counts as
                // data and gives COMPLETE.
                if (listResult != null && listResult.getData() != null) {
                    filterLiveData.setValue(listResult.getData());
                    statusLiveData.setValue(PageStatus.COMPLETE);
                } else {
                    statusLiveData.setValue(PageStatus.NO_DATA);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // NetException maps to NO_NET, and any other error maps to API_ERROR; the same
                // split is used by both search methods.
                if (throwable instanceof NetException) {
                    statusLiveData.setValue(PageStatus.NO_NET);
                } else {
                    statusLiveData.setValue(PageStatus.API_ERROR);
                }
            }
        });
        getDisposable().add(disposable);
    }

    /**
     * Searches the first page and reports through statusLiveData. The keyword comes from the
     * caller here, whereas searchLoadMore reads it from NewsSearchActivity.
     */
    public void search(String game_aliases, String category_id, String keyword) {
        statusLiveData.setValue(PageStatus.LOADING);
        page = 0;
        if (isFirstPage()) {

        }
        Map<String, String> params = new HashMap<>();
        params.put("params[category_id]", category_id);
        params.put("params[keyword]", keyword);
        params.put("params[game_aliases]", game_aliases);
        params.put("params[page]", String.valueOf(page));
        // Together with apiVersion, selects the server endpoint; the same pair is sent by
        // searchLoadMore.
        params.put("api", "search.list");
        params.put("apiVersion", "v2");
        Disposable disposable = NewsNetModel.INSTANCE.search(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<SearchResultBean>>() {
            @Override
            public void accept(Result<SearchResultBean> result) throws Exception {
                if (result != null && result.getData() != null) {
                    // Advances on any non-null data, even when both lists turn out empty. For
                    // example, a successful page-0 request sets page to 1, and the next load-more
                    // sends "1".
                    page++;
                    // Articles take priority: circle items are checked only when the article list
                    // is null or empty.
                    if (result.getData().getArticle() == null || result.getData().getArticle().isEmpty()) {
                        if (result.getData().getCircle() == null || result.getData().getCircle().isEmpty()) {
                            statusLiveData.setValue(PageStatus.NO_DATA);
                        } else {
                            dynamicResultLiveData.setValue(result.getData().getCircle());
                            statusLiveData.setValue(PageStatus.COMPLETE);
                        }
                    } else {
                        articleResultLiveData.setValue(result.getData().getArticle());
                        statusLiveData.setValue(PageStatus.COMPLETE);
                    }

                } else {
                    statusLiveData.setValue(PageStatus.NO_DATA);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof NetException) {
                    statusLiveData.setValue(PageStatus.NO_NET);
                } else {
                    statusLiveData.setValue(PageStatus.API_ERROR);
                }
            }
        });
        getDisposable().add(disposable);
    }

    /**
     * Unlike search, sets no LOADING state and does not reset page, so it requests whatever page
     * the last successful response left.
     */
    public void searchLoadMore(String game_aliases, String category_id) {

        Map<String, String> params = new HashMap<>();
        params.put("params[category_id]", category_id);
        params.put("params[keyword]", NewsSearchActivity.resolveKeyword());
        params.put("params[game_aliases]", game_aliases);
        params.put("params[page]", String.valueOf(page));
        params.put("api", "search.list");
        params.put("apiVersion", "v2");
        Disposable disposable = NewsNetModel.INSTANCE.search(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<SearchResultBean>>() {
            @Override
            public void accept(Result<SearchResultBean> result) throws Exception {
                if (result != null && result.getData() != null) {
                    page++;
                    if (result.getData().getArticle() == null || result.getData().getArticle().isEmpty()) {
                        if (result.getData().getCircle() == null || result.getData().getCircle().isEmpty()) {
                            moreStatusLiveData.setValue(PageStatus.NO_DATA);
                        } else {
                            dynamicResultLiveData.setValue(result.getData().getCircle());
                            moreStatusLiveData.setValue(PageStatus.COMPLETE);
                        }
                    } else {
                        articleResultLiveData.setValue(result.getData().getArticle());
                        moreStatusLiveData.setValue(PageStatus.COMPLETE);
                    }

                } else {
                    moreStatusLiveData.setValue(PageStatus.NO_DATA);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof NetException) {
                    moreStatusLiveData.setValue(PageStatus.NO_NET);
                } else {
                    moreStatusLiveData.setValue(PageStatus.API_ERROR);
                }
            }
        });
        getDisposable().add(disposable);
    }

    /**
     * On an empty or null history, only the status changes to NO_DATA, and HistoryLiveData keeps
     * its previous list. Observers therefore need the status to tell whether the list is current.
     */
    public void updateHistoryKey() {
        List<String> keyList = getHistoryKeyCache().getKeyList();
        if (keyList != null && !keyList.isEmpty()) {
            historyStatusLiveData.setValue(PageStatus.COMPLETE);
            HistoryLiveData.setValue(keyList);
        } else {
            historyStatusLiveData.setValue(PageStatus.NO_DATA);
        }
    }

    public void deleteHistory() {
        // Refreshing afterwards publishes NO_DATA, so the view learns the history is gone.
        getHistoryKeyCache().clear();
        updateHistoryKey();
    }

    public HistoryKeyCache getHistoryKeyCache() {
        if (historyKeyCache == null) {
            // Built once on first use with the argument 5; every history method goes through this
            // getter.
            historyKeyCache = new HistoryKeyCache(5);

        }
        return historyKeyCache;
    }

    public void updateHistoryLocal(String content) {
        // The keyword is stored as both key and value, and the refresh that follows publishes the
        // updated list.
        getHistoryKeyCache().put(content, content);
        updateHistoryKey();
    }
}
