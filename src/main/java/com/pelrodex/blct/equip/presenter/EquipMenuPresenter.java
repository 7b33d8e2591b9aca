/*
 * Loads the equipment menu for a kind and passes it to an attached IEquipMenuView, following the
 * same pattern as the details presenter: an attach check, showMessage, then a subscription with
 * success and error consumers.
 */
package com.pelrodex.blct.equip.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.blct.entity.EqiupMenuEntity;
import com.pelrodex.blct.equip.contract.IEquipMenuModel;
import com.pelrodex.blct.equip.contract.IEquipMenuPresenter;
import com.pelrodex.blct.equip.contract.IEquipMenuView;
import com.pelrodex.blct.equip.model.EquipMenuModel;

import io.reactivex.functions.Consumer;

/**
 * @ClassName: EquipMenuPresenter
 */
public class EquipMenuPresenter extends BasePresenter<IEquipMenuView> implements IEquipMenuPresenter {

    private IEquipMenuModel model = new EquipMenuModel();

    public void loadEquipMenu(String kind) {
        if (!isViewAttached())
            return;
        getView().showMessage("");
        model.getEquipMenu(kind).as(getView().isViewAttached()).subscribe(new Consumer<Result<EqiupMenuEntity>>() {
            @Override
            public void accept(Result<EqiupMenuEntity> eqiupMenuEntityResult) throws Exception {
                // A response whose data is null is skipped, so showEquipMenu never receives null.
                if (null != eqiupMenuEntityResult.getData()) {
                    getView().showEquipMenu(eqiupMenuEntityResult.getData());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors go to the view's onError, as for equipment details.
                getView().onError(throwable);
            }
        });
    }
}
