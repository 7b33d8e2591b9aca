package com.pelrodex.blct.tribe.impl;

import com.evvenix.net.Result;
import com.pelrodex.blct.tribe.api.DynamicListService;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.view.dynamic.entity.DynamicBean;

import java.util.List;

public class TribeDynamicApiImpl implements DynamicListService {

    /**
     * page and type are passed on as strings. Any paging arithmetic and defaults are left to the
     * caller.
     */
    @Override
    public io.reactivex.f<Result<List<DynamicBean>>> getDynamicList(String tribeId, String page, String type) {
        return BlctNetHelper.INSTANCE.getTribeDynamicList(tribeId, page, type)
                .b(io.reactivex.h0.b_2.b()).a(io.reactivex.android.b.a_2.a());
    }
}
