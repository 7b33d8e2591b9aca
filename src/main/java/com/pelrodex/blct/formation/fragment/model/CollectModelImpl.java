/*
 * Fetches the collected formations for a role through the shared BlctNetHelper. The request is
 * subscribed on the io scheduler and its results are delivered on the Android main thread, so
 * presenters can update views directly in their callbacks.
 */
package com.pelrodex.blct.formation.fragment.model;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.blct.formation.fragment.contract.CollectModel;
import com.pelrodex.blct.net.BlctNetHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CollectModelImpl implements CollectModel {

    @Override
    public Flowable<Result<List<FormationItemEntity>>> requestCollect(String roleId) {
        return BlctNetHelper.INSTANCE.requestMyCollectFormation(roleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
