package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.f;

/**
 * Loads tribe detail before deletion and dissolves a tribe by id.
 */
public interface TribeDeleteService {
    f<Result<TribeDetailEntity>> getDeleteDetail(String deleteResult);

    f<Result<BooleanBean>> dissolveTribe(String tribeId);
}
