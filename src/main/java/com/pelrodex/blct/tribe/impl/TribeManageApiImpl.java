/*
 * Backs tribe deletion by delegating to BlctNetHelper. Each Flowable is subscribed on io and
 * observed on the main thread.
 */
package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.TribeDeleteService;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.BooleanBean;

public class TribeManageApiImpl implements TribeDeleteService {
    @Override
    public io.reactivex.Flowable<Result<TribeDetailEntity>> getDeleteDetail(String tribeId) {
        // Loads the details shown before deletion through tribeManage.
        return BlctNetHelper.INSTANCE.tribeManage(tribeId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<BooleanBean>> dissolveTribe(String ids) {
        // Dissolving reuses requestJoinTribe with "0", the counterpart of followTribe's "1". Here
        // ids fills the tribe-id slot.
        return BlctNetHelper.INSTANCE.requestJoinTribe(ids, "0").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
