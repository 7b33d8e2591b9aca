/*
 * Reports whether the user may create a tribe and where their creation stands, delegating to
 * BlctNetHelper with io subscription and main-thread observation.
 */
package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.UserCreateTribeStatue;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.api.UserCreateStatusService;
import com.pelrodex.router.entity.BooleanBean;

public class TribeStatusApiImpl implements UserCreateStatusService {
    @Override
    public io.reactivex.Flowable<Result<BooleanBean>> checkCreatePermission() {
        // Takes no arguments and returns the result of cancelApplyTribe unchanged.
        return BlctNetHelper.INSTANCE.cancelApplyTribe().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Flowable<Result<UserCreateTribeStatue>> getCreateTribeStatus() {
        // Returns a UserCreateTribeStatue instead of a boolean, so callers can tell states apart.
        return BlctNetHelper.INSTANCE.getUserTribeStatue().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
