/*
 * Network calls for removing a tribe: one fetches a detail entity by a string argument, the other
 * dissolves a tribe by id.
 */
package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.Flowable;

public interface TribeDeleteService {
    Flowable<Result<TribeDetailEntity>> getDeleteDetail(String deleteResult);

    Flowable<Result<BooleanBean>> dissolveTribe(String tribeId);
}
