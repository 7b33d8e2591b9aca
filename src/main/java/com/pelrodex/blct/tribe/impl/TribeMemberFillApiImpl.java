/*
 * Serves the member-application screen by delegating to BlctNetHelper calls shared with
 * TribeMemberApiImpl, using the same io-to-main-thread scheduling.
 */
package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.TribeMemberManageService;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.BooleanBean;

import java.util.List;

public class TribeMemberFillApiImpl implements TribeMemberManageService {
    @Override
    public io.reactivex.Flowable<Result<List<TribeMemberInfoEntity>>> getApplyList(String tribeId) {
        // Issues the same request as TribeMemberApiImpl.getMemberList, so the applicant list and
        // the member list come from one endpoint.
        return BlctNetHelper.INSTANCE.getTribeMemberList(tribeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<BooleanBean>> auditMember(String action, String userIds) {
        // Action and userIds fill the two slots that operateMember fills with a tribe id and a
        // JSON string.
        return BlctNetHelper.INSTANCE.initeFillGameCard(action, userIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
