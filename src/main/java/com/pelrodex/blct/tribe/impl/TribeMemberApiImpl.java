package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.TribeMemberService;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.BooleanMessageBean;

import java.util.List;

/**
 * getMemberList makes the same helper call as TribeMemberFillApiImpl.getApplyList, so both return
 * the same data for a tribe.
 */
public class TribeMemberApiImpl implements TribeMemberService {
    @Override
    public io.reactivex.f<Result<List<TribeMemberInfoEntity>>> getMemberList(String tribeId) {
        return BlctNetHelper.INSTANCE.getTribeMemberList(tribeId)
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }

    @Override
    public io.reactivex.f<Result<BooleanBean>> operateMember(String tribeId, String jsonString) {
        return BlctNetHelper.INSTANCE.initeFillGameCard(tribeId, jsonString)
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }

    /**
     * userIds goes out as one string exactly as given. Joining several ids into it is the caller's
     * job, and it is not validated here.
     */
    @Override
    public io.reactivex.f<Result<BooleanMessageBean>> handleMemberAction(String tribeId, String action, String userIds) {
        return BlctNetHelper.INSTANCE.managetTribeMember(tribeId, action, userIds)
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }
}
