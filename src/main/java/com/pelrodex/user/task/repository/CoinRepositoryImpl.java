package com.pelrodex.user.task.repository;

import com.evvenix.net.Result;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.task.contract.CoinRepository;
import com.pelrodex.user.task.entity.CoinRecordItemBean;
import com.pelrodex.user.task.entity.CurrencyInfoBean;

import io.reactivex.f;

import java.util.List;

/**
 * Both methods wrap a UserNetHelper request with the same two stream calls before handing it to
 * the presenter.
 */
public class CoinRepositoryImpl implements CoinRepository {

    @Override
    public f<Result<CurrencyInfoBean>> getCurrencyInfo() {
        // Currency info comes from getCointCountByTag, which takes no arguments.
        return UserNetHelper.INSTANCE.getCointCountByTag()
                .b(io.reactivex.h0.b_2.b())
                .a(io.reactivex.android.b.a_2.a());
    }

    @Override
    public f<Result<List<CoinRecordItemBean>>> getCoinRecords(String type, String page, String pagesize) {
        // type, page and pagesize go to getMyCoinRecord unchanged.
        return UserNetHelper.INSTANCE.getMyCoinRecord(type, page, pagesize)
                .b(io.reactivex.h0.b_2.b())
                .a(io.reactivex.android.b.a_2.a());
    }
}
