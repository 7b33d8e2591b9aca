/*
 * Backs the tribe management screen, covering detail loading, updates and the verification member
 * list. Every call goes to BlctNetHelper and is scheduled on io with delivery on the Android main
 * thread.
 */
package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.TribeManageService;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.BooleanMessageBean;

import java.util.List;

public class TribeVerifyApiImpl implements TribeManageService {
    @Override
    public io.reactivex.Flowable<Result<TribeDetailEntity>> getManageDetail(String ids) {
        // Issues the same request as TribeDetailApiImpl.getTribeDetail, with the id named ids
        // here.
        return BlctNetHelper.INSTANCE.getTribeZoneDetailInfo(ids)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<BooleanMessageBean>> updateTribe(String action, String name, String id) {
        // Arguments are forwarded in the order action, name, id, which must match
        // veifyTribeMember's parameters.
        return BlctNetHelper.INSTANCE.veifyTribeMember(action, name, id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<List<TribeMemberInfoEntity>>> getManageMembers(String tribeId) {
        // Lists members through the verify-list endpoint, not the getTribeMemberList call used by
        // the member services.
        return BlctNetHelper.INSTANCE.getTribeTribeVerifyList(tribeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
