package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.TribeMemberManageService;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.BooleanBean;

import java.util.List;

public class TribeMemberFillApiImpl implements TribeMemberManageService {
    /**
     * Same request as TribeMemberApiImpl.getMemberList. Editing one of these helper calls does not
     * change the other.
     */
    @Override
    public io.reactivex.f<Result<List<TribeMemberInfoEntity>>> getApplyList(String tribeId) {
        return BlctNetHelper.INSTANCE.getTribeMemberList(tribeId)
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }

    @Override
    public io.reactivex.f<Result<BooleanBean>> auditMember(String action, String userIds) {
        return BlctNetHelper.INSTANCE.initeFillGameCard(action, userIds)
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }
}
