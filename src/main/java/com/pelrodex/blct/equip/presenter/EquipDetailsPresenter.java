/*
 * Loads equipment details and hot comments for one id and hands them to an attached
 * IEquipDetailsView. Each load returns early without a view, calls showMessage, then subscribes to
 * the model's Flowable, already on the main thread, with separate success and error consumers.
 */
package com.pelrodex.blct.equip.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.entity.EquipDetailsEntity;
import com.pelrodex.blct.entity.EquipDetailsHotCommentsEntity;
import com.pelrodex.blct.equip.contract.IEquipDetailsModel;
import com.pelrodex.blct.equip.contract.IEquipDetailsPresenter;
import com.pelrodex.blct.equip.contract.IEquipDetailsView;
import com.pelrodex.blct.equip.model.EquipDetailsModel;

import io.reactivex.functions.Consumer;

/**
 * @ClassName: EquipDetailsPresenter
 */
public class EquipDetailsPresenter extends BasePresenter<IEquipDetailsView> implements IEquipDetailsPresenter {

    /**
     * Each presenter builds its own model, which holds no fields and only forwards to the network
     * calls.
     */
    private IEquipDetailsModel model = new EquipDetailsModel();

    public void loadEquipDetails(String equipId) {
        if (!isViewAttached())
            return;
        getView().showMessage("");
        model.getEquipDetails(equipId).as(getView().isViewAttached()).subscribe(new Consumer<Result<EquipDetailsEntity>>() {
            @Override
            public void accept(Result<EquipDetailsEntity> equipDetailsEntityResult) throws Exception {
                // The data is passed on as returned, with no null check, unlike the hot comments
                // path.
                getView().showEquipDetails(equipDetailsEntityResult.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().onError(throwable);
            }
        });
    }

    public void loadHotComments(String equipId) {
        if (!isViewAttached())
            return;
        getView().showMessage("");
        model.getHotComments(equipId).as(getView().isViewAttached()).subscribe(new Consumer<Result<EquipDetailsHotCommentsEntity>>() {
            @Override
            public void accept(Result<EquipDetailsHotCommentsEntity> equipDetailsHotCommentsEntityResult) throws Exception {
                // Both the result and its data must be non-null; otherwise the response is dropped
                // without touching the view.
                if (null != equipDetailsHotCommentsEntityResult && equipDetailsHotCommentsEntityResult.getData() != null) {
                    getView().showHotComments(equipDetailsHotCommentsEntityResult.getData());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures here only show a toast with the throwable's message rather than going
                // to onError.
                getView().showToast(throwable.getMessage());
            }
        });

    }
}
