/*
 * Declares one paged request that returns a list of dynamics for a tribe id, a key and a page
 * string.
 */
package com.pelrodex.blct.tribe.api;

import com.evvenix.net.Result;
import com.pelrodex.view.dynamic.entity.DynamicBean;

import io.reactivex.Flowable;

import java.util.List;

public interface DynamicListService {
    Flowable<Result<List<DynamicBean>>> getDynamicList(String tribeId, String key, String page);
}
