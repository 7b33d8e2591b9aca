/*
 * Callbacks through which a presenter hands a loaded equipment details entity and its hot comments
 * to the screen, on top of BaseView.
 */
package com.pelrodex.blct.equip.contract;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.EquipDetailsEntity;
import com.pelrodex.blct.entity.EquipDetailsHotCommentsEntity;

/**
 * @ClassName: IEquipDetailsView
 */
public interface IEquipDetailsView extends BaseView {
    void showEquipDetails(EquipDetailsEntity entity);
    void showHotComments(EquipDetailsHotCommentsEntity data);
}
