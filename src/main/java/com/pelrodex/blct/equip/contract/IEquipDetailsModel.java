/*
 * Describes the data source for an equipment details screen: each method takes an equipment id and
 * returns a Flowable of a wrapped Result.
 */
package com.pelrodex.blct.equip.contract;

import com.evvenix.net.Result;
import com.pelrodex.blct.entity.EquipDetailsEntity;
import com.pelrodex.blct.entity.EquipDetailsHotCommentsEntity;

import io.reactivex.Flowable;

/**
 * @ClassName: IEquipDetailsModel
 */
public interface IEquipDetailsModel {
    Flowable<Result<EquipDetailsEntity>> getEquipDetails(String equipId);
    Flowable<Result<EquipDetailsHotCommentsEntity>> getHotComments(String equipId);
}
