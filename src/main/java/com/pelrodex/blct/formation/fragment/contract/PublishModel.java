package com.pelrodex.blct.formation.fragment.contract;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.FormationItemEntity;

import io.reactivex.Flowable;

import java.util.List;

/**
 * @desc: 我的发布 model
 */

public interface PublishModel {

    /**
     * 我的发布阵容列表
     * @param roleId 角色id
     */
    public Flowable<Result<List<FormationItemEntity>>> requestPublish(String roleId);
}
