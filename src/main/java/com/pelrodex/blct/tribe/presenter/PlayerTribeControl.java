/*
 * Loads a player's clan info and stray info by tag, unbinds the player's tag, and refreshes clan
 * info by asking the server to update it and then fetching it again. Each operation reports
 * through its own LiveData. mTag is recorded by getPlayerTribeInfo or getPlayerStrayInfo and
 * reused by refreshPlayerTribeInfo, so one of those must run first. Unbind and refresh errors keep
 * their message for getErrorMessage, and a successful unbind posts UnbindPlayerTagEvent on the
 * default EventBus.
 */
package com.pelrodex.blct.tribe.presenter;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.PlayerStrayEntity;
import com.pelrodex.blct.tribe.entiy.PlayerTribeEntity;
import com.pelrodex.router.entity.BooleanBean;

import common.event.player.tribe.UnbindPlayerTagEvent;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PlayerTribeControl extends BaseViewModel {

    public MutableLiveData<PageStatus> mStatus = new MutableLiveData<>();

    public MutableLiveData<PageStatus> mRefreshStatus = new MutableLiveData<>();

    public MutableLiveData<PageStatus> mUnbindStatus = new MutableLiveData<>();

    public MutableLiveData<Boolean> mStrayStatus = new MutableLiveData<>();

    /**
     * getPlayerTribeInfo replaces this even with null, while a refresh replaces it only with
     * non-null data.
     */
    private PlayerTribeEntity mTribeData;

    private PlayerStrayEntity mStrayData;

    /**
     * Last tag passed to either loader, null before one of them runs.
     */
    private String mTag;

    /**
     * Written only by unbind and refresh errors and never cleared on success, so it may describe
     * an earlier failure.
     */
    private String mErrorMessage;

    public void getPlayerTribeInfo(String tag) {
        mTag = tag;
        mStatus.setValue(PageStatus.LOADING);
        getDisposable().add(
                BlctNetHelper.INSTANCE.getPlayerTribeInfo(tag).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<PlayerTribeEntity>>() {
                            @Override
                            public void accept(Result<PlayerTribeEntity> result) throws Exception {
                                mTribeData = result.getData();
                                // Null data publishes NO_DATA, while a thrown error publishes
                                // API_ERROR.
                                if (mTribeData == null) {
                                    mStatus.setValue(PageStatus.NO_DATA);
                                } else {
                                    mStatus.setValue(PageStatus.COMPLETE);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mStatus.setValue(PageStatus.API_ERROR);
                            }
                        })
        );
    }

    /**
     * Publishes no loading state, only true when data arrived and false on null data or error.
     */
    public void getPlayerStrayInfo(String tag) {
        mTag = tag;
        getDisposable().add(
                BlctNetHelper.INSTANCE.getPlayerStrayInfo(tag).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<PlayerStrayEntity>>() {
                            @Override
                            public void accept(Result<PlayerStrayEntity> data) throws Exception {
                                mStrayData = data.getData();
                                if (mStrayData == null) {
                                    mStrayStatus.setValue(false);
                                } else {
                                    mStrayStatus.setValue(true);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mStrayStatus.setValue(false);
                            }
                        })
        );
    }

    /**
     * Takes no tag; the request carries no player identifier from this object.
     */
    public void unBindPlayerTag() {
        mUnbindStatus.setValue(PageStatus.LOADING);
        getDisposable().add(
                BlctNetHelper.INSTANCE.unBindPlayerTag().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            @Override
                            public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                                // Null data and is_success false both publish NO_DATA, leaving
                                // API_ERROR for thrown errors.
                                if (booleanBeanResult.getData() == null) {
                                    mUnbindStatus.setValue(PageStatus.NO_DATA);
                                    return;
                                }
                                if (!booleanBeanResult.getData().isIs_success()) {
                                    mUnbindStatus.setValue(PageStatus.NO_DATA);
                                    return;
                                }
                                mUnbindStatus.setValue(PageStatus.COMPLETE);
                                // The event is posted only on success and after COMPLETE is
                                // published.
                                EventBus.getDefault().post(new UnbindPlayerTagEvent());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mErrorMessage = throwable.getMessage();
                                mUnbindStatus.setValue(PageStatus.API_ERROR);
                            }
                        })
        );
    }

    public void refreshPlayerTribeInfo() {
        mRefreshStatus.setValue(PageStatus.LOADING);
        // The update result is ignored and each emitted update triggers a fresh fetch; if the
        // update fails, the fetch never runs and the error branch publishes API_ERROR.
        getDisposable().add(
                BlctNetHelper.INSTANCE.updatePlayerTribeInfo(mTag).subscribeOn(Schedulers.io())
                    .flatMap(new Function<Result<BooleanBean>, Publisher<Result<PlayerTribeEntity>>>() {
                        @Override
                        public Publisher<Result<PlayerTribeEntity>> apply(Result<BooleanBean> result) throws Exception {
                            // mTag is read when this function runs, so a loader called in the
                            // meantime changes which tag is fetched.
                            return BlctNetHelper.INSTANCE.getPlayerTribeInfo(mTag);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<PlayerTribeEntity>>() {
                            @Override
                            public void accept(Result<PlayerTribeEntity> result) throws Exception {
                                PlayerTribeEntity tribeEntity = result.getData();
                                // Null data keeps the previously held clan info.
                                if (tribeEntity == null) {
                                    mRefreshStatus.setValue(PageStatus.NO_DATA);
                                } else {
                                    mTribeData = tribeEntity;
                                    mRefreshStatus.setValue(PageStatus.COMPLETE);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mErrorMessage = throwable.getMessage();
                                mRefreshStatus.setValue(PageStatus.API_ERROR);
                            }
                        })
        );
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public PlayerTribeEntity getTribeData() {
        return mTribeData;
    }

    public PlayerStrayEntity getStrayData() {
        return mStrayData;
    }
}
