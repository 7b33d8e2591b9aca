package com.pelrodex.blct.equip.contract;

/**
 * @ClassName: IEquipMenuPresenter
 */
public interface IEquipMenuPresenter {
}
