/*
 * Screen callbacks for a member list: show the loaded entries, or show the empty state.
 */
package com.pelrodex.blct.tribe.api;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;

import java.util.List;

public interface TribeMemberView extends BaseView {
    void showMemberList(List<TribeMemberInfoEntity> listBeans);

    void showMemberEmpty();
}
