/*
 * Holds the tribe list screen's state: filter values, bind flags, the next page number and the
 * accumulated list. Each request reports its status through a LiveData field. getBindStatus sets
 * the bind flags and decides isAuto. refreshTribeList fetches page 0 and replaces the list,
 * getMoreTribeList fetches mPage and appends, and getTribeFilter loads filter options. Requests
 * run on io, deliver on the main thread and are added to getDisposable(). Setters only store
 * values, and filters are read when the next request is built.
 */
package com.pelrodex.blct.tribe.presenter;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.BindStatusBean;
import com.pelrodex.blct.tribe.entiy.FilterDataBean;
import com.pelrodex.blct.tribe.entiy.TribeListEntity;

import java.util.ArrayList;
import java.util.List;

import app.ucm.config.UcmConfigManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TribeListControl extends BaseViewModel {
  /**
   * 状态
   *
   * <p>加载中 LOADING 加载失败 API_ERROR 加载成功 COMPLETE 没有更多数据 NO_DATA
   */
  public MutableLiveData<PageStatus> mStatusLive = new MutableLiveData<>();

  /**
   * Set to true after any successful bind-status response, even one without data, and false on
   * error.
   */
  public MutableLiveData<Boolean> mBindStatusLive = new MutableLiveData<>();

  /**
   * Status of refreshTribeList, kept apart from load-more status so the two can be observed
   * separately.
   */
  public MutableLiveData<PageStatus> mChangeStatusLive = new MutableLiveData<>();

  /**
   * Status of getMoreTribeList.
   */
  public MutableLiveData<PageStatus> mMoreStatusLive = new MutableLiveData<>();

  /**
   * True only when the loaded filter options form a non-empty list.
   */
  public MutableLiveData<Boolean> mFilterLive = new MutableLiveData<>();
  /**
   * getTribeResult returns this same instance, so callers holding it see later appends and clears.
   */
  private List<TribeListEntity> mTribeList = new ArrayList<>();
  private List<FilterDataBean> mMultiFilterList;

  /**
   * Next page for getMoreTribeList. It starts at 0, becomes 1 after a non-empty refresh and grows
   * by 1 per non-empty load-more. For example, refresh loads page 0 and mPage becomes 1, load-more
   * fetches 1 and it becomes 2, and an empty load-more leaves it at 2.
   */
  private int mPage;

  private String mLevelFilter;

  private String mWarFilter;

  private String mLeagueLevel;

  private String mLeagueOpen;

  private String mDonate;

  private boolean isAuto = false;
  private boolean isBound = false;
  private boolean isWandering = false;
  private String playerTag;

  /**
   * Only the level and war filters are reset; league level, league open, donate and isAuto keep
   * their values.
   */
  public void clearFilter() {
    mLevelFilter = null;
    mWarFilter = null;
  }

  public void getBindStatus() {
    getDisposable()
        .add(
            BlctNetHelper.INSTANCE
                .getBindStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    new Consumer<Result<BindStatusBean>>() {
                      @Override
                      public void accept(Result<BindStatusBean> result) throws Exception {
                        // With null data the earlier flags and tag are kept, yet mBindStatusLive
                        // is still set to true.
                        if (result.getData() != null) {
                          isBound = result.getData().isBound();
                          isWandering = result.getData().isWandering();
                          playerTag = result.getData().getPlayer_tag();

                          // isAuto is true only when bound, wandering and the config switch are
                          // all true. For example, bound with wandering false gives false whatever
                          // the switch says.
                          boolean isFilterOpen =
                              UcmConfigManager.getInstance()
                                  .isEnabled("g_coc_filter_default_auto");
                          if (isBound && isWandering && isFilterOpen) { // 绑定并在野才默认开启筛选
                            isAuto = true;
                          } else {
                            isAuto = false;
                          }
                        }
                        mBindStatusLive.setValue(true);
                      }
                    },
                    new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable throwable) throws Exception {
                        mBindStatusLive.setValue(false);
                      }
                    }));
  }

  public void getMoreTribeList() {
    // LOADING is posted before the request so observers see it before the result.
    mMoreStatusLive.setValue(PageStatus.LOADING);
    // Uses the current filters, isAuto as "1" or "0", and mPage as the page.
    getDisposable()
        .add(
            BlctNetHelper.INSTANCE
                .getFilterTribeList(
                    mLevelFilter,
                    mWarFilter,
                    mLeagueLevel,
                    mLeagueOpen,
                    mDonate,
                    isAuto ? "1" : "0",
                    mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    new Consumer<Result<List<TribeListEntity>>>() {
                      @Override
                      public void accept(Result<List<TribeListEntity>> result) throws Exception {
                        List<TribeListEntity> dynamics = result.getData();
                        // A null or empty page reports NO_DATA and leaves mPage unchanged, so the
                        // next call asks for the same page again.
                        if (dynamics != null && !dynamics.isEmpty()) {
                          mTribeList.addAll(dynamics);
                          mPage += 1;
                          mMoreStatusLive.setValue(PageStatus.COMPLETE);
                        } else {
                          mMoreStatusLive.setValue(PageStatus.NO_DATA);
                        }
                      }
                    },
                    new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable throwable) throws Exception {
                        mMoreStatusLive.setValue(PageStatus.API_ERROR);
                      }
                    }));
  }

  public void getTribeFilter() {
    getDisposable()
        .add(
            BlctNetHelper.INSTANCE
                .getTribeFilterData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    new Consumer<Result<List<FilterDataBean>>>() {
                      @Override
                      public void accept(Result<List<FilterDataBean>> result) throws Exception {
                        // The stored list is replaced even with null, so getmMultiFilterList can
                        // return null afterwards.
                        mMultiFilterList = result.getData();
                        if (mMultiFilterList == null || mMultiFilterList.isEmpty()) {
                          mFilterLive.setValue(false);
                        } else {
                          mFilterLive.setValue(true);
                        }
                      }
                    },
                    new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable throwable) throws Exception {
                        mFilterLive.setValue(false);
                      }
                    }));
  }

  public List<TribeListEntity> getTribeResult() {
    return mTribeList;
  }

  public String getmDonate() {
    return mDonate;
  }

  public String getmLeagueLevel() {
    return mLeagueLevel;
  }

  public String getmLeagueOpen() {
    return mLeagueOpen;
  }

  public String getmLevelFilter() {
    return mLevelFilter;
  }

  public List<FilterDataBean> getmMultiFilterList() {
    return mMultiFilterList;
  }

  public String getmWarFilter() {
    return mWarFilter;
  }

  public boolean isAuto() {
    return isAuto;
  }

  public boolean isBound() {
    return isBound;
  }

  public boolean isWandering() {
    return isWandering;
  }

  public void refreshTribeList() {
    // Same request as load-more, but always for page 0.
    mChangeStatusLive.setValue(PageStatus.LOADING);
    getDisposable()
        .add(
            BlctNetHelper.INSTANCE
                .getFilterTribeList(
                    mLevelFilter,
                    mWarFilter,
                    mLeagueLevel,
                    mLeagueOpen,
                    mDonate,
                    isAuto ? "1" : "0",
                    0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    new Consumer<Result<List<TribeListEntity>>>() {
                      @Override
                      public void accept(Result<List<TribeListEntity>> result) throws Exception {
                        List<TribeListEntity> dynamics = result.getData();
                        // An empty refresh keeps the previous list and mPage and reports NO_DATA.
                        // Only a non-empty result clears and replaces the list and resets mPage to
                        // 1.
                        if (dynamics != null && !dynamics.isEmpty()) {
                          mTribeList.clear();
                          mTribeList.addAll(dynamics);
                          mPage = 1;
                          mChangeStatusLive.setValue(PageStatus.COMPLETE);
                        } else {
                          mChangeStatusLive.setValue(PageStatus.NO_DATA);
                        }
                      }
                    },
                    new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable throwable) throws Exception {
                        mChangeStatusLive.setValue(PageStatus.API_ERROR);
                      }
                    }));
  }

  public void setAuto(boolean auto) {
    isAuto = auto;
  }

  public void setBound(boolean bound) {
    isBound = bound;
  }

  /**
   * Writes the same field as setmLevelFilter.
   */
  public void setLevelFilter(String levelFilter) {
    mLevelFilter = levelFilter;
  }

  public void setWandering(boolean wandering) {
    isWandering = wandering;
  }

  /**
   * Writes the same field as setmWarFilter.
   */
  public void setWarFilter(String warFilter) {
    mWarFilter = warFilter;
  }

  public void setmDonate(String donate) {
    mDonate = donate;
  }

  public void setmLeagueLevel(String leagueLevel) {
    mLeagueLevel = leagueLevel;
  }

  public void setmLeagueOpen(String leagueOpen) {
    mLeagueOpen = leagueOpen;
  }

  public void setmLevelFilter(String filter) {
    mLevelFilter = filter;
  }

  public void setmWarFilter(String warFilter) {
    mWarFilter = warFilter;
  }
}
