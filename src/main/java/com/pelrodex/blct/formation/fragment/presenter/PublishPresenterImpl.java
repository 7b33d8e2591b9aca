/*
 * Loads a role's published formation list and passes it to the attached PublishView. The presenter
 * creates its own PublishModelImpl, so a caller attaches a view and calls loadPublish.
 */
package com.pelrodex.blct.formation.fragment.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.blct.formation.fragment.contract.PublishModel;
import com.pelrodex.blct.formation.fragment.contract.PublishPresenter;
import com.pelrodex.blct.formation.fragment.contract.PublishView;
import com.pelrodex.blct.formation.fragment.model.PublishModelImpl;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PublishPresenterImpl extends BasePresenter<PublishView> implements PublishPresenter {

    /**
     * Built once in the constructor and used for every load.
     */
    private PublishModel model;

    public PublishPresenterImpl(){
        model = new PublishModelImpl();
    }

    public void loadPublish(String roleId){
        // Skips the request when no view is attached, since its result would have nowhere to go.
        if (!isViewAttached()){
            return;
        }

        getView().showMessage("");
        model.requestPublish(roleId).as(getView().isViewAttached()).subscribe(new Consumer<Result<List<FormationItemEntity>>>() {
            @Override
            public void accept(Result<List<FormationItemEntity>> result) throws Exception {
                // A null result shows nothing; a non-null one passes its data on unchanged, even
                // if that data is null.
                if (result != null){
                    getView().showPublishList(result.getData());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors from the request are forwarded to the view's onError and not handled
                // further here.
                getView().onError(throwable);
            }
        });
    }
}
