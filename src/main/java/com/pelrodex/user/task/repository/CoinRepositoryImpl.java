/*
 * Wraps the two UserNetHelper coin requests so the work subscribes on the io scheduler and results
 * are delivered on the Android main thread, where the presenter can update views.
 */
package com.pelrodex.user.task.repository;

import com.evvenix.net.Result;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.task.contract.CoinRepository;
import com.pelrodex.user.task.entity.CoinRecordItemBean;
import com.pelrodex.user.task.entity.CurrencyInfoBean;

import io.reactivex.Flowable;

import java.util.List;

public class CoinRepositoryImpl implements CoinRepository {

    @Override
    public Flowable<Result<CurrencyInfoBean>> getCurrencyInfo() {
        return UserNetHelper.INSTANCE.getCointCountByTag()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<Result<List<CoinRecordItemBean>>> getCoinRecords(String type, String page, String pagesize) {
        // type, page and pagesize are passed through as strings, with no checks or parsing.
        return UserNetHelper.INSTANCE.getMyCoinRecord(type, page, pagesize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
