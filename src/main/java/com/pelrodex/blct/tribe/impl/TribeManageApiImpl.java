package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.TribeDeleteService;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.BooleanBean;

public class TribeManageApiImpl implements TribeDeleteService {
    @Override
    public io.reactivex.f<Result<TribeDetailEntity>> getDeleteDetail(String tribeId) {
        return BlctNetHelper.INSTANCE.tribeManage(tribeId).b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }

    /**
     * Sends requestJoinTribe with "0", the counterpart of followTribe's "1", and ids fills the
     * tribe id argument.
     */
    @Override
    public io.reactivex.f<Result<BooleanBean>> dissolveTribe(String ids) {
        return BlctNetHelper.INSTANCE.requestJoinTribe(ids, "0").b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }
}
