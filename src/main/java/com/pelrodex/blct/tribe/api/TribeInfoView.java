/*
 * Screen callbacks for the info page: show the detail and the second info entity, show the follow
 * state as a boolean, and show or hide loading.
 */
package com.pelrodex.blct.tribe.api;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;

public interface TribeInfoView extends BaseView {

    void showTribeDetail(TribeDetailEntity data);

    void showFollowState(boolean followed);

    void showLuaTribeInfo(LuaTribeInfoEntity data);

    void showInfoLoading();

    void hideInfoLoading();
}
