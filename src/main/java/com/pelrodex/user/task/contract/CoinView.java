/*
 * Screen callbacks CoinPresenter uses to deliver the currency summary and coin records; errors go
 * through BaseView's onError.
 */
package com.pelrodex.user.task.contract;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.user.task.entity.CoinRecordItemBean;
import com.pelrodex.user.task.entity.CurrencyInfoBean;

import java.util.List;

public interface CoinView extends BaseView{
    void showCurrencyInfo(CurrencyInfoBean info);

    void showCoinRecords(List<CoinRecordItemBean> coinRecords);
}
