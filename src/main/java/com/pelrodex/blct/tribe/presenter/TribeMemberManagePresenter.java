/*
 * Backs a tribe member screen through a TribeMemberApiImpl service. It loads the member list,
 * sends a member operation, and sends a member update that carries a name, reporting to the
 * attached TribeMemberView. loadMembers and updateMemberInfo return at once when no view is
 * attached. removeMember subscribes with empty handlers, so its outcome never reaches the view.
 */
package com.pelrodex.blct.tribe.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.tribe.api.TribeMemberMarker;
import com.pelrodex.blct.tribe.api.TribeMemberService;
import com.pelrodex.blct.tribe.api.TribeMemberView;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.tribe.impl.TribeMemberApiImpl;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.BooleanMessageBean;

import java.util.List;

import io.reactivex.functions.Consumer;

public class TribeMemberManagePresenter extends BasePresenter<TribeMemberView> implements TribeMemberMarker {

    /**
     * Set to TribeMemberApiImpl by the constructor.
     */
    private TribeMemberService model;

    public TribeMemberManagePresenter() {
        model = new TribeMemberApiImpl();
    }

    @Override
    public void loadMembers(String tribeId) {
        if (!isViewAttached()) {
            return;
        }
        getView().showMessage("");
        model.getMemberList(tribeId)
                .as(getView().isViewAttached())
                .subscribe(new Consumer<Result<List<TribeMemberInfoEntity>>>() {
                    @Override
                    public void accept(Result<List<TribeMemberInfoEntity>> result) throws Exception {
                        if (null != result) {
                            // The list is forwarded even when null; only a null result is dropped.
                            getView().showMemberList(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Load errors go to onError, while updateMemberInfo shows its errors as
                        // toasts.
                        getView().onError(throwable);
                    }
                });
    }

    @Override
    public void removeMember(String tribeId, String memberId) {
        // Sends operateMember. Both handlers are empty, so the view sees no difference between
        // success and failure.
        model.operateMember(tribeId, memberId)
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

    @Override
    public void updateMemberInfo(String tribeId, String memberId, String name) {
        if (!isViewAttached()) {
            return;
        }
        getView().showMessage("");
        // The name is passed straight to handleMemberAction, without any check here.
        model.handleMemberAction(tribeId, memberId, name)
                .as(getView().isViewAttached())
                .subscribe(new Consumer<Result<BooleanMessageBean>>() {
                    @Override
                    public void accept(Result<BooleanMessageBean> result) throws Exception {
                        // There are three outcomes. On success, showMemberEmpty runs and the
                        // server message is shown as a toast. A failure that carries data toasts
                        // that data's message. Otherwise the Result's own message is toasted.
                        if (null != result && null != result.getData() && result.getData().isIs_success()) {
                            getView().showMemberEmpty();
                            getView().showToast(result.getData().getMessage());
                        } else if(null != result && null != result.getData()){
                            getView().showToast(result.getData().getMessage());
                        }else{
                            getView().showToast(result.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are shown as a toast of the exception message rather than passed
                        // to onError.
                        getView().showToast(throwable.getMessage());
                    }
                });
    }
}
