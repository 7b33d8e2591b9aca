/*
 * Backs a tribe management screen through a TribeVerifyApiImpl service. It loads a tribe's detail
 * and member list and submits name and notice changes, passing each outcome to the attached
 * TribeManageView. Every method returns at once when no view is attached. Detail loading also
 * rejects an empty tribe id with a toast before any request is sent.
 */
package com.pelrodex.blct.tribe.presenter;

import android.text.TextUtils;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.tribe.api.TribeInviteMarker;
import com.pelrodex.blct.tribe.api.TribeManageService;
import com.pelrodex.blct.tribe.api.TribeManageView;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.tribe.impl.TribeVerifyApiImpl;
import com.pelrodex.router.entity.BooleanMessageBean;

import java.util.List;

import io.reactivex.functions.Consumer;

public class TribeManagePresenter extends BasePresenter<TribeManageView> implements TribeInviteMarker {

    /**
     * Set once in the constructor; all three requests go through it.
     */
    private TribeManageService model;

    public TribeManagePresenter() {
        model = new TribeVerifyApiImpl();
    }

    @Override
    public void loadTribeDetail(String tribeId) {
        if (!isViewAttached()) {
            return;
        }
        // The empty-id check exists only here; the other methods send the id as given.
        if (TextUtils.isEmpty(tribeId)) {
            getView().showToast("部落ID不能为空");
            return;
        }
        model.getManageDetail(tribeId)
                .as(getView().isViewAttached())
                .subscribe(new Consumer<Result<TribeDetailEntity>>() {
                    @Override
                    public void accept(Result<TribeDetailEntity> result) throws Exception {
                        // Null data is still forwarded; only a null result is dropped.
                        if (null != result) {
                            getView().showManageDetail(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().onError(throwable);
                    }
                });
    }

    @Override
    public void updateTribe(String tribeId, String name, String notice) {
        if (!isViewAttached()) {
            return;
        }
        getView().showMessage("");
        model.updateTribe(tribeId, name, notice)
                .as(getView().isViewAttached())
                .subscribe(new Consumer<Result<BooleanMessageBean>>() {
                    @Override
                    public void accept(Result<BooleanMessageBean> result) throws Exception {
                        // When the result or its data is null, the view shows nothing at all.
                        if (null == result || null == result.getData()) {
                            return;
                        }
                        // On success the view is told first and the server message is then shown
                        // as a toast; on failure only the toast appears.
                        if (null != result && result.getData().isIs_success()) {
                            getView().onManageSuccess();
                        }
                        getView().showToast(result.getData().getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors go to onError, as in the other two methods.
                        getView().onError(throwable);
                    }
                });
    }

    @Override
    public void loadTribeMembers(String tribeId) {
        if (!isViewAttached()) {
            return;
        }
        getView().showMessage("");
        model.getManageMembers(tribeId)
                .as(getView().isViewAttached())
                .subscribe(new Consumer<Result<List<TribeMemberInfoEntity>>>() {
                    @Override
                    public void accept(Result<List<TribeMemberInfoEntity>> result) throws Exception {
                        if (null != result) {
                            // Passes on the member list from getManageMembers, even when it is
                            // null.
                            getView().showManageMembers(result.getData());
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
