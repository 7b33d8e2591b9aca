/*
 * Supplies a tribe's dynamic list by forwarding to BlctNetHelper, with io-thread subscription and
 * main-thread delivery.
 */
package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.DynamicListService;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.view.dynamic.entity.DynamicBean;

import java.util.List;

public class TribeDynamicApiImpl implements DynamicListService {

    @Override
    public io.reactivex.Flowable<Result<List<DynamicBean>>> getDynamicList(String tribeId, String page, String type) {
        // Page and type stay strings and are passed as given, with no paging arithmetic here.
        return BlctNetHelper.INSTANCE.getTribeDynamicList(tribeId, page, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
