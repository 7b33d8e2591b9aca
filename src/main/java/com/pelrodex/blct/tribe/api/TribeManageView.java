/*
 * Screen callbacks for management that show the tribe detail, show a member list, and report that
 * a change succeeded.
 */
package com.pelrodex.blct.tribe.api;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;

import java.util.List;

public interface TribeManageView extends BaseView {
    void showManageDetail(TribeDetailEntity content);

    void showManageMembers(List<TribeMemberInfoEntity> apply_list);

    void onManageSuccess();
}
