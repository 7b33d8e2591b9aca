/*
 * Network calls on members: list the members of a tribe, and two operations that take a URL string
 * first, one returning a BooleanBean and the other a BooleanMessageBean.
 */
package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.BooleanMessageBean;

import io.reactivex.Flowable;

import java.util.List;

public interface TribeMemberService {

    Flowable<Result<List<TribeMemberInfoEntity>>> getMemberList(String tribeId);

    Flowable<Result<BooleanBean>> operateMember(String url, String params);

    Flowable<Result<BooleanMessageBean>> handleMemberAction(String url, String tribeId, String order);
}
