/*
 * Fetches a role's published formations through BlctNetHelper. The request runs on the io
 * scheduler and its results arrive on the Android main thread, so presenter callbacks may touch
 * views.
 */
package com.pelrodex.blct.formation.fragment.model;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.blct.formation.fragment.contract.PublishModel;
import com.pelrodex.blct.net.BlctNetHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PublishModelImpl implements PublishModel {
    @Override
    public Flowable<Result<List<FormationItemEntity>>> requestPublish(String roleId) {
        // The first argument is the fixed string "1" on every call; only roleId varies.
        return BlctNetHelper.INSTANCE.requestMyPublishFormation("1", roleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
