/*
 * Network calls for managing a tribe: fetch its detail, change one field given as a change type
 * and content to get a BooleanMessageBean back, and fetch a member list.
 */
package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.router.entity.BooleanMessageBean;

import io.reactivex.Flowable;

import java.util.List;

public interface TribeManageService {
    Flowable<Result<TribeDetailEntity>> getManageDetail(String manageResult);

    Flowable<Result<BooleanMessageBean>> updateTribe(String tribeId, String changeType, String changeContent);

    Flowable<Result<List<TribeMemberInfoEntity>>> getManageMembers(String manageResult);
}
