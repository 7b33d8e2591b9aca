/*
 * Loads coin data for a CoinView. Each load method subscribes to a CoinRepository stream, forwards
 * non-null data to the matching show method, and sends any error to the view's onError. The
 * repository is created in the constructor, and both methods call getView() as they start, before
 * any request is made.
 */
package com.pelrodex.user.task.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.user.task.contract.CoinContract;
import com.pelrodex.user.task.contract.CoinRepository;
import com.pelrodex.user.task.contract.CoinView;
import com.pelrodex.user.task.entity.CoinRecordItemBean;
import com.pelrodex.user.task.entity.CurrencyInfoBean;
import com.pelrodex.user.task.repository.CoinRepositoryImpl;

import io.reactivex.functions.Consumer;

import java.util.List;

public class CoinPresenter extends BasePresenter<CoinView> implements CoinContract {

    /**
     * Assigned only in the constructor, where it becomes a CoinRepositoryImpl.
     */
    private CoinRepository repository;

    public CoinPresenter() {
        repository = new CoinRepositoryImpl();
    }

    /**
     * The three strings reach the repository unchanged, and a Result whose data is null is dropped
     * with no call to the view.
     */
    public void loadCoinRecords(String type, String page, String pagesize) {
        repository.getCoinRecords(type, page, pagesize).as(getView().isViewAttached())
                .subscribe(new Consumer<Result<List<CoinRecordItemBean>>>() {
                    @Override
                    public void accept(Result<List<CoinRecordItemBean>> listResult) throws Exception {
                        if (listResult.getData() != null) {
                            getView().showCoinRecords(listResult.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().onError(throwable);
                    }
                });
    }

    /**
     * Same flow as loadCoinRecords but for the currency summary; the callbacks run on the main
     * thread because the repository observes there.
     */
    public void loadCurrencyInfo() {
        repository.getCurrencyInfo().as(getView().isViewAttached())
                .subscribe(new Consumer<Result<CurrencyInfoBean>>() {
                    @Override
                    public void accept(Result<CurrencyInfoBean> result) throws Exception {
                        if (result.getData() != null) {
                            getView().showCurrencyInfo(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().onError(throwable);
                    }
                });
    }
}
