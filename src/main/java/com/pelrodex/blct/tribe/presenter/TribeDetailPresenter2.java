/*
 * Presenter for a tribe-dissolve screen. It sends requests through a TribeManageApiImpl-backed
 * service to dissolve a tribe or to fetch its detail, and passes each outcome to the attached
 * TribeDeleteView. Both methods return at once when no view is attached, so no request goes out
 * without a screen to receive it.
 */
package com.pelrodex.blct.tribe.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.tribe.api.TribeDeleteService;
import com.pelrodex.blct.tribe.api.TribeDeleteView;
import com.pelrodex.blct.tribe.api.TribeReportMarker;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.tribe.impl.TribeManageApiImpl;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.functions.Consumer;

public class TribeDetailPresenter2 extends BasePresenter<TribeDeleteView> implements TribeReportMarker {

    /**
     * Set to a TribeManageApiImpl by the constructor; both requests go through it.
     */
    private TribeDeleteService model;

    public TribeDetailPresenter2() {
        this.model = new TribeManageApiImpl();
    }

    @Override
    public void joinTribe(String tribeId) {
        if (!isViewAttached()) {
            return;
        }
        // Despite the method name, the request sent is dissolveTribe. Only a non-null result whose
        // data reports success counts as dissolved.
        model.dissolveTribe(tribeId)
                .as(getView().isViewAttached())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        if (null != result && null != result.getData() && result.getData().isIs_success()) {
                            getView().onDissolveSuccess();
                        } else if (null != result) {
                            getView().showToast(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is shown as a toast of the exception message, not
                        // passed to onError as in loadTribeDetail.
                        getView().showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadTribeDetail(String tribeId) {
        if (!isViewAttached()) {
            return;
        }
        getView().showMessage("");
        model.getDeleteDetail(tribeId)
                .as(getView().isViewAttached())
                .subscribe(new Consumer<Result<TribeDetailEntity>>() {
                    @Override
                    public void accept(Result<TribeDetailEntity> result) throws Exception {
                        // Null data is still passed on to showDeleteDetail; only a null result is
                        // dropped.
                        if (null != result) {
                            getView().showDeleteDetail(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors go to the view as the Throwable itself, so the view decides how
                        // to present them.
                        getView().onError(throwable);
                    }
                });
    }
}
