/*
 * Network calls for a tribe's info page, each returning a Result stream: detail by id, follow by
 * id, a message check by key, and a second info entity by id.
 */
package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.HasMessageBooleanBean;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.Flowable;

public interface TribeInfoService {
    Flowable<Result<TribeDetailEntity>> getTribeDetail(String id);

    Flowable<Result<BooleanBean>> followTribe(String id);

    Flowable<Result<HasMessageBooleanBean>> checkHasMessage(String key);

    Flowable<Result<LuaTribeInfoEntity>> getLuaTribeInfo(String id);
}
