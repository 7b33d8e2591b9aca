/*
 * Network calls that take no arguments: fetch the user's tribe creation status, and check the
 * creation permission as a BooleanBean result.
 */
package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.UserCreateTribeStatue;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.Flowable;

public interface UserCreateStatusService {
    Flowable<Result<UserCreateTribeStatue>> getCreateTribeStatus();

    Flowable<Result<BooleanBean>> checkCreatePermission();
}
