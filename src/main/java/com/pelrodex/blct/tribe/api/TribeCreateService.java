/*
 * Network calls for tribe creation: posting a request bean yields a BooleanBean result, and a
 * filter query by id returns filter items.
 */
package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.Flowable;

public interface TribeCreateService {
    Flowable<Result<BooleanBean>> createTribe(RequestCreateTribeBean param);

    Flowable<Result<TribeFillterItemEntity>> getFilterItems(String id);
}
