/*
 * Exposes member listing and member operations for a tribe. Each call is delegated to
 * BlctNetHelper with io-thread subscription and main-thread delivery, and results keep the
 * helper's Result wrapper.
 */
package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.TribeMemberService;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.BooleanMessageBean;

import java.util.List;

public class TribeMemberApiImpl implements TribeMemberService {
    @Override
    public io.reactivex.Flowable<Result<List<TribeMemberInfoEntity>>> getMemberList(String tribeId) {
        // The same helper call also backs TribeMemberFillApiImpl.getApplyList.
        return BlctNetHelper.INSTANCE.getTribeMemberList(tribeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<BooleanBean>> operateMember(String tribeId, String jsonString) {
        // initeFillGameCard is also used by TribeMemberFillApiImpl.auditMember. Here its two
        // string slots carry a tribe id and JSON text.
        return BlctNetHelper.INSTANCE.initeFillGameCard(tribeId, jsonString)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<BooleanMessageBean>> handleMemberAction(String tribeId, String action, String userIds) {
        // Uses a separate helper that takes an action and user ids, and returns a
        // BooleanMessageBean instead of a BooleanBean.
        return BlctNetHelper.INSTANCE.managetTribeMember(tribeId, action, userIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
