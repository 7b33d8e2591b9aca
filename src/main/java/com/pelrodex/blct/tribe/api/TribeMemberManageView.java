/*
 * Single screen callback that receives the list of member entries to review.
 */
package com.pelrodex.blct.tribe.api;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;

import java.util.List;

public interface TribeMemberManageView extends BaseView {
    void showApplyList(List<TribeMemberInfoEntity> listBeans);
}
