package com.pelrodex.blct.equip.contract;

/**
 * @ClassName: IEquipDetailsPresenter
 */
public interface IEquipDetailsPresenter {
}
