package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.HasMessageBooleanBean;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.f;

/**
 * Tribe detail, follow and Lua info calls take the tribe id as a string. The message check takes a
 * key instead.
 */
public interface TribeInfoService {
    f<Result<TribeDetailEntity>> getTribeDetail(String id);

    f<Result<BooleanBean>> followTribe(String id);

    f<Result<HasMessageBooleanBean>> checkHasMessage(String key);

    f<Result<LuaTribeInfoEntity>> getLuaTribeInfo(String id);
}
