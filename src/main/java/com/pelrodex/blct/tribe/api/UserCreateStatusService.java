package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.UserCreateTribeStatue;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.f;

/**
 * Fetches the user's tribe-creation status and checks creation permission.
 */
public interface UserCreateStatusService {
    f<Result<UserCreateTribeStatue>> getCreateTribeStatus();

    f<Result<BooleanBean>> checkCreatePermission();
}
