package com.pelrodex.blct.formation.fragment.contract;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.FormationItemEntity;

import io.reactivex.Flowable;

import java.util.List;

/**
 * @desc: 我的收藏 model
 */

public interface CollectModel {

    /**
     * 我的收藏列表
     */
    public Flowable<Result<List<FormationItemEntity>>> requestCollect(String roleId);
}
