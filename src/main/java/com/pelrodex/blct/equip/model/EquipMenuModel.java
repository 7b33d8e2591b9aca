/*
 * Fetches the equipment menu for a kind through the BlctNetHelper singleton.
 */
package com.pelrodex.blct.equip.model;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.EqiupMenuEntity;
import com.pelrodex.blct.equip.contract.IEquipMenuModel;
import com.pelrodex.blct.net.BlctNetHelper;

import io.reactivex.Flowable;

/**
 * @ClassName: EquipMenuModel
 */
public class EquipMenuModel implements IEquipMenuModel {
    @Override
    public Flowable<Result<EqiupMenuEntity>> getEquipMenu(String param) {
        // As in the details model, the work runs on the I/O scheduler, and results and errors
        // arrive on the Android main thread.
        return BlctNetHelper.INSTANCE.requestEquipMenu(param).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
