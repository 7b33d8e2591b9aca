/*
 * Drives a screen listing stray tribes: it loads filter options, the player's bind status, the
 * player's own bound tribes and pages of stray tribes from the network, and reports each outcome
 * through the public LiveData fields. Every request runs on the io scheduler and delivers on the
 * main thread, so the fields are written on the main thread. The usual chain is getUcmConfig, then
 * getBindStatus, which on success calls requestMyTribeList, which in turn always calls
 * getStrayList. The remote switch and the bind flags must be set before a tribe is chosen, because
 * the auto flag is computed from them at that moment. The filter fields, the chosen tribe id and
 * the auto flag form one query, shared by the first-page, refresh and load-more requests.
 */
package com.pelrodex.blct.tribe.presenter;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.evvenix.net.Result;
import com.evvenix.net.exception.LoadMoreStatus;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.blct.entity.MyTribeBean;
import com.pelrodex.blct.entity.StrayTribeEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.BindStatusBean;
import com.pelrodex.blct.tribe.entiy.FilterDataBean;

import app.ucm.config.UcmConfigManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StrayTribeControl extends BaseViewModel {
    /**
     * Page state for non-refresh loads; refresh outcomes go to mRefreshLive instead, so a refresh
     * never sets LOADING here.
     */
    public MutableLiveData<PageStatus> mLiveState = new MutableLiveData<>();
    /**
     * True only when the filter request succeeded with a non-empty list; false on an empty or null
     * list and on error.
     */
    public MutableLiveData<Boolean> mFilterLive = new MutableLiveData<>();
    /**
     * Echoes the caller's code once the bind status request finishes, whether it succeeded or
     * failed.
     */
    public MutableLiveData<Integer> mBindStatusLive = new MutableLiveData<>();
    /**
     * True when the own-tribe request succeeded, even if no tribe passed the filter; false on
     * error.
     */
    public MutableLiveData<Boolean> mTribeListStatusLive = new MutableLiveData<>();
    public MutableLiveData<Boolean> mRefreshLive = new MutableLiveData<>();
    public MutableLiveData<LoadMoreStatus> mMoreLive = new MutableLiveData<>();
    private List<FilterDataBean> mFilterList;
    private List<StrayTribeEntity> mStrayList;
    private List<MyTribeBean> myTribeLists;

    private String mTowerLevel;
    private String mLeagueLevel;
    private String mLeagueOpen;
    private String mDonate;

    /**
     * Index of the last stray page loaded; page 0 comes from getStrayList or refreshStrayList, and
     * load-more asks for mPage + 1.
     */
    private int mPage = 0;
    /**
     * Id of the chosen own tribe, sent with each stray query; stays null until a tribe is chosen.
     */
    private String mCurTribe;
    private MyTribeBean choiceTribeBean;
    private int choicePosition = 0;
    /**
     * Sent as "1" or "0" with each stray query; recomputed by setChoiceTribeBean and overridable
     * through setAuto.
     */
    private boolean isAuto = false;
    /**
     * Stays false until getUcmConfig runs, which keeps auto off for any tribe chosen before that
     * call.
     */
    private boolean ucmAutoSwitch;
    private boolean isBound = false;
    private boolean isWandering = false;
    private boolean isVerify = false;
    private String playerTag;

    /**
     * Loads the filter options; the list is kept for getmFilterList and only a boolean is
     * published.
     */
    public void getStrayFilter() {
        getDisposable().add(BlctNetHelper.INSTANCE.getWandererFilterData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<FilterDataBean>>>() {
                    @Override
                    public void accept(Result<List<FilterDataBean>> filterDataBeanResult) throws Exception {
                        mFilterList = filterDataBeanResult.getData();
                        if (mFilterList != null && !mFilterList.isEmpty()) {
                            mFilterLive.setValue(true);
                        } else {
                            mFilterLive.setValue(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mFilterLive.setValue(false);
                    }
                }));
    }

    public void getBindStatus(final int code) {
        getDisposable().add(BlctNetHelper.INSTANCE.getBindStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BindStatusBean>>() {
                    @Override
                    public void accept(Result<BindStatusBean> bindStatusBeanResult) throws Exception {
                        // A null payload leaves the flags from before, but the code is still
                        // emitted and the tribe list still loaded.
                        if (bindStatusBeanResult.getData() != null) {
                            isBound = bindStatusBeanResult.getData().isBound();
                            isWandering = bindStatusBeanResult.getData().isWandering();
                            playerTag = bindStatusBeanResult.getData().getPlayer_tag();
                            // The verify flag is true only when the status string is exactly "0";
                            // any other value, null included, makes it false.
                            isVerify = "0".equals(bindStatusBeanResult.getData().getBind_verify_status())? true : false;
                        }
                        // The flags are set before requestMyTribeList so that the first tribe
                        // choice computes isAuto from the fresh bind values.
                        mBindStatusLive.setValue(code);
                        requestMyTribeList(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the chain stops here: neither the own-tribe list nor the
                        // stray list is requested.
                        mBindStatusLive.setValue(code);
                        mLiveState.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    /**
     * Builds the list of own tribes that can serve as a query target and preselects the first. It
     * then always moves on to the stray list with the same refresh flag, on error too.
     */
    public void requestMyTribeList(final boolean isRefresh) {
        if(!isRefresh) {
            mLiveState.setValue(PageStatus.LOADING);
        }
        getDisposable().add(BlctNetHelper.INSTANCE.getMyClanList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<MyTribeBean>>>() {
                    @Override
                    public void accept(Result<List<MyTribeBean>> listResult) throws Exception {
                        // A new list on each success, so a caller holding the older list object
                        // does not see the new entries.
                        myTribeLists = new ArrayList<>();
                        final List<MyTribeBean> list = listResult.getData();
                        if(list != null){
                            for (int i = 0; i < list.size(); i++) {
                                // Keeps only entries with a non-empty tag and a bind member detail
                                // whose status is "1".
                                if(!TextUtils.isEmpty(list.get(i).getTag()) && list.get(i).getBind_member_detail() != null &&
                                        "1".equals(list.get(i).getBind_member_detail().getStatus())){
                                    myTribeLists.add(list.get(i));
                                }
                            }
                        }
                        // When no tribe qualifies, the earlier choice, mCurTribe and isAuto are
                        // left as they were.
                        if(myTribeLists != null && myTribeLists.size() > 0){
                            setChoiceTribeBean(myTribeLists.get(0),0);
                        }
                        mTribeListStatusLive.setValue(true);
                        getStrayList(isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mTribeListStatusLive.setValue(false);
                        getStrayList(isRefresh);
                    }
                }));
    }

    /**
     * Loads stray page 0 with the current query. With isRefresh true the outcome goes only to
     * mRefreshLive and no LOADING is shown; otherwise mLiveState gets NO_DATA, COMPLETE or
     * API_ERROR.
     */
    public void getStrayList(final boolean isRefresh) {
        if(!isRefresh){
            mLiveState.setValue(PageStatus.LOADING);
        }
        getDisposable().add(BlctNetHelper.INSTANCE.getFilterStrayList(mTowerLevel,mLeagueLevel,mLeagueOpen,mDonate,isAuto?"1":"0",0,mCurTribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<StrayTribeEntity>>>() {
                    @Override
                    public void accept(Result<List<StrayTribeEntity>> listResult) throws Exception {
                        // Replaces the list reference, which may become null; load-more and
                        // refresh start a new list when it is null.
                        mStrayList = listResult.getData();
                        // Page 0 has just been loaded, so load-more will next ask for page 1.
                        mPage = 0;
                        if(mStrayList == null || mStrayList.isEmpty()) {
                            if(isRefresh) {
                                mRefreshLive.setValue(false);
                            } else {
                                mLiveState.setValue(PageStatus.NO_DATA);
                            }
                        } else {
                            if(isRefresh) {
                                mRefreshLive.setValue(true);
                            } else {
                                mLiveState.setValue(PageStatus.COMPLETE);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isRefresh) {
                            mRefreshLive.setValue(false);
                        } else {
                            mLiveState.setValue(PageStatus.API_ERROR);
                        }
                    }
                }));
    }

    /**
     * Fetches the next page. Example: after a first load mPage is 0, so page 1 is requested; a
     * non-empty reply appends its rows and sets mPage to 1, so the next call asks for 2. An empty
     * reply or an error leaves mPage alone, so a retry asks for the same page again.
     */
    public void getMoreStrayList() {
        getDisposable().add(BlctNetHelper.INSTANCE.getFilterStrayList(mTowerLevel,mLeagueLevel,mLeagueOpen,mDonate,isAuto?"1":"0",mPage+1,mCurTribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<StrayTribeEntity>>>() {
                    @Override
                    public void accept(Result<List<StrayTribeEntity>> listResult) throws Exception {
                        List<StrayTribeEntity> list = listResult.getData();
                        if(list == null||list.isEmpty()) {
                            mMoreLive.setValue(LoadMoreStatus.NO_DATA);
                        } else {
                            if (mStrayList == null) {
                                mStrayList = new ArrayList<>();
                            }
                            mStrayList.addAll(list);
                            mPage++;
                            mMoreLive.setValue(LoadMoreStatus.LOAD_SUCCESS);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mMoreLive.setValue(LoadMoreStatus.LOAD_FAIL);
                    }
                }));
    }

    /**
     * Reloads page 0 with the current query and, unlike getStrayList, refills the existing list
     * object in place, so a holder of getStrayListResult sees the new rows.
     */
    public void refreshStrayList() {
         getDisposable().add(BlctNetHelper.INSTANCE.getFilterStrayList(mTowerLevel, mLeagueLevel, mLeagueOpen, mDonate, isAuto ? "1" : "0", 0, mCurTribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<StrayTribeEntity>>>() {
                    @Override
                    public void accept(Result<List<StrayTribeEntity>> listResult) throws Exception {
                        List<StrayTribeEntity> list = listResult.getData();
                        // An empty or null reply keeps the old rows and mPage and only reports
                        // false.
                        if(list == null || list.isEmpty()) {
                            mRefreshLive.setValue(false);
                        } else {
                            if (mStrayList == null) {
                                mStrayList = new ArrayList<>();
                            }
                            mStrayList.clear();
                            mStrayList.addAll(list);
                            mPage = 0;
                            mRefreshLive.setValue(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mRefreshLive.setValue(false);
                    }
                }));
    }

    /**
     * tribeBean must not be null, since its id is read at once. Auto is on only when the tribe has
     * open recruiting, the remote switch is on, the player is bound and isVerify is false; with
     * the switch off, for example, auto is off for every tribe. A later setAuto overrides this
     * until the next choice.
     */
    public void setChoiceTribeBean(MyTribeBean tribeBean, int position) {
        choiceTribeBean = tribeBean;
        choicePosition = position;
        mCurTribe = choiceTribeBean.getId();
        isAuto = tribeBean.isOpen_recruit() && ucmAutoSwitch && isBound && !isVerify;
    }

    // Remote switch deciding whether the "auto" filter may be preselected
    public void getUcmConfig() {
        ucmAutoSwitch = UcmConfigManager.getInstance().isEnabled("g_coc_filter_default_auto");
    }

    public List<FilterDataBean> getmFilterList() {
        return mFilterList;
    }

    /**
     * Returns the list object that load-more and refresh change in place; it is null before the
     * first load, and may be null again after a first-page load whose reply has no data.
     */
    public List<StrayTribeEntity> getStrayListResult() {
        return mStrayList;
    }

    public List<MyTribeBean> getMyTribeLists() {
        return myTribeLists;
    }

    public MyTribeBean getChoiceTribeBean() {
        return choiceTribeBean;
    }

    public int getChoicePosition() {
        return choicePosition;
    }

    public boolean isAuto() {
        return isAuto;
    }
    /**
     * Filter values go into the stray query as given, null included. Setting one reloads nothing;
     * the next getStrayList, refreshStrayList or getMoreStrayList picks it up.
     */
    public void setmTowerLevel(String towerLevel) {
        mTowerLevel = towerLevel;
    }

    public void setmLeagueLevel(String leagueLevel) {
        mLeagueLevel = leagueLevel;
    }

    public void setmLeagueOpen(String leagueOpen) {
        mLeagueOpen = leagueOpen;
    }

    public void setmDonate(String donate) {
        mDonate = donate;
    }

    /**
     * Overrides the computed auto flag for later queries; nothing is reloaded here.
     */
    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public String getmTowerLevel() {
        return mTowerLevel;
    }

    public String getmLeagueLevel() {
        return mLeagueLevel;
    }

    public String getmLeagueOpen() {
        return mLeagueOpen;
    }

    public String getmDonate() {
        return mDonate;
    }

    /**
     * Affects isAuto only at the next setChoiceTribeBean; a successful getBindStatus reply
     * overwrites it.
     */
    public void setBound(boolean bound) {
        isBound = bound;
    }

    public boolean isBound() {
        return isBound;
    }

    public void setWandering(boolean wandering) {
        isWandering = wandering;
    }

    public boolean isWandering() {
        return isWandering;
    }

    public String getPlayerTag() {
        return playerTag;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setPlayerTag(String playerTag) {
        this.playerTag = playerTag;
    }
}
