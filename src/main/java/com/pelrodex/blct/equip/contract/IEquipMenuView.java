/*
 * Receives the loaded equipment menu entity from a presenter, extending BaseView.
 */
package com.pelrodex.blct.equip.contract;

import com.pelrodex.base.mvp.BaseView;
import com.pelrodex.blct.entity.EqiupMenuEntity;

/**
 * @ClassName: IEquipMenuView
 */
public interface IEquipMenuView extends BaseView {
    void showEquipMenu(EqiupMenuEntity menuEntity);
}
