/*
 * Implements tribe-detail queries and the follow action by delegating each call to BlctNetHelper.
 * Every result is subscribed on the io scheduler and observed on the Android main thread, so
 * network work stays off the UI thread while results arrive where views can be updated.
 */
package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.HasMessageBooleanBean;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.api.TribeInfoService;
import com.pelrodex.router.entity.BooleanBean;

public class TribeDetailApiImpl implements TribeInfoService {
    @Override
    public io.reactivex.Flowable<Result<TribeDetailEntity>> getTribeDetail(String tribeId) {
        return BlctNetHelper.INSTANCE.getTribeZoneDetailInfo(tribeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<BooleanBean>> followTribe(String tribeId) {
        // Following reuses the join endpoint with the literal "1".
        // TribeManageApiImpl.dissolveTribe calls the same helper with "0", so the flag is the only
        // difference between the two.
        return BlctNetHelper.INSTANCE.requestJoinTribe(tribeId, "1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<HasMessageBooleanBean>> checkHasMessage(String tribeId) {
        // Returns a HasMessageBooleanBean rather than the BooleanBean used for follow.
        return BlctNetHelper.INSTANCE.getUserTribeHasMessageByID(tribeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<LuaTribeInfoEntity>> getLuaTribeInfo(String tribeId) {
        // Passes the tribe id through unchanged.
        return BlctNetHelper.INSTANCE.getLastLuaTribeInfo(tribeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
