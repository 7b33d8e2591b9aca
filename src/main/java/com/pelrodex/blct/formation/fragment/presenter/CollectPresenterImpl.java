/*
 * Loads the collected formation list for a role and passes it to the attached CollectView. The
 * presenter builds its own CollectModelImpl, so a caller only attaches a view and then calls
 * loadCollect.
 */
package com.pelrodex.blct.formation.fragment.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.blct.formation.fragment.contract.CollectModel;
import com.pelrodex.blct.formation.fragment.contract.CollectPresenter;
import com.pelrodex.blct.formation.fragment.contract.CollectView;
import com.pelrodex.blct.formation.fragment.model.CollectModelImpl;

import io.reactivex.functions.Consumer;

import java.util.List;

public class CollectPresenterImpl extends BasePresenter<CollectView> implements CollectPresenter {

    /**
     * Created once in the constructor and reused for every load.
     */
    private CollectModel model;

    public CollectPresenterImpl(){
        model = new CollectModelImpl();
    }

    public void loadCollect(String roleId){

        // With no attached view there is nothing to update, so no request is made.
        if (!isViewAttached()){
            return;
        }
        getView().showMessage("");
        model.requestCollect(roleId).as(getView().isViewAttached()).subscribe(new Consumer<Result<List<FormationItemEntity>>>() {
            @Override
            public void accept(Result<List<FormationItemEntity>> result) throws Exception {
                // A null result is dropped; otherwise its data goes to the view as is, even when
                // that data is null.
                if (result != null){
                    getView().showCollectList(result.getData());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure goes only to the view's onError, and the presenter itself does nothing
                // more.
                getView().onError(throwable);
            }
        });
    }
}
