/*
 * Network calls for reviewing members: fetch a list of applicants, and audit one member with a
 * result string, which returns a BooleanBean.
 */
package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.Flowable;

import java.util.List;

public interface TribeMemberManageService {
    Flowable<Result<List<TribeMemberInfoEntity>>> getApplyList(String manageResult);

    Flowable<Result<BooleanBean>> auditMember(String memberId, String resultResult);
}
