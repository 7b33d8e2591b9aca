/*
 * View contract for the collect screen; showCollectList receives whatever data the presenter got
 * from the model.
 */
package com.pelrodex.blct.formation.fragment.contract;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.FormationItemEntity;

import java.util.List;

public interface CollectView extends BaseView {

    /**
     * 刷新我的收藏列表
     * @param mCollectList
     */
    public void showCollectList(List<FormationItemEntity> mCollectList);
}
