/*
 * Loads the tribe list page by page and keeps the rows in tribeList. The setters store the query
 * (game, keyword, sort, filter) that both requests reuse, and a change takes effect on the next
 * refresh or loadMore. refresh restarts at page 1 and replaces the list; loadMore appends the next
 * page. pageIndex points at the next page to fetch and advances only when a page brings rows.
 * Every outcome is reported through the LoadListener when one is given.
 */
package com.pelrodex.blct.tribe.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.LoadListener;
import com.pelrodex.blct.base.BasePresenter;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.common.entity.TribeListBean;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class TribeListPresenter extends BasePresenter {

    private String gameId;

    private String keyword;

    private String sortType;

    private String filterType;

    /**
     * The next page to request, counted from 1; refresh resets it.
     */
    private int pageIndex = 1;

    /**
     * Rows requested per page; nothing here changes it.
     */
    private int pageSize = 20;

    /**
     * Replaced by refresh with the returned list, so it is null until a refresh gets data back.
     */
    private List<TribeListBean> tribeList;

    /**
     * Appends to tribeList, so it relies on an earlier refresh having returned rows.
     */
    public void loadMore(final LoadListener listener) {
        compositeDisposable.add(BlctNetHelper.INSTANCE.getTribeList(gameId, keyword, sortType, filterType, pageIndex, pageSize, false, false, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<TribeListBean>>>() {
                    @Override
                    public void accept(Result<List<TribeListBean>> result) throws Exception {
                        // A null result is reported as empty, not as an error.
                        if (null == result) {
                            if (null != listener) {
                                listener.onEmpty();
                            }
                            return;
                        }
                        List<TribeListBean> listBeans = result.getData();
                        // An empty or null page fires onEmpty and leaves pageIndex unchanged, so
                        // the next call asks for the same page again.
                        if (null != listBeans && !listBeans.isEmpty()) {
                            tribeList.addAll(listBeans);
                            if (null != listener) {
                                listener.onSuccess();
                            }
                            // For example, after refresh loads page 1, pageIndex is 2, and a
                            // successful loadMore then moves it to 3.
                            pageIndex++;
                        } else {
                            if (null != listener) {
                                listener.onEmpty();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (null != listener) {
                            listener.onError();
                        }
                    }
                }));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns the list object itself, so rows added later by loadMore show up in it.
     */
    public List<TribeListBean> getTribeList() {
        return tribeList;
    }

    public void refresh(final LoadListener listener) {
        // Reset before the request, so refresh always fetches page 1 with the current query.
        pageIndex = 1;
        compositeDisposable.add(BlctNetHelper.INSTANCE.getTribeList(gameId, keyword, sortType, filterType, pageIndex, pageSize, false, false, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<TribeListBean>>>() {
                    @Override
                    public void accept(Result<List<TribeListBean>> result) throws Exception {
                        if (null == result) {
                            if (null != listener) {
                                listener.onEmpty();
                            }
                            return;
                        }
                        // Assigned even when null or empty, so a refresh with no rows discards the
                        // earlier list.
                        tribeList = result.getData();
                        if (null != tribeList && !tribeList.isEmpty()) {
                            if (null != listener) {
                                listener.onSuccess();
                            }
                            pageIndex++;
                        } else {
                            if (null != listener) {
                                listener.onEmpty();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error, pageIndex and tribeList stay as they were.
                        if (null != listener) {
                            listener.onError();
                        }
                    }
                }));
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
