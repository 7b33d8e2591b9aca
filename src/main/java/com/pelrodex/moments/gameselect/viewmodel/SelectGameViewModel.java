/*
 * Loads the game picker's data on an io thread and publishes it on the main thread through two
 * LiveData fields: the bean and a page status. Both public entry points go through load, and its
 * flag decides whether an empty answer or an error touches the status. A silent refresh therefore
 * leaves the last shown list and state in place on failure. Each subscription is added to the
 * disposable set from BaseViewModel.
 */
package com.pelrodex.moments.gameselect.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.moments.gameselect.entity.GameSelectDetailBean;
import com.pelrodex.moments.net.MomentsNetModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * The game picker's data: the followed games and the others. getGameSelect shows loading and
 * error states; getRefrehGameSelect refreshes quietly, keeping what is shown on failure.
 */
public class SelectGameViewModel extends BaseViewModel {
    public MutableLiveData<GameSelectDetailBean> mGameLiveData = new MutableLiveData<>();
    public MutableLiveData<PageStatus> mStatusLiveData = new MutableLiveData<>();

    public void getGameSelect() {
        // LOADING is set before the request so observers show it at once; the quiet refresh skips
        // this step.
        mStatusLiveData.setValue(PageStatus.LOADING);
        load(true);
    }

    public void getRefrehGameSelect() {
        load(false);
    }

    private void load(final boolean showStatus) {
        getDisposable().add(MomentsNetModel.INSTANCE.getGameSelect()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Result<GameSelectDetailBean> result) -> {
                    // A null result and a result with no data are both treated as empty.
                    GameSelectDetailBean bean = result == null ? null : result.getData();
                    if (bean == null) {
                        if (showStatus) {
                            mStatusLiveData.setValue(PageStatus.NO_DATA);
                        }
                        return;
                    }
                    // Null lists become empty ones so observers can iterate without null checks.
                    if (bean.getFollowed_games() == null) {
                        bean.setFollowed_games(new ArrayList<>());
                    }
                    if (bean.getOther_games() == null) {
                        bean.setOther_games(new ArrayList<>());
                    }
                    mGameLiveData.setValue(bean);
                    // COMPLETE is set on every success, even for a quiet refresh, so it can
                    // replace an earlier error or no-data state.
                    mStatusLiveData.setValue(PageStatus.COMPLETE);
                }, throwable -> {
                    if (showStatus) {
                        // A NetException maps to NO_NET and any other error to API_ERROR; when
                        // showStatus is false the error is dropped.
                        mStatusLiveData.setValue(throwable instanceof NetException ? PageStatus.NO_NET : PageStatus.API_ERROR);
                    }
                }));
    }
}
