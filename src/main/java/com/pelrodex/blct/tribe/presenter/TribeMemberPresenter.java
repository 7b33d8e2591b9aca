/*
 * Backs a screen that lists a tribe's join applications, using a TribeMemberFillApiImpl service.
 * loadMembers fetches the application list for the attached TribeMemberManageView, and
 * removeMember sends an audit request for one member.
 */
package com.pelrodex.blct.tribe.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.tribe.api.TribeManageMarker;
import com.pelrodex.blct.tribe.api.TribeMemberManageService;
import com.pelrodex.blct.tribe.api.TribeMemberManageView;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.tribe.impl.TribeMemberFillApiImpl;
import com.pelrodex.router.entity.BooleanBean;

import java.util.List;

import io.reactivex.functions.Consumer;

public class TribeMemberPresenter extends BasePresenter<TribeMemberManageView> implements TribeManageMarker {

    /**
     * Set once in the constructor to TribeMemberFillApiImpl.
     */
    private TribeMemberManageService model;

    public TribeMemberPresenter() {
        model = new TribeMemberFillApiImpl();
    }

    @Override
    public void loadMembers(String tribeId) {
        if (!isViewAttached()) {
            return;
        }
        // Despite its name, this method requests getApplyList and shows the result with
        // showApplyList. Null data is forwarded, and only a null result is dropped.
        model.getApplyList(tribeId)
                .as(getView().isViewAttached())
                .subscribe(new Consumer<Result<List<TribeMemberInfoEntity>>>() {
                    @Override
                    public void accept(Result<List<TribeMemberInfoEntity>> result) throws Exception {
                        if (null != result) {
                            getView().showApplyList(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors go to the view's onError as the Throwable.
                        getView().onError(throwable);
                    }
                });
    }

    @Override
    public void removeMember(String tribeId, String memberId) {
        // Sends auditMember and ignores both the result and any error, so the view gets no
        // feedback from this call.
        model.auditMember(tribeId, memberId)
                .as(getView().isViewAttached())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
