/*
 * Fetches equipment details and hot comments through the BlctNetHelper singleton, and sets the
 * threads so callers get results on the Android main thread.
 */
package com.pelrodex.blct.equip.model;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.EquipDetailsEntity;
import com.pelrodex.blct.entity.EquipDetailsHotCommentsEntity;
import com.pelrodex.blct.equip.contract.IEquipDetailsModel;
import com.pelrodex.blct.net.BlctNetHelper;

import io.reactivex.Flowable;

/**
 * @ClassName: EquipDetailsModel
 */
public class EquipDetailsModel implements IEquipDetailsModel {
    @Override
    public Flowable<Result<EquipDetailsEntity>> getEquipDetails(String param) {
        // subscribeOn(io) runs the request work on RxJava's I/O pool, and observeOn(mainThread)
        // moves emissions and errors to the Android main thread, so subscribers may update views
        // directly.
        return BlctNetHelper.INSTANCE.requestEquipDetails(param).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<Result<EquipDetailsHotCommentsEntity>> getHotComments(String param) {
        return BlctNetHelper.INSTANCE.requestHotComments(param).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
