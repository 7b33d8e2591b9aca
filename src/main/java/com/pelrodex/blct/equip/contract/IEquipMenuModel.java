/*
 * Supplies the equipment menu for a given kind as a Flowable of a Result.
 */
package com.pelrodex.blct.equip.contract;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.EqiupMenuEntity;

import io.reactivex.Flowable;

/**
 * @ClassName: IEquipMenuModel
 */
public interface IEquipMenuModel {
    Flowable<Result<EqiupMenuEntity>> getEquipMenu(String kind);
}
