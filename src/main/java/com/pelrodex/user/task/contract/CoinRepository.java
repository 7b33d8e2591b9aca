/*
 * Source of the currency summary and of paged coin records, each as a Flowable of a Result
 * wrapper; CoinRepositoryImpl implements it.
 */
package com.pelrodex.user.task.contract;

import com.evvenix.net.Result;
import com.pelrodex.user.task.entity.CoinRecordItemBean;
import com.pelrodex.user.task.entity.CurrencyInfoBean;

import io.reactivex.Flowable;

import java.util.List;

public interface CoinRepository {
    Flowable<Result<CurrencyInfoBean>> getCurrencyInfo();

    Flowable<Result<List<CoinRecordItemBean>>> getCoinRecords(String type, String page, String pagesize);
}
