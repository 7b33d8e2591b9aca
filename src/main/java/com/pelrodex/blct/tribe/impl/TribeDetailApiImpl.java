package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.HasMessageBooleanBean;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.api.TribeInfoService;
import com.pelrodex.router.entity.BooleanBean;

/**
 * Each method passes tribeId on unchanged and appends the same two operator calls as the other
 * adapters.
 */
public class TribeDetailApiImpl implements TribeInfoService {
    @Override
    public io.reactivex.f<Result<TribeDetailEntity>> getTribeDetail(String tribeId) {
        return BlctNetHelper.INSTANCE.getTribeZoneDetailInfo(tribeId)
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }

    /**
     * Shares requestJoinTribe with TribeManageApiImpl.dissolveTribe. Only the second argument
     * differs, "1" here and "0" there, so changing either literal changes which request is sent.
     */
    @Override
    public io.reactivex.f<Result<BooleanBean>> followTribe(String tribeId) {
        return BlctNetHelper.INSTANCE.requestJoinTribe(tribeId, "1")
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }

    @Override
    public io.reactivex.f<Result<HasMessageBooleanBean>> checkHasMessage(String tribeId) {
        return BlctNetHelper.INSTANCE.getUserTribeHasMessageByID(tribeId)
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }

    /**
     * Returns a single LuaTribeInfoEntity for the tribe, not a list.
     */
    @Override
    public io.reactivex.f<Result<LuaTribeInfoEntity>> getLuaTribeInfo(String tribeId) {
        return BlctNetHelper.INSTANCE.getLastLuaTribeInfo(tribeId)
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }
}
